package com.solbelia.client.color;

import com.solbelia.core.dust.DustType;
import com.solbelia.dust.ContextWireBlock;
import com.solbelia.registry.ModBlocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * Block tint providers for the context wires. Each wire block is tinted by its
 * {@link ContextWireBlock#POWER} through {@link ContextWireBlock#shadedColor}.
 */
public final class ModDustColors {
    private ModDustColors() {}

    /**
     * Registers one handler per dust type so that each wire block is shaded with its own type's
     * colour; every wire block is assumed to be in ModBlocks.WIRES.
     */
    public static void registerBlocks(RegisterColorHandlersEvent.Block event) {
        for (DustType type : DustType.values()) {
            Block wire = ModBlocks.WIRES.get(type).get();
            // Level, position and tint index are ignored, so every tinted layer of the wire gets
            // the same shade.
            event.register((state, level, pos, tintIndex) -> shadeOf(type, state), wire);
        }
    }

    /// A null state is treated as fully powered (15).
    private static int shadeOf(DustType type, BlockState state) {
        // POWER is read straight from the state, so the shade changes with the block state and
        // needs no block entity.
        int power = state == null ? 15 : state.getValue(ContextWireBlock.POWER);
        return ContextWireBlock.shadedColor(type, power);
    }
}
