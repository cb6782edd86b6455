package com.solbelia.block.dust;

import com.solbelia.SolbeLia;
import com.solbelia.core.dust.DustType;
import com.solbelia.dust.DustConnectable;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A button that names its presser: a press its block entity accepts powers it like a button, and puts the presser
 * on the playerstone beside it, until the pulse runs out.
 */
public class PlayerButtonBlock extends FaceAttachedHorizontalDirectionalBlock implements EntityBlock, DustConnectable
{
    public static final MapCodec<PlayerButtonBlock> CODEC = simpleCodec(PlayerButtonBlock::new);
    /** Set by an accepted press and cleared by the ticker once the block entity's pulse is over. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    // A button's outline for each way it can hang; on the floor or ceiling it lies along FACING.
    private static final VoxelShape FLOOR_X = Block.box(6.0, 0.0, 5.0, 10.0, 2.0, 11.0);
    private static final VoxelShape FLOOR_Z = Block.box(5.0, 0.0, 6.0, 11.0, 2.0, 10.0);
    private static final VoxelShape CEILING_X = Block.box(6.0, 14.0, 5.0, 10.0, 16.0, 11.0);
    private static final VoxelShape CEILING_Z = Block.box(5.0, 14.0, 6.0, 11.0, 16.0, 10.0);
    private static final VoxelShape WALL_NORTH = Block.box(5.0, 6.0, 14.0, 11.0, 10.0, 16.0);
    private static final VoxelShape WALL_SOUTH = Block.box(5.0, 6.0, 0.0, 11.0, 10.0, 2.0);
    private static final VoxelShape WALL_WEST = Block.box(14.0, 6.0, 5.0, 16.0, 10.0, 11.0);
    private static final VoxelShape WALL_EAST = Block.box(0.0, 6.0, 5.0, 2.0, 10.0, 11.0);

    public PlayerButtonBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false)
                .setValue(FACE, AttachFace.WALL));
    }

    @Override
    protected MapCodec<? extends FaceAttachedHorizontalDirectionalBlock> codec()
    {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.add(FACING, POWERED, FACE);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        Direction facing = state.getValue(FACING);
        boolean alongX = facing.getAxis() == Direction.Axis.X;
        return switch (state.getValue(FACE))
        {
            case FLOOR -> alongX ? FLOOR_X : FLOOR_Z;
            case CEILING -> alongX ? CEILING_X : CEILING_Z;
            // On a wall FACING points away from it, so the outline hugs the opposite side.
            case WALL -> switch (facing)
            {
                case NORTH -> WALL_NORTH;
                case SOUTH -> WALL_SOUTH;
                case WEST -> WALL_WEST;
                default -> WALL_EAST;
            };
        };
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
    {
        return new PlayerButtonBlockEntity(pos, state);
    }

    @Override
    public boolean connectsToDust(BlockState state, DustType type, @Nullable Direction direction)
    {
        // It names its presser, so only playerstone joins it.
        return type == DustType.PLAYERSTONE;
    }

    // --- pressing ---

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        // The mod's own items (the configuration-inator among them) act first.
        return SolbeLia.isModItem(stack)
                ? ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit)
    {
        // The client swings the hand at once; the server decides whether the press counts.
        if (level.isClientSide)
        {
            return InteractionResult.SUCCESS;
        }
        // The block entity applies the cooldown and the gates; a refused press changes nothing.
        if (level.getBlockEntity(pos) instanceof PlayerButtonBlockEntity button && button.press(player.getUUID(), level.getServer()))
        {
            level.setBlock(pos, state.setValue(POWERED, true), Block.UPDATE_ALL);
            this.updateNeighbours(state, level, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type)
    {
        // Only the server counts the pulse down; clients follow POWERED through block updates.
        return level.isClientSide ? null : (tickLevel, pos, tickState, be) -> {
            if (be instanceof PlayerButtonBlockEntity button)
            {
                this.serverTick(tickLevel, pos, tickState, button);
            }
        };
    }

    /** Counts the pulse down and releases the button once it has run out. */
    private void serverTick(Level level, BlockPos pos, BlockState state, PlayerButtonBlockEntity button)
    {
        button.serverTick();
        if (state.getValue(POWERED) && button.isIdle())
        {
            level.setBlock(pos, state.setValue(POWERED, false), Block.UPDATE_ALL);
            this.updateNeighbours(state, level, pos);
        }
    }

    // --- signal: weak all round, strong only into the block it hangs on ---

    @Override
    protected boolean isSignalSource(BlockState state)
    {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction)
    {
        return state.getValue(POWERED) ? 15 : 0;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction)
    {
        return state.getValue(POWERED) && getConnectedDirection(state) == direction ? 15 : 0;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston)
    {
        // A button broken while pressed lets go of its neighbours and of the block it hung on.
        if (!movedByPiston && !state.is(newState.getBlock()) && state.getValue(POWERED))
        {
            this.updateNeighbours(state, level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** Updates around the button and around the block it hangs on, which it powers strongly. */
    private void updateNeighbours(BlockState state, Level level, BlockPos pos)
    {
        level.updateNeighborsAt(pos, this);
        level.updateNeighborsAt(pos.relative(getConnectedDirection(state).getOpposite()), this);
    }
}
