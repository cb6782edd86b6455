/*
 * Latching block entity for the context repeater; it only supplies the dust type, read from the
 * block it sits in.
 */
package com.solbelia.dust;

import com.solbelia.core.dust.DustType;
import com.solbelia.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ContextRepeaterBlockEntity extends AbstractLatchingDiodeBlockEntity {

    public ContextRepeaterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTEXT_REPEATER.get(), pos, state);
    }

    @Override
    protected DustType dustType() {
        // Falls back to PLAYERSTONE when the block in this state is not a ContextRepeaterBlock.
        return this.getBlockState().getBlock() instanceof ContextRepeaterBlock repeater ? repeater.dustType() : DustType.PLAYERSTONE;
    }

}
