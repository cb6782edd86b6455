/*
 * Declares the intangible block for a fixed mob-spawn point; each placed block gets a
 * MobTargetBlockEntity.
 */
package com.solbelia.block.region;

import com.solbelia.block.IntangibleBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class MobTargetBlock extends IntangibleBlock {

    /**
     * simpleCodec rebuilds the block from its properties alone, so the block itself has no extra
     * serialized fields.
     */
    public static final MapCodec<MobTargetBlock> CODEC = simpleCodec(MobTargetBlock::new);

    public MobTargetBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends IntangibleBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The entity adds no state beyond LinkedBlockEntity; a linked spawner spawns its
        // per-target roster at this block's position.
        return new MobTargetBlockEntity(pos, state);
    }
}
