// Stand-in for Minecraft's RedStoneWireBlock: flat redstone dust, power one less per step, powers what it points into.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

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
    /**
     * The shape is fixed at full width. Minecraft's wire shape is a small dot that grows with each
     * connected side.
     */
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 1.0, 16.0);

    public RedStoneWireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(NORTH, RedstoneSide.NONE).setValue(EAST, RedstoneSide.NONE)
                .setValue(SOUTH, RedstoneSide.NONE).setValue(WEST, RedstoneSide.NONE).setValue(POWER, 0));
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
        return sides(context.getLevel(), context.getClickedPos(), defaultBlockState());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction facing, BlockState facingState, LevelAccessor level,
            BlockPos currentPos, BlockPos facingPos) {
        if (facing == Direction.DOWN) {
            return canSurvive(state, level, currentPos) ? state : Blocks.AIR.defaultBlockState();
        }
        return sides(level, currentPos, state);
    }

    /** A side points out where its neighbour takes a connection; a wire joined on one side only also points straight on. */
    private BlockState sides(BlockGetter level, BlockPos pos, BlockState state) {
        int joined = 0;
        Direction end = Direction.NORTH;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos side = pos.relative(direction);
            boolean joins = level.getBlockState(side).canRedstoneConnectTo(level, side, direction);
            state = state.setValue(PROPERTY_BY_DIRECTION.get(direction), joins ? RedstoneSide.SIDE : RedstoneSide.NONE);
            if (joins) {
                joined++;
                end = direction;
            }
        }
        // With no side joined, Minecraft's wire becomes a cross pointing all four ways, but here
        // every side stays NONE. No side is ever set to UP, so this wire never climbs a block as
        // Minecraft's does.
        return joined == 1 ? state.setValue(PROPERTY_BY_DIRECTION.get(end.getOpposite()), RedstoneSide.SIDE) : state;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        // Minecraft also lets wire stand on a hopper, but this stub needs a sturdy top face below.
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    /** Takes the strongest of what the neighbours give it (wire left out) and of a wire beside it less one. */
    private void updatePower(Level level, BlockPos pos, BlockState state) {
        int power = 0;
        // Only the six adjacent blocks count. Unlike in Minecraft, wire one block up or down
        // diagonally gives no power.
        for (Direction direction : Direction.values()) {
            BlockPos next = pos.relative(direction);
            BlockState nextState = level.getBlockState(next);
            if (nextState.is(this)) {
                power = Math.max(power, nextState.getValue(POWER) - 1);
            } else {
                power = Math.max(power, nextState.getSignal(level, next, direction));
            }
            if (nextState.shouldCheckWeakPower(level, next, direction)) {
                for (Direction into : Direction.values()) {
                    BlockPos from = next.relative(into);
                    BlockState fromState = level.getBlockState(from);
                    if (!fromState.is(this)) {
                        power = Math.max(power, fromState.getDirectSignal(level, from, into));
                    }
                }
            }
        }
        if (state.getValue(POWER) != power) {
            if (level.getBlockState(pos) == state) {
                level.setBlock(pos, state.setValue(POWER, power), Block.UPDATE_CLIENTS);
            }
            updateAround(level, pos);
        }
    }

    /** Tells the neighbours, and the neighbours of the blocks it powers, that its power changed. */
    private void updateAround(Level level, BlockPos pos) {
        level.updateNeighborsAt(pos, this);
        for (Direction direction : Direction.values()) {
            level.updateNeighborsAt(pos.relative(direction), this);
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(state.getBlock()) && !level.isClientSide) {
            // Minecraft also updates the blocks above and below, and nearby wire, on every
            // placement. Here the neighbours are told only if the power changes.
            updatePower(level, pos, state);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!movedByPiston && !state.is(newState.getBlock())) {
            super.onRemove(state, level, pos, newState, movedByPiston);
            if (!level.isClientSide) {
                updateAround(level, pos);
            }
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        if (!level.isClientSide) {
            if (state.canSurvive(level, pos)) {
                updatePower(level, pos, state);
            } else {
                dropResources(state, level, pos);
                level.removeBlock(pos, false);
            }
        }
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getSignal(level, pos, direction);
    }

    /** Powers the block it lies on and each block a side points into, its sides read afresh. */
    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return direction == Direction.UP || direction != Direction.DOWN
                && sides(level, pos, state).getValue(PROPERTY_BY_DIRECTION.get(direction.getOpposite())).isConnected()
                ? state.getValue(POWER) : 0;
    }

    /** What wire joins, the default of NeoForge's {@code canConnectRedstone}: other wire and any signal source. */
    public static boolean shouldConnectTo(BlockState state, @Nullable Direction direction) {
        // Minecraft joins a repeater only at its back and front, and an observer only at its back.
        // This stub joins both from any side.
        return state.is(Blocks.REDSTONE_WIRE) || state.isSignalSource() && direction != null;
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST, POWER);
    }
}
