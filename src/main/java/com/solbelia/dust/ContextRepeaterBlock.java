package com.solbelia.dust;

import com.solbelia.core.dust.DustType;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Context-aware repeater: a vanilla repeater that also latches the payload at its rear for the dust
 * in front.
 */
public class ContextRepeaterBlock extends AbstractContextDiodeBlock {
    /** The delay in redstone ticks, 1 to 4. */
    public static final IntegerProperty DELAY = BlockStateProperties.DELAY;
    /** Held by a powered diode at either side; a locked repeater keeps its output and its latch. */
    public static final BooleanProperty LOCKED = BlockStateProperties.LOCKED;
    /**
     * The codec carries the dust type next to the block properties, so each typed variant
     * round-trips with its type.
     */
    public static final MapCodec<ContextRepeaterBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            DustType.CODEC.fieldOf("dust_type").forGetter(AbstractContextDiodeBlock::dustType),
            propertiesCodec()
    ).apply(instance, ContextRepeaterBlock::new));

    public ContextRepeaterBlock(DustType type, BlockBehaviour.Properties properties) {
        super(type, properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(DELAY, 1)
                .setValue(LOCKED, false)
                .setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends DiodeBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, DELAY, LOCKED, POWERED);
    }

    @Override
    protected int getDelay(BlockState state) {
        // A redstone tick is two game ticks.
        return state.getValue(DELAY) * 2;
    }

    /** Dust of its kind joins it on its axis only: the rear input and the front output. */
    @Override
    public boolean connectsToDust(BlockState state, DustType type, @Nullable Direction side) {
        return this.dustType().acceptsPayloadFrom(type) && (side == null || side.getAxis() == state.getValue(FACING).getAxis());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ContextRepeaterBlockEntity(pos, state);
    }

    // --- locking, as a vanilla repeater: a powered diode at either side holds it ---

    @Override
    public boolean isLocked(LevelReader level, BlockPos pos, BlockState state) {
        return this.getAlternateSignal(level, pos, state) > 0;
    }

    @Override
    protected boolean sideInputDiodesOnly() {
        return true;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placed beside a powered diode, it starts locked.
        BlockState state = super.getStateForPlacement(context);
        return state.setValue(LOCKED, this.isLocked(context.getLevel(), context.getClickedPos(), state));
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        // Only a side neighbour can lock it; the server decides LOCKED and clients get the state.
        if (!level.isClientSide() && direction.getAxis().isHorizontal() && direction.getAxis() != state.getValue(FACING).getAxis()) {
            return state.setValue(LOCKED, this.isLocked(level, pos, state));
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    // --- interaction ---

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Mod items skip the block interaction so the item's own use runs.
        if (yieldsToModTool(stack)) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** Cycles the delay, 1 to 4 redstone ticks. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Players without build rights cannot change the delay.
        if (!player.getAbilities().mayBuild) return InteractionResult.PASS;
        level.setBlock(pos, state.cycle(DELAY), Block.UPDATE_ALL);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
