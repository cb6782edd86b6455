package com.solbelia.block.world;

import com.solbelia.registry.ModChunkLoading;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Anchor: keeps the 3×3 chunks around it force-loaded for as long as it stands. It needs no
 * block entity, since its position owns the chunk tickets.
 */
public class AnchorBlock extends Block {

    public static final MapCodec<AnchorBlock> CODEC = simpleCodec(AnchorBlock::new);

    public AnchorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Forced once, when placed; the tickets are saved with the level, so a reload keeps them.
        if (!oldState.is(this) && level instanceof ServerLevel serverLevel) {
            ModChunkLoading.setForced(serverLevel, pos, true);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Released only when the anchor itself goes, not on a change of its own state.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel) {
            ModChunkLoading.setForced(serverLevel, pos, false);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
