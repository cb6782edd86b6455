package com.solbelia.block.mob;

import com.solbelia.SolbeLia;
import com.solbelia.block.LinkedBlockLifecycle;
import com.solbelia.block.RedstoneEdge;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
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
 * The mob killer: a rising redstone edge clears the filtered mobs at its colour's targets and
 * regions. Right-clicking it with a spawn egg adds the egg's type to its filter.
 */
public class MobKillerBlock extends Block implements EntityBlock {

    public static final MapCodec<MobKillerBlock> CODEC = simpleCodec(MobKillerBlock::new);

    /** The last redstone input, so that only a rising edge acts. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public MobKillerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MobKillerBlockEntity(pos, state);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Only a fresh placement seeds the latch; the block's own POWERED changes arrive here too.
        if (!oldState.is(this)) {
            RedstoneEdge.initialise(state, level, pos, POWERED);
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // rising() goes first, as it also stores a falling input. It is false on the client, so
        // the ServerLevel test only gives the level its server type.
        if (RedstoneEdge.rising(state, level, pos, POWERED) && level instanceof ServerLevel serverLevel
                && level.getBlockEntity(pos) instanceof MobKillerBlockEntity killer) {
            killer.fire(serverLevel);
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The mod's own items (paintbrush, configuration tool) act instead of the block.
        if (SolbeLia.isModItem(stack)) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // The spawner's rule applies: creative only, since the egg is not used up.
        if (!(stack.getItem() instanceof SpawnEggItem egg) || !MobSpawnerBlock.mayEdit(player)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The egg only names a type; nothing is spawned, and a repeated type is ignored.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof MobKillerBlockEntity killer) {
            killer.addFilterEntry(EntityType.getKey(egg.getType(stack)));
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        LinkedBlockLifecycle.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // The picked stack keeps the link colour, so a copy clears the same targets and regions.
        return LinkedBlockLifecycle.withLinkColor(super.getCloneItemStack(level, pos, state), level, pos);
    }
}
