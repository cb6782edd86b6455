package com.solbelia.block.team;

import com.solbelia.block.LinkedBlockLifecycle;
import com.solbelia.core.dust.DustType;
import com.solbelia.dust.ContextWireBlock;
import com.solbelia.dust.DustConnectable;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A teamstone source: while a signal reaches it, it powers the teamstone wire beside it and puts
 * its team (or, inverted, every other team) on it. Neither vanilla wire nor any other block gets
 * its signal, and the teamstone it drives does not count as its input.
 */
public class TeamEmitterBlock extends Block implements EntityBlock, DustConnectable {

    public static final MapCodec<TeamEmitterBlock> CODEC = simpleCodec(TeamEmitterBlock::new);
    /** Whether a signal reaches it; the block entity emits an empty payload while it is off. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public TeamEmitterBlock(BlockBehaviour.Properties properties) {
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
        return new TeamEmitterBlockEntity(pos, state);
    }

    @Override
    public boolean connectsToDust(BlockState state, DustType type, @Nullable Direction direction) {
        // It carries teams, so only teamstone joins it.
        return type == DustType.TEAMSTONE;
    }

    // --- POWERED follows the input ---

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Read at once, so an emitter placed against power emits without waiting for an update.
        return defaultBlockState().setValue(POWERED, hasInput(context.getLevel(), context.getClickedPos()));
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                   boolean movedByPiston) {
        if (level.isClientSide) return;
        boolean powered = hasInput(level, pos);
        // Both edges tell the neighbours, since the wire's teams come and go with the input.
        if (powered != state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_ALL);
        }
    }

    /** Any signal from a neighbour other than teamstone wire, which it may be driving itself. */
    private static boolean hasInput(Level level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos next = pos.relative(direction);
            if (!isTeamstone(level.getBlockState(next)) && level.getSignal(next, direction) > 0) return true;
        }
        return false;
    }

    private static boolean isTeamstone(BlockState state) {
        return state.getBlock() instanceof ContextWireBlock wire && wire.dustType() == DustType.TEAMSTONE;
    }

    // --- output: teamstone wire only ---

    /** The asker sits across {@code direction}, the side it reads this block through. */
    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getValue(POWERED) && isTeamstone(level.getBlockState(pos.relative(direction.getOpposite()))) ? 15 : 0;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        LinkedBlockLifecycle.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // The picked stack keeps the link colour, so a copy emits the same team.
        return LinkedBlockLifecycle.withLinkColor(super.getCloneItemStack(level, pos, state), level, pos);
    }
}
