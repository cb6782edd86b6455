package com.solbelia.dust;

import com.solbelia.core.dust.DustType;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Non-wire blocks that participate in a dust network (e.g. switches) expose their connection thru this to wires.
 */
public interface DustConnectable {

    /**
     * @param state the state of this conductible block
     * @param type the {@link DustType} of the wire block attempting to connect
     * @param fromDirection the side relative to this block that the wire is attempting to connect to, null if unknown
     * @return true, if connectible
     */
    boolean connectsToDust(BlockState state, DustType type, @Nullable Direction fromDirection);
}
