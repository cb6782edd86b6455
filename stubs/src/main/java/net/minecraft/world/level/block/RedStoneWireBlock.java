// Stand-in for Minecraft's RedStoneWireBlock: redstone dust with vanilla connection shapes and power (-1 per step).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.RedstoneSide;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class RedStoneWireBlock extends Block {
    public static final MapCodec<RedStoneWireBlock> CODEC = simpleCodec(RedStoneWireBlock::new);
    public static final EnumProperty<RedstoneSide> NORTH = BlockStateProperties.NORTH_REDSTONE;
    public static final EnumProperty<RedstoneSide> EAST = BlockStateProperties.EAST_REDSTONE;
    public static final EnumProperty<RedstoneSide> SOUTH = BlockStateProperties.SOUTH_REDSTONE;
    public static final EnumProperty<RedstoneSide> WEST = BlockStateProperties.WEST_REDSTONE;
    public static final IntegerProperty POWER = BlockStateProperties.POWER;
    public static final Map<Direction, EnumProperty<RedstoneSide>> PROPERTY_BY_DIRECTION = new EnumMap<>(Map.of(
            Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH, Direction.WEST, WEST));
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 1.0, 16.0);
    private final BlockState crossState;
    private boolean shouldSignal = true;

    public RedStoneWireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(NORTH, RedstoneSide.NONE).setValue(EAST, RedstoneSide.NONE)
                .setValue(SOUTH, RedstoneSide.NONE).setValue(WEST, RedstoneSide.NONE).setValue(POWER, 0));
        this.crossState = defaultBlockState().setValue(NORTH, RedstoneSide.SIDE).setValue(EAST, RedstoneSide.SIDE)
                .setValue(SOUTH, RedstoneSide.SIDE).setValue(WEST, RedstoneSide.SIDE);
    }

    @Override
    public MapCodec<RedStoneWireBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return getConnectionState(context.getLevel(), crossState, context.getClickedPos());
    }

    private BlockState getConnectionState(BlockGetter level, BlockState state, BlockPos pos) {
        boolean wasDot = isDot(state);
        state = getMissingConnections(level, defaultBlockState().setValue(POWER, state.getValue(POWER)), pos);
        if (!wasDot || !isDot(state)) {
            boolean north = state.getValue(NORTH).isConnected();
            boolean south = state.getValue(SOUTH).isConnected();
            boolean east = state.getValue(EAST).isConnected();
            boolean west = state.getValue(WEST).isConnected();
            boolean noNorthSouth = !north && !south;
            boolean noEastWest = !east && !west;
            if (!west && noNorthSouth) state = state.setValue(WEST, RedstoneSide.SIDE);
            if (!east && noNorthSouth) state = state.setValue(EAST, RedstoneSide.SIDE);
            if (!north && noEastWest) state = state.setValue(NORTH, RedstoneSide.SIDE);
            if (!south && noEastWest) state = state.setValue(SOUTH, RedstoneSide.SIDE);
        }
        return state;
    }

    private BlockState getMissingConnections(BlockGetter level, BlockState state, BlockPos pos) {
        boolean openAbove = !level.getBlockState(pos.above()).isRedstoneConductor(level, pos);
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            EnumProperty<RedstoneSide> property = PROPERTY_BY_DIRECTION.get(direction);
            if (!state.getValue(property).isConnected()) {
                state = state.setValue(property, getConnectingSide(level, pos, direction, openAbove));
            }
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction facing, BlockState facingState, LevelAccessor level,
            BlockPos currentPos, BlockPos facingPos) {
        if (facing == Direction.DOWN) {
            return !canSurviveOn(level, facingPos, facingState) ? Blocks.AIR.defaultBlockState() : state;
        } else if (facing == Direction.UP) {
            return getConnectionState(level, state, currentPos);
        }
        EnumProperty<RedstoneSide> property = PROPERTY_BY_DIRECTION.get(facing);
        RedstoneSide side = getConnectingSide(level, currentPos, facing);
        return side.isConnected() == state.getValue(property).isConnected() && !isCross(state)
                ? state.setValue(property, side)
                : getConnectionState(level, crossState.setValue(POWER, state.getValue(POWER)).setValue(property, side), currentPos);
    }

    private static boolean isCross(BlockState state) {
        return state.getValue(NORTH).isConnected() && state.getValue(SOUTH).isConnected()
                && state.getValue(EAST).isConnected() && state.getValue(WEST).isConnected();
    }

    private static boolean isDot(BlockState state) {
        return !state.getValue(NORTH).isConnected() && !state.getValue(SOUTH).isConnected()
                && !state.getValue(EAST).isConnected() && !state.getValue(WEST).isConnected();
    }

    @Override
    protected void updateIndirectNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos, int flags, int recursionLeft) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            RedstoneSide side = state.getValue(PROPERTY_BY_DIRECTION.get(direction));
            if (side != RedstoneSide.NONE && !level.getBlockState(pos.relative(direction)).is(this)) {
                for (BlockPos wirePos : new BlockPos[]{pos.relative(direction).below(), pos.relative(direction).above()}) {
                    if (level.getBlockState(wirePos).is(this)) {
                        BlockPos from = wirePos.relative(direction.getOpposite());
                        level.neighborShapeChanged(direction.getOpposite(), level.getBlockState(from), wirePos, from, flags, recursionLeft);
                    }
                }
            }
        }
    }

    private RedstoneSide getConnectingSide(BlockGetter level, BlockPos pos, Direction face) {
        return getConnectingSide(level, pos, face, !level.getBlockState(pos.above()).isRedstoneConductor(level, pos));
    }

    private RedstoneSide getConnectingSide(BlockGetter level, BlockPos pos, Direction direction, boolean openAbove) {
        BlockPos side = pos.relative(direction);
        BlockState sideState = level.getBlockState(side);
        if (openAbove && canSurviveOn(level, side, sideState)
                && level.getBlockState(side.above()).canRedstoneConnectTo(level, side.above(), null)) {
            return sideState.isFaceSturdy(level, side, direction.getOpposite()) ? RedstoneSide.UP : RedstoneSide.SIDE;
        }
        if (sideState.canRedstoneConnectTo(level, side, direction)) {
            return RedstoneSide.SIDE;
        } else if (sideState.isRedstoneConductor(level, side)) {
            return RedstoneSide.NONE;
        }
        BlockPos below = side.below();
        return level.getBlockState(below).canRedstoneConnectTo(level, below, null) ? RedstoneSide.SIDE : RedstoneSide.NONE;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        return canSurviveOn(level, below, level.getBlockState(below));
    }

    private boolean canSurviveOn(BlockGetter level, BlockPos pos, BlockState state) {
        return state.isFaceSturdy(level, pos, Direction.UP) || state.is(Blocks.HOPPER);
    }

    private void updatePowerStrength(Level level, BlockPos pos, BlockState state) {
        int target = calculateTargetStrength(level, pos);
        if (state.getValue(POWER) != target) {
            if (level.getBlockState(pos) == state) {
                level.setBlock(pos, state.setValue(POWER, target), Block.UPDATE_CLIENTS);
            }
            Set<BlockPos> toUpdate = new LinkedHashSet<>();
            toUpdate.add(pos);
            for (Direction direction : Direction.values()) {
                toUpdate.add(pos.relative(direction));
            }
            for (BlockPos p : toUpdate) {
                level.updateNeighborsAt(p, this);
            }
        }
    }

    private int calculateTargetStrength(Level level, BlockPos pos) {
        shouldSignal = false;
        int fromSources = level.getBestNeighborSignal(pos);
        shouldSignal = true;
        int fromWires = 0;
        if (fromSources < 15) {
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos side = pos.relative(direction);
                BlockState sideState = level.getBlockState(side);
                fromWires = Math.max(fromWires, getWireSignal(sideState));
                BlockPos above = pos.above();
                if (sideState.isRedstoneConductor(level, side) && !level.getBlockState(above).isRedstoneConductor(level, above)) {
                    fromWires = Math.max(fromWires, getWireSignal(level.getBlockState(side.above())));
                } else if (!sideState.isRedstoneConductor(level, side)) {
                    fromWires = Math.max(fromWires, getWireSignal(level.getBlockState(side.below())));
                }
            }
        }
        return Math.max(fromSources, fromWires - 1);
    }

    private int getWireSignal(BlockState state) {
        return state.is(this) ? state.getValue(POWER) : 0;
    }

    private void checkCornerChangeAt(Level level, BlockPos pos) {
        if (level.getBlockState(pos).is(this)) {
            level.updateNeighborsAt(pos, this);
            for (Direction direction : Direction.values()) {
                level.updateNeighborsAt(pos.relative(direction), this);
            }
        }
    }

    private void updateNeighborsOfNeighboringWires(Level level, BlockPos pos) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            checkCornerChangeAt(level, pos.relative(direction));
        }
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos side = pos.relative(direction);
            if (level.getBlockState(side).isRedstoneConductor(level, side)) {
                checkCornerChangeAt(level, side.above());
            } else {
                checkCornerChangeAt(level, side.below());
            }
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(state.getBlock()) && !level.isClientSide) {
            updatePowerStrength(level, pos, state);
            level.updateNeighborsAt(pos.above(), this);
            level.updateNeighborsAt(pos.below(), this);
            updateNeighborsOfNeighboringWires(level, pos);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!movedByPiston && !state.is(newState.getBlock())) {
            super.onRemove(state, level, pos, newState, movedByPiston);
            if (!level.isClientSide) {
                for (Direction direction : Direction.values()) {
                    level.updateNeighborsAt(pos.relative(direction), this);
                }
                updatePowerStrength(level, pos, state);
                updateNeighborsOfNeighboringWires(level, pos);
            }
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        if (!level.isClientSide) {
            if (state.canSurvive(level, pos)) {
                updatePowerStrength(level, pos, state);
            } else {
                dropResources(state, level, pos);
                level.removeBlock(pos, false);
            }
        }
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return !shouldSignal ? 0 : state.getSignal(level, pos, direction);
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        if (shouldSignal && direction != Direction.DOWN) {
            int power = state.getValue(POWER);
            if (power == 0) {
                return 0;
            }
            return direction != Direction.UP
                    && !getConnectionState(level, state, pos).getValue(PROPERTY_BY_DIRECTION.get(direction.getOpposite())).isConnected()
                    ? 0 : power;
        }
        return 0;
    }

    /** Vanilla's connection rule, which NeoForge's default {@code canConnectRedstone} uses. */
    public static boolean shouldConnectTo(BlockState state, @Nullable Direction direction) {
        if (state.is(Blocks.REDSTONE_WIRE)) {
            return true;
        } else if (state.is(Blocks.REPEATER)) {
            Direction facing = state.getValue(RepeaterBlock.FACING);
            return facing == direction || facing.getOpposite() == direction;
        }
        return state.isSignalSource() && direction != null;
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return shouldSignal;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST, POWER);
    }
}
