/*
 * A comparator-like diode whose output depends on dust payloads rather than signal strength. Each
 * check walks the rear network. MATCH mode turns on when the rear shares an entry with the two
 * side networks. FILTER mode turns on when the rear holds the block entity's link color (colorable
 * types) or a player whose name equals the configured filter. Right-click cycles the mode, and
 * sneak-right-click opens the filter screen for non-colorable types.
 */
package com.solbelia.dust;

import com.solbelia.block.LinkedBlockLifecycle;
import com.solbelia.client.ClientHooks;
import com.solbelia.config.ServerConfig;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** Context-aware comparator, 1 tick; mostly the AbstractContextDiodeBlock implementation */
public class ContextComparatorBlock extends AbstractContextDiodeBlock {
    /**
     * Blockstate property flipped by right-click and read on every shouldTurnOn evaluation.
     */
    public static final EnumProperty<ComparatorMode> MODE = EnumProperty.create("mode", ComparatorMode.class);
    /**
     * Serializes only the dust type and block properties; MODE, FACING and POWERED live in the
     * blockstate.
     */
    public static final MapCodec<ContextComparatorBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            DustType.CODEC.fieldOf("dust_type").forGetter(AbstractContextDiodeBlock::dustType),
            propertiesCodec()
    ).apply(instance, ContextComparatorBlock::new));

    public ContextComparatorBlock(DustType type, BlockBehaviour.Properties properties) {
        super(type, properties);
        // New placements start in MATCH mode, unpowered and facing north.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(MODE, ComparatorMode.MATCH)
                .setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends DiodeBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, MODE, POWERED);
    }

    /**
     * The delay is counted in game ticks, so 2 equals one redstone tick.
     */
    @Override
    protected int getDelay(BlockState state) { return 2; } // one redstone tick

    /**
     * Ignores state and side: any wire whose type this comparator's type accepts payloads from may
     * connect from any direction.
     */
    @Override
    public boolean connectsToDust(BlockState state, DustType type, @Nullable Direction side) {
        return this.dustType().acceptsPayloadFrom(type);
    }

    /**
     * Every comparator gets a ContextComparatorBlockEntity, which holds the latch, link color and
     * player filter read below.
     */
    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ContextComparatorBlockEntity(pos, state);
    }

    // The output is always full strength.
    @Override
    protected int getOutputSignal(BlockGetter level, BlockPos pos, BlockState blockState) { return 15; }

    /**
     * At most three walks per check: the rear first, then both sides only in MATCH mode and only
     * when the rear is non-empty.
     */
    @Override
    protected boolean shouldTurnOn(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        DustType type = this.dustType();
        Payload rear = LevelWalk.collectFrom(level, pos, facing, type, ServerConfig.dustWalkNodeCap());
        // An empty rear keeps the output off in both modes, before any side or filter lookup.
        if (rear.isEmpty()) return false;

        return switch (state.getValue(MODE)) {
            case MATCH ->
                    // the rear must share at least one entry with the dust on either side
                    rear.intersects(sidePayload(level, pos, facing, type));
            case FILTER -> matchesFilter(level, pos, rear);
        };
    }

    /**
     * Merges both side networks, e.g. facing NORTH reads EAST and WEST, so a match on either side
     * is enough.
     */
    private Payload sidePayload(Level level, BlockPos pos, Direction facing, DustType type) {
        Payload clockwise = LevelWalk.collectFrom(level, pos, facing.getClockWise(), type, ServerConfig.dustWalkNodeCap());
        Payload counterClockwise = LevelWalk.collectFrom(level, pos, facing.getCounterClockWise(), type, ServerConfig.dustWalkNodeCap());
        return clockwise.union(counterClockwise);
    }

    private boolean matchesFilter(Level level, BlockPos pos, Payload rear) {
        // Without a ContextComparatorBlockEntity there is no filter to compare against, so the
        // result is off.
        if (!(level.getBlockEntity(pos) instanceof ContextComparatorBlockEntity be)) return false;
        // Colorable types ignore the player filter and test the link color only.
        if (this.dustType().isColorable()) return rear.containsColor(be.getLinkColor());

        String name = be.playerFilter();
        if (name.isEmpty()) return false; // an empty filter matches nothing
        // Only players found by UUID in this level can match; ids that resolve to null are
        // skipped. Names compare case-insensitively, so a filter of ABC matches abc.
        for (UUID id : rear.players()) {
            Player player = level.getPlayerByUUID(id);
            if (player != null && player.getGameProfile().getName().equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    // --- interaction ---

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Mod items skip the block's own interaction so the item's use handles the click; any
        // other item falls through to useWithoutItem.
        if (yieldsToModTool(stack)) return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Players who may not build cannot change the mode or open the filter screen.
        if (!player.getAbilities().mayBuild) return InteractionResult.PASS;
        if (player.isSecondaryUseActive()) {
            // The screen opens on the client only, while both sides return success so the click
            // counts as consumed.
            if (!this.dustType().isColorable()) {
                if (level.isClientSide) openFilterScreen(level, pos);
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
            // Sneaking on a colorable type does nothing here, leaving the click to other handlers.
            return InteractionResult.PASS;
        }
        return cycleMode(state, level, pos, player);
    }

    private static void openFilterScreen(Level level, BlockPos pos) {
        // Called on the client only
        if (level.getBlockEntity(pos) instanceof ContextComparatorBlockEntity be) {
            ClientHooks.openConfigScreen(pos, be.config());
        }
    }

    /**
     * Flips between MATCH and FILTER, plays the comparator click and re-checks the inputs under
     * the new mode.
     */
    private InteractionResult cycleMode(BlockState state, Level level, BlockPos pos, Player player) {
        BlockState next = state.setValue(MODE, state.getValue(MODE).next());
        // A higher pitch marks the switch into FILTER: 0.55 against 0.5.
        float pitch = next.getValue(MODE) == ComparatorMode.FILTER ? 0.55F : 0.5F;
        // Passing the player means the server does not send the sound back to that player, whose
        // own client plays it.
        level.playSound(player, pos, SoundEvents.COMPARATOR_CLICK, SoundSource.BLOCKS, 0.3F, pitch); // sfx same as vanilla comp
        // Sends the new state to clients without notifying neighbours, so the tick check that
        // follows is what re-evaluates the output.
        level.setBlock(pos, next, Block.UPDATE_CLIENTS);
        // re-evaluate the inputs under the new mode
        this.checkTickOnNeighbor(level, pos, next);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    // --- lifecycle ---
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Called before the inherited removal logic runs.
        LinkedBlockLifecycle.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // The picked item carries the block's link color.
        return LinkedBlockLifecycle.withLinkColor(super.getCloneItemStack(level, pos, state), level, pos);
    }
}
