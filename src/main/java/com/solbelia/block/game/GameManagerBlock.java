package com.solbelia.block.game;

import com.solbelia.block.RedstoneEdge;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.game.GameManagerState;
import com.solbelia.dust.ContextWireBlock;
import com.solbelia.dust.DustConnectable;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * The Game Manager: a back-face pulse starts, advances or resets the round. The front pulses when
 * the round ends and the sides at each phase boundary; teamstone wire beside it carries the ended
 * round's winners (or losers), and a comparator reads the phase.
 */
public class GameManagerBlock extends HorizontalDirectionalBlock implements EntityBlock, DustConnectable {

    public static final MapCodec<GameManagerBlock> CODEC = simpleCodec(GameManagerBlock::new);

    /** Latch of the back-face input only. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    /**
     * The round's state and pulses, copied from the block entity each tick, so the outputs need no
     * block entity and change with a block update that neighbours hear.
     */
    public static final EnumProperty<GameManagerState> STATE = EnumProperty.create("state", GameManagerState.class);
    public static final BooleanProperty FRONT_PULSE = BooleanProperty.create("front_pulse");
    public static final BooleanProperty BOUNDARY_PULSE = BooleanProperty.create("boundary_pulse");

    public GameManagerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false)
                .setValue(STATE, GameManagerState.IDLE)
                .setValue(FRONT_PULSE, false)
                .setValue(BOUNDARY_PULSE, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED, STATE, FRONT_PULSE, BOUNDARY_PULSE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placing player.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GameManagerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server runs the round; clients follow the state through block updates.
        return level.isClientSide ? null : (tickLevel, pos, tickState, be) -> {
            if (be instanceof GameManagerBlockEntity manager) {
                int analog = manager.phaseAnalog();
                manager.serverTick();
                BlockState next = withRound(tickState, manager);
                // Written only on a change, so a quiet tick costs no block update.
                if (next != tickState) {
                    tickLevel.setBlock(pos, next, Block.UPDATE_ALL);
                }
                // A comparator caches its reading, so it is told when the phase changes.
                if (analog != manager.phaseAnalog()) {
                    tickLevel.updateNeighbourForOutputSignal(pos, this);
                }
            }
        };
    }

    /** The state with the round's phase and pulses copied from the block entity. */
    private static BlockState withRound(BlockState state, GameManagerBlockEntity manager) {
        return state.setValue(STATE, manager.state())
                .setValue(FRONT_PULSE, manager.frontPulsing())
                .setValue(BOUNDARY_PULSE, manager.boundaryPulsing());
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Seeds the latch without acting, so a manager placed against live power waits for a
        // fresh pulse.
        if (!oldState.is(this)) {
            RedstoneEdge.backEdge(state, level, pos, POWERED, seeded -> null);
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // A rising edge drives the round by its state: start when idle, advance when running,
        // reset when ended.
        RedstoneEdge.backEdge(state, level, pos, POWERED, rising -> {
            if (!(level.getBlockEntity(pos) instanceof GameManagerBlockEntity manager)) {
                return null;
            }
            switch (manager.state()) {
                case IDLE -> manager.startRound();
                case RUNNING -> manager.advanceRound();
                case ENDED -> manager.resetRound();
            }
            return withRound(rising, manager);
        });
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // direction points from the asking neighbour to this block, so its opposite is our face.
        Direction face = direction.getOpposite();
        // Teamstone wire on any face is powered while the ended round holds its colours.
        if (level.getBlockState(pos.relative(face)).getBlock() instanceof ContextWireBlock wire
                && wire.dustType() == DustType.TEAMSTONE) {
            return state.getValue(STATE) == GameManagerState.ENDED
                    && level.getBlockEntity(pos) instanceof GameManagerBlockEntity manager && manager.hasLatchedTeamstone() ? 15 : 0;
        }
        Direction front = state.getValue(FACING);
        if (face == front) {
            return state.getValue(FRONT_PULSE) ? 15 : 0;
        }
        if (face == front.getClockWise() || face == front.getCounterClockWise()) {
            return state.getValue(BOUNDARY_PULSE) ? 15 : 0;
        }
        return 0;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // The running phase, counted from 1; 0 while idle or ended.
        return level.getBlockEntity(pos) instanceof GameManagerBlockEntity manager ? manager.phaseAnalog() : 0;
    }

    @Override
    public boolean connectsToDust(BlockState state, DustType type, @Nullable Direction side) {
        // Only teamstone joins it: it carries the ended round's teams, never players.
        return type == DustType.TEAMSTONE;
    }
}
