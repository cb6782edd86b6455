package com.solbelia.block.team;

import com.solbelia.block.LinkedBlockLifecycle;
import com.solbelia.core.dust.DustType;
import com.solbelia.dust.DustConnectable;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A playerstone source fired by {@link HitDetectorHandler}: powered for the length of its block
 * entity's pulse, it gives a full signal and names the players of the hit on the playerstone
 * beside it.
 */
public class HitDetectorBlock extends Block implements EntityBlock, DustConnectable {

    public static final MapCodec<HitDetectorBlock> CODEC = simpleCodec(HitDetectorBlock::new);
    /** Set by the handler when a hit fires; the ticker clears it when the pulse has run out. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public HitDetectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HitDetectorBlockEntity(pos, state);
    }

    @Override
    public boolean connectsToDust(BlockState state, DustType type, @Nullable Direction direction) {
        // It names players, so only playerstone joins it.
        return type == DustType.PLAYERSTONE;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server counts the pulse down; clients follow POWERED through block updates.
        return level.isClientSide ? null : (tickLevel, pos, tickState, be) -> {
            if (be instanceof HitDetectorBlockEntity detector) {
                serverTick(tickLevel, pos, tickState, detector);
            }
        };
    }

    /** Counts the pulse down and drops POWERED once it has ended. */
    private static void serverTick(Level level, BlockPos pos, BlockState state, HitDetectorBlockEntity detector) {
        detector.serverTick();
        if (state.getValue(POWERED) && !detector.isPulsing()) {
            level.setBlock(pos, state.setValue(POWERED, false), Block.UPDATE_ALL);
        }
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Full strength on every side, so plain redstone can react to a hit as well.
        return state.getValue(POWERED) ? 15 : 0;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        LinkedBlockLifecycle.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // The picked stack keeps the link colour, so a copy watches the same team.
        return LinkedBlockLifecycle.withLinkColor(super.getCloneItemStack(level, pos, state), level, pos);
    }
}
