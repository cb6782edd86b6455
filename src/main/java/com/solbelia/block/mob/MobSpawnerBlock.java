package com.solbelia.block.mob;

import com.solbelia.SolbeLia;
import com.solbelia.block.FrontFaceLeftClickable;
import com.solbelia.block.LinkedBlockLifecycle;
import com.solbelia.block.RedstoneEdge;
import com.solbelia.core.mob.SpawnerGridLayout;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The mob spawner: a rising redstone edge fires its roulette. Its front face shows the roulette as
 * a grid; a creative player right-clicks it with a spawn egg to add an entry (or replace the one
 * under the cursor) and left-clicks an entry to remove it.
 */
public class MobSpawnerBlock extends HorizontalDirectionalBlock implements EntityBlock, FrontFaceLeftClickable {

    public static final MapCodec<MobSpawnerBlock> CODEC = simpleCodec(MobSpawnerBlock::new);

    /** The last redstone input, so that only a rising edge acts. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public MobSpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The grid face turns to the placing player.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MobSpawnerBlockEntity(pos, state);
    }

    /**
     * Whether {@code player} may edit a spawner's roulette (and copy eggs out of it): creative
     * only, since eggs are not used up.
     */
    public static boolean mayEdit(Player player) {
        return player.isCreative();
    }

    /**
     * The grid coordinates {u, v} of {@code hit} on the face {@code face} of the block at
     * {@code pos}, each 0..1: u runs left to right as seen from in front, v top to bottom. Only
     * horizontal faces have a grid.
     */
    public static float[] faceCoordinates(BlockPos pos, Direction face, Vec3 hit) {
        // Seen from in front, the face's right-hand side lies counter-clockwise of it.
        Direction right = face.getCounterClockWise();
        double dx = hit.x - pos.getX() - 0.5;
        double dz = hit.z - pos.getZ() - 0.5;
        float u = (float) (0.5 + dx * right.getStepX() + dz * right.getStepZ());
        float v = (float) (pos.getY() + 1 - hit.y);
        return new float[] {u, v};
    }

    /** The grid slot under {@code hit} on the front face, or {@link SpawnerGridLayout#NO_SLOT}. */
    private static int slotAt(MobSpawnerBlockEntity spawner, BlockPos pos, BlockState state, BlockHitResult hit) {
        Direction front = state.getValue(FACING);
        if (!hit.getBlockPos().equals(pos) || hit.getDirection() != front) {
            return SpawnerGridLayout.NO_SLOT;
        }
        float[] uv = faceCoordinates(pos, front, hit.getLocation());
        return spawner.grid().hit(uv[0], uv[1]);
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
                && level.getBlockEntity(pos) instanceof MobSpawnerBlockEntity spawner) {
            spawner.fire(serverLevel);
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The mod's own items (paintbrush, configuration tool) act instead of the block.
        if (SolbeLia.isModItem(stack)) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // Any other item, or an egg in a survival hand, gets the plain use.
        if (!(stack.getItem() instanceof SpawnEggItem) || !mayEdit(player)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof MobSpawnerBlockEntity spawner) {
            // An egg on an entry replaces it; anywhere else (or on the overflow badge) it is added.
            int index = spawner.grid().poolIndex(slotAt(spawner, pos, state, hit));
            boolean stored = index < 0 ? spawner.addEgg(stack) : spawner.replaceEntry(index, stack);
            if (!stored) {
                player.displayClientMessage(Component.translatable("minigames_rewired.spawner.list_full",
                        MobSpawnerBlockEntity.MAX_ROWS), true);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void onFrontFaceLeftClick(Level level, BlockPos pos, BlockState state, Player player, boolean server) {
        // Called on both sides; only the server edits. The hit is picked again for the exact
        // point on the face, which the click event does not carry.
        if (!server || !mayEdit(player) || !(level.getBlockEntity(pos) instanceof MobSpawnerBlockEntity spawner)
                || !(player.pick(player.blockInteractionRange(), 1.0F, false) instanceof BlockHitResult hit)) {
            return;
        }
        int slot = slotAt(spawner, pos, state, hit);
        // Creative mining repeats the click every few ticks; the cooldown makes a held click one
        // removal.
        if (slot == SpawnerGridLayout.NO_SLOT || !spawner.tryBeginClickEdit(level.getGameTime())) {
            return;
        }
        // The overflow badge stands for the hidden entries at the end of the list.
        SpawnerGridLayout.Grid grid = spawner.grid();
        if (grid.isOverflowSlot(slot)) {
            spawner.removeLastEntry();
        } else {
            spawner.removeEntry(grid.poolIndex(slot));
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        LinkedBlockLifecycle.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // The picked stack keeps the link colour, so a copy fires at the same targets.
        return LinkedBlockLifecycle.withLinkColor(super.getCloneItemStack(level, pos, state), level, pos);
    }
}
