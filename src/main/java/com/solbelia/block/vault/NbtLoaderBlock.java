/*
 * Block side of the snapshot loader: it creates an NbtLoaderBlockEntity at its position, and when
 * the inherited fire hook runs on the server it hands the work to that entity's restore method.
 * Config, the player walk and the restoring itself all live in the block entity.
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

/** The Player Stone loader: restores a snapshot to players in the picture. */
public class NbtLoaderBlock extends AbstractVaultBlock {

    /**
     * The codec builds the block from properties alone, which matches the single-argument
     * constructor.
     */
    public static final MapCodec<NbtLoaderBlock> CODEC = simpleCodec(NbtLoaderBlock::new);

    public NbtLoaderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NbtLoaderBlockEntity(pos, state);
    }

    @Override
    protected void fire(ServerLevel level, BlockPos pos) {
        // The pattern match skips the call when the position holds no loader entity, for example
        // after the entity was removed or replaced.
        if (level.getBlockEntity(pos) instanceof NbtLoaderBlockEntity loader) {
            loader.restore(level);
        }
    }
}
