package com.solbelia.block.dust;

import com.solbelia.SolbeLia;
import com.solbelia.core.dust.DustType;
import com.solbelia.dust.DustConnectable;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Shows on its front who or which teams the watched dust network carries, while it is powered. Use switches which
 * dust type it watches.
 */
public class PayloadReaderBlock extends HorizontalDirectionalBlock implements EntityBlock, DustConnectable
{
    public static final MapCodec<PayloadReaderBlock> CODEC = simpleCodec(PayloadReaderBlock::new);
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final EnumProperty<DustType> WATCHED = EnumProperty.create("watched", DustType.class);

    public PayloadReaderBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false)
                .setValue(WATCHED, DustType.PLAYERSTONE));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec()
    {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.add(FACING, POWERED, WATCHED);
    }

    /** The front, where the reading shows, faces the placer. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context)
    {
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
    {
        return new PayloadReaderBlockEntity(pos, state);
    }

    /** Dust of the watched type joins it on any side. */
    @Override
    public boolean connectsToDust(BlockState state, DustType type, @Nullable Direction direction)
    {
        return type == state.getValue(WATCHED);
    }

    /** A reader placed on a live line shows it at once. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston)
    {
        if (!oldState.is(this))
        {
            this.read(state, level, pos);
        }
    }

    /** The input is read in the same call, so the reading follows the power without a tick's delay. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston)
    {
        this.read(state, level, pos);
    }

    /** While powered, the network is read again every tick: a source joining or leaving a lit line changes no power. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random)
    {
        this.read(state, level, pos);
    }

    /** POWERED follows the input; while powered the network is read, otherwise the reading is cleared. */
    private void read(BlockState state, Level level, BlockPos pos)
    {
        if (level.isClientSide)
        {
            return;
        }
        boolean powered = level.hasNeighborSignal(pos);
        if (powered != state.getValue(POWERED))
        {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
        }
        if (level.getBlockEntity(pos) instanceof PayloadReaderBlockEntity reader)
        {
            if (powered)
            {
                reader.refresh(level);
                level.scheduleTick(pos, this, 1);
            }
            else
            {
                reader.clear();
            }
        }
    }

    /** The mod's own items act first; any other use falls through to switching what it watches. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        return SolbeLia.isModItem(stack)
                ? ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** Cycles the watched dust type and reads again. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit)
    {
        // only a player who may build changes what it watches
        if (!player.getAbilities().mayBuild)
        {
            return InteractionResult.PASS;
        }
        BlockState next = state.cycle(WATCHED);
        level.setBlock(pos, next, Block.UPDATE_ALL);
        this.read(next, level, pos);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
