package com.solbelia.dust;

import com.solbelia.core.color.HexColor;
import com.solbelia.core.dust.DustType;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.RedstoneSide;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Playerstone or teamstone dust: carries power like redstone dust and, read through {@link LevelWalk}, the payload of
 * its {@link DustType}.
 *
 * <p>It connects to wire of its own block and to {@link DustConnectable} faces that take its type, never to the other
 * type or to vanilla wire. Its power is the strongest non-dust signal beside it, or one less than a neighbouring wire
 * of this same block; no other dust feeds it, directly or through a block, so it can't latch with them.
 */
public class ContextWireBlock extends Block {
    /** The dust type travels with the properties, so each typed wire round-trips with its type. */
    public static final MapCodec<ContextWireBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            DustType.CODEC.fieldOf("dust_type").forGetter(ContextWireBlock::dustType),
            propertiesCodec()
    ).apply(instance, ContextWireBlock::new));

    public static final EnumProperty<RedstoneSide> NORTH = RedStoneWireBlock.NORTH;
    public static final EnumProperty<RedstoneSide> EAST = RedStoneWireBlock.EAST;
    public static final EnumProperty<RedstoneSide> SOUTH = RedStoneWireBlock.SOUTH;
    public static final EnumProperty<RedstoneSide> WEST = RedStoneWireBlock.WEST;
    public static final IntegerProperty POWER = RedStoneWireBlock.POWER;

    private static final Map<Direction, EnumProperty<RedstoneSide>> SIDES = RedStoneWireBlock.PROPERTY_BY_DIRECTION;
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 1.0, 16.0);

    private final DustType type;

    public ContextWireBlock(DustType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(NORTH, RedstoneSide.NONE).setValue(EAST, RedstoneSide.NONE)
                .setValue(SOUTH, RedstoneSide.NONE).setValue(WEST, RedstoneSide.NONE)
                .setValue(POWER, 0));
    }

    public DustType dustType() {
        return type;
    }

    /** The type's identity colour dimmed by power as vanilla dust is: 30% at rest, 40% to 100% when powered. */
    public static int shadedColor(DustType type, int power) {
        float shade = power == 0 ? 0.3F : 0.4F + 0.6F * power / 15.0F;
        int color = type.identityColor();
        return HexColor.fromRgb((int) (HexColor.red(color) * shade), (int) (HexColor.green(color) * shade),
                (int) (HexColor.blue(color) * shade));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST, POWER);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    // -- connections

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return connectionState(context.getLevel(), context.getClickedPos(), 0);
    }

    /** Pops off when its support goes; any other neighbour change re-reads every side, keeping the power. */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        if (direction == Direction.DOWN) {
            return canSurviveOn(level, neighborPos, neighborState) ? state : Blocks.AIR.defaultBlockState();
        }
        return connectionState(level, pos, state.getValue(POWER));
    }

    /** Lets wire of this block a step up or down across a connected side re-read its shape, as vanilla dust does. */
    @Override
    protected void updateIndirectNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos, int flags,
                                                 int recursionLeft) {
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos next = pos.relative(side);
            if (state.getValue(SIDES.get(side)) == RedstoneSide.NONE || level.getBlockState(next).is(this)) continue;
            for (BlockPos wire : new BlockPos[] {next.below(), next.above()}) {
                if (!level.getBlockState(wire).is(this)) continue;
                BlockPos from = wire.relative(side.getOpposite());
                level.neighborShapeChanged(side.getOpposite(), level.getBlockState(from), wire, from, flags, recursionLeft);
            }
        }
    }

    /** Every side read from its neighbour; as with vanilla dust, a lone wire is a cross and a single run goes straight on. */
    private BlockState connectionState(BlockGetter level, BlockPos pos, int power) {
        BlockPos above = pos.above();
        boolean openAbove = !level.getBlockState(above).isRedstoneConductor(level, above);
        BlockState state = this.defaultBlockState().setValue(POWER, power);
        for (Direction side : Direction.Plane.HORIZONTAL) {
            state = state.setValue(SIDES.get(side), connectingSide(level, pos, side, openAbove));
        }
        boolean northSouth = state.getValue(NORTH).isConnected() || state.getValue(SOUTH).isConnected();
        boolean eastWest = state.getValue(EAST).isConnected() || state.getValue(WEST).isConnected();
        for (Direction side : Direction.Plane.HORIZONTAL) {
            boolean crossed = side.getAxis() == Direction.Axis.X ? northSouth : eastWest;
            if (!crossed && !state.getValue(SIDES.get(side)).isConnected()) {
                state = state.setValue(SIDES.get(side), RedstoneSide.SIDE);
            }
        }
        return state;
    }

    /** {@code side} is this wire's own side, the direction passed on to a {@link DustConnectable}. */
    private RedstoneSide connectingSide(BlockGetter level, BlockPos pos, Direction side, boolean openAbove) {
        BlockPos next = pos.relative(side);
        BlockState nextState = level.getBlockState(next);
        // wire of this block on top of the neighbour: climb it
        if (openAbove && canSurviveOn(level, next, nextState) && level.getBlockState(next.above()).is(this)) {
            return nextState.isFaceSturdy(level, next, side.getOpposite()) ? RedstoneSide.UP : RedstoneSide.SIDE;
        }
        if (nextState.is(this)
                || nextState.getBlock() instanceof DustConnectable connectable && connectable.connectsToDust(nextState, type, side)) {
            return RedstoneSide.SIDE;
        }
        // wire of this block one step down, past a non-conducting neighbour
        return !nextState.isRedstoneConductor(level, next) && level.getBlockState(next.below()).is(this)
                ? RedstoneSide.SIDE : RedstoneSide.NONE;
    }

    /** Vanilla wire never draws a connection toward context dust. */
    @Override
    public boolean canConnectRedstone(BlockState state, BlockGetter level, BlockPos pos, @Nullable Direction direction) {
        return false;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        return canSurviveOn(level, below, level.getBlockState(below));
    }

    private static boolean canSurviveOn(BlockGetter level, BlockPos pos, BlockState state) {
        return state.isFaceSturdy(level, pos, Direction.UP);
    }

    // -- power

    /** A new wire reads its power and tells the blocks above and below, which it may power or climb past. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // a power change only swaps the state within this block: nothing new to tell
        if (oldState.is(this) || level.isClientSide) return;
        updatePower(level, pos, state);
        level.updateNeighborsAt(pos.above(), this);
        level.updateNeighborsAt(pos.below(), this);
        updateCornerWires(level, pos);
    }

    /** A removed wire no longer powers anything: every neighbour and the corner wires re-read. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (movedByPiston || state.is(newState.getBlock())) return;
        super.onRemove(state, level, pos, newState, movedByPiston);
        if (level.isClientSide) return;
        for (Direction direction : Direction.values()) {
            level.updateNeighborsAt(pos.relative(direction), this);
        }
        updateCornerWires(level, pos);
    }

    /** Re-reads the power, or drops as an item once the block below no longer holds it. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                   boolean movedByPiston) {
        if (level.isClientSide) return;
        if (state.canSurvive(level, pos)) {
            updatePower(level, pos, state);
        } else {
            dropResources(state, level, pos);
            level.removeBlock(pos, false);
        }
    }

    /**
     * Sets the power the neighbours give and passes the change on; an unchanged power stops here, which is what ends
     * the walk down a line of wire.
     */
    private void updatePower(Level level, BlockPos pos, BlockState state) {
        int target = targetPower(level, pos);
        if (state.getValue(POWER) == target) return;
        // an update earlier in this walk may have changed the block since the state was read
        if (level.getBlockState(pos) == state) {
            level.setBlock(pos, state.setValue(POWER, target), Block.UPDATE_CLIENTS);
        }
        updateAround(level, pos);
    }

    /**
     * The strongest non-dust signal beside it, else one less than the strongest wire of this block beside it, a step
     * down past a non-conductor or a step up where nothing solid covers it.
     */
    private int targetPower(Level level, BlockPos pos) {
        int power = 0;
        for (Direction direction : Direction.values()) {
            power = Math.max(power, signalFrom(level, pos.relative(direction), direction));
        }
        // nothing wire can give beats a full signal
        if (power >= 15) return power;
        BlockPos above = pos.above();
        boolean openAbove = !level.getBlockState(above).isRedstoneConductor(level, above);
        int wire = 0;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos next = pos.relative(side);
            BlockState nextState = level.getBlockState(next);
            wire = Math.max(wire, wirePower(nextState));
            if (!nextState.isRedstoneConductor(level, next)) {
                wire = Math.max(wire, wirePower(level.getBlockState(next.below())));
            } else if (openAbove) {
                wire = Math.max(wire, wirePower(level.getBlockState(next.above())));
            }
        }
        return Math.max(power, wire - 1);
    }

    private int wirePower(BlockState state) {
        return state.is(this) ? state.getValue(POWER) : 0;
    }

    /**
     * What the block at {@code pos} gives toward the wire, leaving dust out: a block checked for weak power counts
     * only the strong power of its non-dust neighbours.
     */
    private static int signalFrom(Level level, BlockPos pos, Direction direction) {
        BlockState state = level.getBlockState(pos);
        if (isDust(state)) return 0;
        int signal = state.getSignal(level, pos, direction);
        if (!state.shouldCheckWeakPower(level, pos, direction)) return signal;
        for (Direction from : Direction.values()) {
            BlockPos fromPos = pos.relative(from);
            BlockState fromState = level.getBlockState(fromPos);
            if (!isDust(fromState)) signal = Math.max(signal, fromState.getDirectSignal(level, fromPos, from));
        }
        return signal;
    }

    private static boolean isDust(BlockState state) {
        return state.getBlock() instanceof ContextWireBlock || state.getBlock() instanceof RedStoneWireBlock;
    }

    /** Wakes wire of this block beside this one, and a step up or down from it, so corners re-read their power. */
    private void updateCornerWires(Level level, BlockPos pos) {
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos next = pos.relative(side);
            wakeWire(level, next);
            wakeWire(level, level.getBlockState(next).isRedstoneConductor(level, next) ? next.above() : next.below());
        }
    }

    private void wakeWire(Level level, BlockPos pos) {
        if (level.getBlockState(pos).is(this)) updateAround(level, pos);
    }

    /** Updates the neighbours of {@code pos} and of each block beside it, as vanilla dust does on a power change. */
    private void updateAround(Level level, BlockPos pos) {
        level.updateNeighborsAt(pos, this);
        for (Direction direction : Direction.values()) {
            level.updateNeighborsAt(pos.relative(direction), this);
        }
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    /** Powers the block it lies on and whatever its connected sides point at. */
    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        if (direction == Direction.DOWN) return 0;
        return direction == Direction.UP || state.getValue(SIDES.get(direction.getOpposite())).isConnected()
                ? state.getValue(POWER) : 0;
    }

    /** Powers what it points into strongly, as vanilla dust does, so a block it runs into passes the power on. */
    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return getSignal(state, level, pos, direction);
    }
}
