package com.solbelia.block.reward;

import com.solbelia.SolbeLia;
import com.solbelia.block.LinkedBlockLifecycle;
import com.solbelia.block.RedstoneEdge;
import com.solbelia.core.dust.DustType;
import com.solbelia.dust.DustConnectable;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The prize dispenser: a rising redstone edge dispenses to the teams its teamstone names. Using
 * it opens its stock, and breaking it drops the stock.
 */
public class PrizeDispenserBlock extends Block implements EntityBlock, DustConnectable {

    public static final MapCodec<PrizeDispenserBlock> CODEC = simpleCodec(PrizeDispenserBlock::new);

    /** The last redstone input, so that only a rising edge dispenses. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public PrizeDispenserBlock(final BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
        return new PrizeDispenserBlockEntity(pos, state);
    }

    @Override
    protected void onPlace(final BlockState state, final Level level, final BlockPos pos, final BlockState oldState,
                           final boolean movedByPiston) {
        // Only a fresh placement seeds the latch; the block's own POWERED changes arrive here too.
        if (!oldState.is(this)) {
            RedstoneEdge.initialise(state, level, pos, POWERED);
        }
    }

    @Override
    protected void neighborChanged(final BlockState state, final Level level, final BlockPos pos, final Block neighborBlock,
                                   final BlockPos neighborPos, final boolean movedByPiston) {
        // rising() goes first, as it also stores a falling input. It is false on the client, so
        // the ServerLevel test only gives the level its server type.
        if (RedstoneEdge.rising(state, level, pos, POWERED) && level instanceof final ServerLevel serverLevel
                && level.getBlockEntity(pos) instanceof final PrizeDispenserBlockEntity dispenser) {
            dispenser.dispense(serverLevel);
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(final ItemStack stack, final BlockState state, final Level level, final BlockPos pos,
                                              final Player player, final InteractionHand hand, final BlockHitResult hit) {
        // The mod's own items (paintbrush, configuration tool) act instead of the block.
        if (SolbeLia.isModItem(stack)) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(final BlockState state, final Level level, final BlockPos pos, final Player player,
                                               final BlockHitResult hit) {
        // Players without build rights (adventure mode) cannot reach the stock.
        if (!player.getAbilities().mayBuild) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof final PrizeDispenserBlockEntity dispenser) {
            // The block entity is the menu provider; the server opens it and the client follows.
            player.openMenu(dispenser);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public boolean connectsToDust(final BlockState state, final DustType type, @Nullable final Direction side) {
        // The teams to reward come over teamstone; without any, its own colour's team is used.
        return type == DustType.TEAMSTONE;
    }

    @Override
    protected void onRemove(final BlockState state, final Level level, final BlockPos pos, final BlockState newState,
                            final boolean movedByPiston) {
        LinkedBlockLifecycle.onRemove(state, level, pos, newState);
        // The stock is dropped only when the dispenser itself goes, not on a POWERED change.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof final PrizeDispenserBlockEntity dispenser) {
            Containers.dropContents(level, pos, dispenser.container());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(final LevelReader level, final BlockPos pos, final BlockState state) {
        // The picked stack keeps the link colour, not the stock.
        return LinkedBlockLifecycle.withLinkColor(super.getCloneItemStack(level, pos, state), level, pos);
    }
}
