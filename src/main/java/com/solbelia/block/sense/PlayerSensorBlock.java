package com.solbelia.block.sense;

import com.solbelia.block.LinkedBlockLifecycle;
import com.solbelia.core.dust.DustType;
import com.solbelia.dust.DustConnectable;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The player sensor: re-detects every tick and, when the detected players change, updates its
 * neighbours, which read its redstone signal and its playerstone payload.
 */
public class PlayerSensorBlock extends Block implements EntityBlock, DustConnectable {

    public static final MapCodec<PlayerSensorBlock> CODEC = simpleCodec(PlayerSensorBlock::new);

    public PlayerSensorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PlayerSensorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Detection runs on the server only.
        return level.isClientSide ? null : (tickLevel, pos, tickState, be) -> {
            // Neighbours are told only when the detected players change, so wire and diodes
            // re-read both the signal and the payload then.
            if (tickLevel instanceof ServerLevel serverLevel && be instanceof PlayerSensorBlockEntity sensor
                    && sensor.serverTick(serverLevel)) {
                tickLevel.updateNeighborsAt(pos, this);
            }
        };
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return level.getBlockEntity(pos) instanceof PlayerSensorBlockEntity sensor ? sensor.signal() : 0;
    }

    @Override
    public boolean connectsToDust(BlockState state, DustType type, @Nullable Direction side) {
        // It names the players it detects, so only playerstone joins it.
        return type == DustType.PLAYERSTONE;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        LinkedBlockLifecycle.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // The picked stack keeps the link colour, so a copy watches the same regions.
        return LinkedBlockLifecycle.withLinkColor(super.getCloneItemStack(level, pos, state), level, pos);
    }
}
