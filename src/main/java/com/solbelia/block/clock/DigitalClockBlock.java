package com.solbelia.block.clock;

import com.solbelia.SolbeLia;
import com.solbelia.block.FrontFaceLeftClickable;
import com.solbelia.block.LinkedBlockLifecycle;
import com.solbelia.block.RedstoneEdge;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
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
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The digital clock: a back-face pulse starts or aborts the countdown, the sides emit while it
 * runs and the front while its expiry pulse lasts. Right-clicking the front adds to the set time,
 * left-clicking it takes away: a second, or a minute while sneaking.
 */
public class DigitalClockBlock extends HorizontalDirectionalBlock implements EntityBlock, FrontFaceLeftClickable
{
    public static final MapCodec<DigitalClockBlock> CODEC = simpleCodec(DigitalClockBlock::new);

    /** Copied from the block entity each tick, so the side outputs need no block entity. */
    public static final BooleanProperty RUNNING = BooleanProperty.create("running");
    /** Likewise for the expiry pulse on the front. */
    public static final BooleanProperty PULSING = BooleanProperty.create("pulsing");
    /** Latch of the back-face input only. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public DigitalClockBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(RUNNING, false)
                .setValue(PULSING, false)
                .setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec()
    {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.add(FACING, RUNNING, PULSING, POWERED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context)
    {
        // The display faces the placing player.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
    {
        return new DigitalClockBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type)
    {
        // The server counts down; clients show what the block entity sync tells them.
        return level.isClientSide ? null : (tickLevel, pos, tickState, be) -> {
            if (be instanceof DigitalClockBlockEntity clock)
            {
                int analog = clock.comparatorSignal();
                clock.serverTick();
                BlockState next = withClock(tickState, clock);
                // Written only on a change, so a quiet tick costs no block update.
                if (next != tickState)
                {
                    tickLevel.setBlock(pos, next, Block.UPDATE_ALL);
                }
                // A comparator caches its reading, so it is told whenever the remaining share
                // changes.
                if (analog != clock.comparatorSignal())
                {
                    tickLevel.updateNeighbourForOutputSignal(pos, this);
                }
            }
        };
    }

    /** The state with the running and pulsing flags copied from the block entity. */
    private static BlockState withClock(BlockState state, DigitalClockBlockEntity clock)
    {
        return state.setValue(RUNNING, clock.isRunning()).setValue(PULSING, clock.isPulsing());
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston)
    {
        // Seeds the latch without acting, so a clock placed against live power waits for a fresh
        // pulse.
        if (!oldState.is(this))
        {
            RedstoneEdge.backEdge(state, level, pos, POWERED, seeded -> null);
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston)
    {
        // A rising edge starts the countdown, or aborts a running one.
        RedstoneEdge.backEdge(state, level, pos, POWERED, rising -> {
            if (!(level.getBlockEntity(pos) instanceof DigitalClockBlockEntity clock))
            {
                return null;
            }
            clock.toggle();
            return withClock(rising, clock);
        });
    }

    @Override
    protected boolean isSignalSource(BlockState state)
    {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction)
    {
        // direction points from the asking neighbour to this block, so its opposite is our face.
        Direction face = direction.getOpposite();
        Direction front = state.getValue(FACING);
        if (face == front)
        {
            return state.getValue(PULSING) ? 15 : 0;
        }
        if (face == front.getClockWise() || face == front.getCounterClockWise())
        {
            return state.getValue(RUNNING) ? 15 : 0;
        }
        return 0;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state)
    {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos)
    {
        // The share of the set time still to run, so a comparator can show the countdown.
        return level.getBlockEntity(pos) instanceof DigitalClockBlockEntity clock ? clock.comparatorSignal() : 0;
    }

    // --- setting the time ---

    /** One click's worth of time: a second, or a minute while sneaking. */
    private static int step(Player player)
    {
        return player.isShiftKeyDown() ? 60 : 1;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        // The mod's own items (paintbrush, configuration tool) act instead of the clock.
        if (SolbeLia.isModItem(stack))
        {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit)
    {
        // Only the front is a control, and adventure players may not set it.
        if (hit.getDirection() != state.getValue(FACING) || !player.getAbilities().mayBuild)
        {
            return InteractionResult.PASS;
        }
        // The server sets the time; the block entity syncs it to clients.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof DigitalClockBlockEntity clock)
        {
            clock.adjust(step(player));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void onFrontFaceLeftClick(Level level, BlockPos pos, BlockState state, Player player, boolean server)
    {
        // Called on both sides; as with a right-click, only the server changes the time.
        if (server && player.getAbilities().mayBuild
                && level.getBlockEntity(pos) instanceof DigitalClockBlockEntity clock)
        {
            clock.adjust(-step(player));
        }
    }

    // --- lifecycle ---

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston)
    {
        LinkedBlockLifecycle.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state)
    {
        // The picked stack keeps the link colour.
        return LinkedBlockLifecycle.withLinkColor(super.getCloneItemStack(level, pos, state), level, pos);
    }
}
