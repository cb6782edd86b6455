/*
 * Block side of the snapshot saver: it creates an NbtSaverBlockEntity at its position and, when
 * the inherited fire hook runs on the server, asks that entity to capture snapshots. The block
 * itself holds no state; everything happens in the entity.
 */
package com.solbelia.block.vault;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** The Player Stone saver: snapshots every player found in the picture. */
public class NbtSaverBlock extends AbstractVaultBlock {

    /**
     * The codec builds the block from properties alone, matching the single-argument constructor.
     */
    public static final MapCodec<NbtSaverBlock> CODEC = simpleCodec(NbtSaverBlock::new);

    public NbtSaverBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NbtSaverBlockEntity(pos, state);
    }

    @Override
    protected void fire(ServerLevel level, BlockPos pos) {
        // If the position no longer holds a saver entity, firing does nothing.
        if (level.getBlockEntity(pos) instanceof NbtSaverBlockEntity saver) {
            saver.capture(level);
        }
    }
}
