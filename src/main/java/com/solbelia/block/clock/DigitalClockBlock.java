package com.solbelia.block.clock;

import com.solbelia.SolbeLia;
import com.solbelia.block.FrontFaceLeftClickable;
import com.solbelia.block.LinkedBlockLifecycle;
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

    public static final BooleanProperty RUNNING = BooleanProperty.create("running");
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
        return level.isClientSide ? null : (tickLevel, pos, tickState, be) -> {
            if (be instanceof DigitalClockBlockEntity clock)
            {
                int analog = clock.comparatorSignal();
                clock.serverTick();
                BlockState next = withClock(tickState, clock);
                if (next != tickState)
                {
                    tickLevel.setBlock(pos, next, Block.UPDATE_ALL);
                }
                // A comparator caches its reading, so it is told whenever the remaining share changes.
                if (analog != clock.comparatorSignal())
                {
                    tickLevel.updateNeighbourForOutputSignal(pos, this);
                }
            }
        };
    }

    private static BlockState withClock(BlockState state, DigitalClockBlockEntity clock)
    {
        return state.setValue(RUNNING, clock.isRunning()).setValue(PULSING, clock.isPulsing());
    }

    /** Whether the block behind the back face powers it; the other faces are not inputs. */
    private static boolean backPowered(Level level, BlockPos pos, BlockState state)
    {
        Direction back = state.getValue(FACING).getOpposite();
        return level.getSignal(pos.relative(back), back) > 0;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston)
    {
        if (level.isClientSide || oldState.is(this))
        {
            return;
        }
        // Seeds the latch without acting, so a clock placed against live power waits for a fresh pulse.
        boolean powered = backPowered(level, pos, state);
        if (powered != state.getValue(POWERED))
        {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston)
    {
        if (level.isClientSide)
        {
            return;
        }
        boolean powered = backPowered(level, pos, state);
        if (powered == state.getValue(POWERED))
        {
            return;
        }
        if (powered && level.getBlockEntity(pos) instanceof DigitalClockBlockEntity clock)
        {
            // A rising edge starts the countdown, or aborts a running one.
            clock.toggle();
            level.setBlock(pos, withClock(state, clock).setValue(POWERED, true), Block.UPDATE_ALL);
        }
        else
        {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
        }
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
        return level.getBlockEntity(pos) instanceof DigitalClockBlockEntity clock ? clock.comparatorSignal() : 0;
    }

    // --- setting the time ---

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
        if (hit.getDirection() != state.getValue(FACING) || !player.getAbilities().mayBuild)
        {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof DigitalClockBlockEntity clock)
        {
            clock.adjust(step(player));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void onFrontFaceLeftClick(Level level, BlockPos pos, BlockState state, Player player, boolean server)
    {
        if (server && player.getAbilities().mayBuild && level.getBlockEntity(pos) instanceof DigitalClockBlockEntity clock)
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
        return LinkedBlockLifecycle.withLinkColor(super.getCloneItemStack(level, pos, state), level, pos);
    }
}
