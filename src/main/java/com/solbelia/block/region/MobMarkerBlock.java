/*
 * Declares the intangible block that holds a mob-region marker; each placed block gets a
 * MobMarkerBlockEntity, which keeps the pairing, region and partner offset.
 */
package com.solbelia.block.region;

import com.solbelia.block.IntangibleBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class MobMarkerBlock extends IntangibleBlock {

    /**
     * simpleCodec rebuilds the block from its properties alone, so the block itself has no extra
     * serialized fields.
     */
    public static final MapCodec<MobMarkerBlock> CODEC = simpleCodec(MobMarkerBlock::new);

    public MobMarkerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends IntangibleBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A new entity starts unpaired, with no region or partner offset, until the marker sync
        // recompute fills them in.
        return new MobMarkerBlockEntity(pos, state);
    }
}
