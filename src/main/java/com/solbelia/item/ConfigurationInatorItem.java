/*
 * Turns the held item into a clipboard for the settings of block entities that implement
 * Configurable. Plain use on such a block opens its settings screen on the client. Sneak-use on it
 * either copies or applies settings. With an empty clipboard it stores the block's registry id and
 * a saved settings tag on the stack as two data components. Otherwise it loads the stored tag into
 * a block with the same registry id and resyncs that block. Sneak-use in the air removes both
 * components, and the tooltip shows the stored id as a block name.
 */
package com.solbelia.item;

import com.solbelia.block.config.Configurable;
import com.solbelia.client.ClientHooks;
import com.solbelia.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The Configuration-inator: copies any {@link Configurable} block's settings onto itself and stamps them onto the next one. */
public class ConfigurationInatorItem extends Item {

    public ConfigurationInatorItem(Properties properties) {
        super(properties);
    }

    // ------------------------------------------------------------------
    // Applying to a block
    // ------------------------------------------------------------------

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // With no player, PASS is returned before the block is looked at, so neither path runs.
        if (player == null) return InteractionResult.PASS;

        // Sneaking picks copy-or-apply; plain use picks the settings screen.
        return player.isSecondaryUseActive()
                ? copyOrApply(level, pos, player, stack)
                : openScreen(level, pos);
    }

    /**
     * Plain use on a {@link Configurable} block: open its settings screen. Sneak + use on the
     * same block copies or applies settings instead (see {@link #copyOrApply}).
     */
    private InteractionResult openScreen(Level level, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof Configurable configurable)) return InteractionResult.PASS;
        // The screen opens only on the client; sidedSuccess then gives SUCCESS there and CONSUME
        // on the server.
        if (level.isClientSide) openScreenOnClient(pos, configurable);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The client-only half of {@link #openScreen}, forwarded to {@link ClientHooks}. */
    private static void openScreenOnClient(BlockPos pos, Configurable configurable) {
        ClientHooks.openConfigScreen(pos, configurable.config());
    }

    private InteractionResult copyOrApply(Level level, BlockPos pos, Player player, ItemStack stack) {
        if (!(level.getBlockEntity(pos) instanceof Configurable configurable)) return InteractionResult.PASS;
        // The client only reports success; every change to the stack and the block happens on the
        // server below.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        BlockState state = level.getBlockState(pos);
        // The type is compared as an exact registry-id string, so two different Configurable
        // blocks never share settings.
        String clickedType = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        String storedType = stack.get(ModDataComponents.CONFIG_SOURCE.get());

        // Whether the clipboard is empty depends only on CONFIG_SOURCE; CONFIG_DATA is read only
        // when applying.
        if (storedType == null) {
            // Clipboard is empty: copy this block's settings.
            stack.set(ModDataComponents.CONFIG_SOURCE.get(), clickedType);
            stack.set(ModDataComponents.CONFIG_DATA.get(), configurable.config().save(level.registryAccess()));
            player.displayClientMessage(Component.translatable(
                    "minigames_rewired.inator.copied", state.getBlock().getName()), true);
            return InteractionResult.CONSUME;
        }

        // On a type mismatch nothing is changed, the stored data stays, and the red message names
        // the stored block type.
        if (!storedType.equals(clickedType)) {
            player.displayClientMessage(Component.translatable(
                            "minigames_rewired.inator.wrong_type", blockName(storedType))
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }

        // If a source id is stored but no data, the method falls through to CONSUME with no change
        // and no message.
        CompoundTag data = stack.get(ModDataComponents.CONFIG_DATA.get());
        if (data != null) {
            // Apply the stored settings, then force the BE + client to resync.
            configurable.config().load(level.registryAccess(), data);
            // Runs after load, so it sees the newly applied settings.
            configurable.refreshSharedFields(level);
            // The block entity is fetched again; if it is gone, load has still happened but the
            // change mark and client update are skipped.
            BlockEntity target = level.getBlockEntity(pos);
            if (target != null) {
                target.setChanged();
                // Old and new state are the same block state, so this only pushes the block to
                // clients with every update flag.
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            }
            player.displayClientMessage(Component.translatable(
                    "minigames_rewired.inator.applied", state.getBlock().getName()), true);
        }
        return InteractionResult.CONSUME;
    }

    // ------------------------------------------------------------------
    // Clearing
    // ------------------------------------------------------------------

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Clearing happens only on the server and only while sneaking; plain use in the air
        // changes nothing but still reports success.
        if (player.isSecondaryUseActive() && !level.isClientSide) {
            stack.remove(ModDataComponents.CONFIG_SOURCE.get());
            stack.remove(ModDataComponents.CONFIG_DATA.get());
            player.displayClientMessage(Component.translatable("minigames_rewired.inator.cleared"), true);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    // ------------------------------------------------------------------
    // Tooltip
    // ------------------------------------------------------------------

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        String storedType = stack.get(ModDataComponents.CONFIG_SOURCE.get());
        // Like copyOrApply, the tooltip treats the stack as empty only when CONFIG_SOURCE is
        // absent.
        if (storedType == null) {
            tooltip.add(Component.translatable("minigames_rewired.inator.tooltip_empty"));
        } else {
            tooltip.add(Component.translatable("minigames_rewired.inator.tooltip_data", blockName(storedType)));
        }
    }

    /** Human-readable block name for a stored registry id, falling back to the raw id. */
    private static Component blockName(String registryId) {
        // An id no longer in the block registry shows as its raw text instead of a translated
        // name.
        return BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(registryId))
                .map(Block::getName)
                .orElseGet(() -> Component.literal(registryId));
    }
}
