package com.solbelia.item;

import com.solbelia.block.ColorableBlockEntity;
import com.solbelia.client.ClientHooks;
import com.solbelia.core.color.HexColor;
import com.solbelia.core.color.Palette;
import com.solbelia.registry.ModDataComponents;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Paints a {@link ColorableBlockEntity} to the brush's current colour, and samples colours back
 * out of the world:
 *
 * <ul>
 *   <li><strong>Use on a colourable block</strong> - apply the current colour to it.</li>
 *   <li><strong>Sneak + use on a colourable block</strong> - eyedropper: pick up its colour as the
 *       new current colour.</li>
 *   <li><strong>Sneak + use in the air</strong> - open the colour screen.</li>
 *   <li><strong>Plain use in the air</strong> - do nothing.</li>
 * </ul>
 */
public class PaintbrushItem extends Item {

    public PaintbrushItem(Properties properties) {
        super(properties);
    }

    // ------------------------------------------------------------------
    // State accessors
    // ------------------------------------------------------------------

    /** The colour currently loaded on this brush; white when unset. */
    public static int currentColor(ItemStack stack) {
        Integer stored = stack.get(ModDataComponents.LINK_COLOR.get());
        // An unset colour reads as white (0xFFFFFF). A stored value is clamped again on read as
        // well as on write.
        return stored == null ? 0xFFFFFF : HexColor.clamp(stored);
    }

    public static void setCurrentColor(ItemStack stack, int color) {
        stack.set(ModDataComponents.LINK_COLOR.get(), HexColor.clamp(color));
    }

    /** The bound palette, or empty if none is bound. */
    public static Optional<Palette> palette(ItemStack stack) {
        return Optional.ofNullable(stack.get(ModDataComponents.PALETTE.get()));
    }

    /** The brush's current position in its palette; {@code 0} when unset. */
    public static int paletteIndex(ItemStack stack) {
        Integer stored = stack.get(ModDataComponents.PALETTE_INDEX.get());
        // The index is not bounded here. The tooltip passes it through Palette.cycle before using
        // it.
        return stored == null ? 0 : stored;
    }

    public static void setPaletteIndex(ItemStack stack, int index) {
        stack.set(ModDataComponents.PALETTE_INDEX.get(), index);
    }

    // ------------------------------------------------------------------
    // Block interaction
    // ------------------------------------------------------------------

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockEntity be = level.getBlockEntity(context.getClickedPos());
        // A missing player counts as not sneaking, so a playerless use on a colourable block
        // paints it.
        boolean sneaking = player != null && player.isSecondaryUseActive();

        // The colourable check comes before the sneak check, so sneaking on such a block picks its
        // colour instead of opening the screen.
        if (be instanceof ColorableBlockEntity colorable) {
            // Sneaking reads the block's colour; plain use paints.
            return sneaking ? eyedropper(level, player, stack, colorable)
                           : apply(level, player, stack, colorable);
        }

        // Not a colourable block: sneaking opens the screen, plain use does nothing.
        if (sneaking) {
            // Sneaking on any other block opens the screen, the same as sneaking in the air.
            openScreen(level, stack, context.getHand());
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    private InteractionResult apply(Level level, Player player, ItemStack stack, ColorableBlockEntity colorable) {
        // The colour is read on both sides, but the block is changed only on the server.
        int color = currentColor(stack);
        if (!level.isClientSide) {
            colorable.setLinkColor(color);
            if (player != null) {
                player.displayClientMessage(
                        Component.translatable("minigames_rewired.paintbrush.applied", coloredHex(color)), true);
            }
            // A null player makes the sound play for everyone nearby, including the user.
            level.playSound(null, colorable.getBlockPos(), SoundEvents.DYE_USE, SoundSource.BLOCKS, 0.8f, 1.0f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The eyedropper: copies the block's colour onto the brush. */
    private InteractionResult eyedropper(
            Level level, Player player, ItemStack stack, ColorableBlockEntity colorable) {
        int color = colorable.getLinkColor();
        if (!level.isClientSide) {
            // setCurrentColor clamps the picked colour before storing it.
            setCurrentColor(stack, color);
            if (player != null) {
                player.displayClientMessage(
                        Component.translatable("minigames_rewired.paintbrush.copied", coloredHex(color)), true);
            }
            level.playSound(null, colorable.getBlockPos(), SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.6f, 1.6f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    // ------------------------------------------------------------------
    // Colour screen
    // ------------------------------------------------------------------

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isSecondaryUseActive()) {
            openScreen(level, stack, hand);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // Plain use in the air passes so other handlers can act.
        return InteractionResultHolder.pass(stack);
    }

    /** Opening a screen is client-only, so route to {@link ClientHooks}. */
    private static void openScreen(Level level, ItemStack stack, InteractionHand hand) {
        // This is a no-op on the server, so callers may invoke it on both sides.
        if (level.isClientSide) ClientHooks.openPaintbrushScreen(stack, hand);
    }

    /** The hex code rendered in its own colour. */
    private static Component coloredHex(int color) {
        return Component.literal(HexColor.format(color))
                .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(color)));
    }

    // ------------------------------------------------------------------
    // Tooltip
    // ------------------------------------------------------------------

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        int color = currentColor(stack);
        tooltip.add(coloredHex(color));

        Optional<Palette> palette = palette(stack);
        // With no palette bound, the translated "none" text is resolved to a plain string to fill
        // the name slot.
        tooltip.add(Component.translatable("minigames_rewired.paintbrush.palette",
                palette.map(Palette::name)
                        .orElseGet(() -> Component.translatable("minigames_rewired.paintbrush.palette_none")
                                .getString())));

        // Position and label within a non-empty palette, tinted with that slot's colour.
        palette.filter(p -> !p.isEmpty()).ifPresent(p -> {
            // The stored index goes through cycle before use and is shown one-based: index 2 in a
            // palette of 5 reads "3" of 5.
            int index = p.cycle(paletteIndex(stack), 0);
            tooltip.add(
                    Component.translatable("minigames_rewired.paintbrush.palette_position",
                                    index + 1, p.size(), p.labelAt(index).orElse(""))
                            .withStyle(Style.EMPTY.withColor(
                                    TextColor.fromRgb(p.colorAt(index).orElse(color)))));
        });
    }
}
