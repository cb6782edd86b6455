/*
 * Client-side input hook: while sneaking with no screen open and a paintbrush that has a non-empty
 * palette in the main hand, each mouse-wheel step sends a one-step palette cycle request to the
 * server and consumes the scroll. Any other scroll passes through untouched.
 */
package com.solbelia.client;

import com.solbelia.core.color.Palette;
import com.solbelia.item.PaintbrushItem;
import com.solbelia.net.CyclePalettePacket;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Forwards client inputs to the server. Scroll cycles a paintbrush's palette. */
@EventBusSubscriber(modid = "minigames_rewired", value = Dist.CLIENT)
public final class ClientInputHandler {

    private ClientInputHandler() {}

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Plain scrolling and scrolling inside any open screen keep their usual behaviour; only
        // sneaking with no screen open is taken over.
        if (player == null || minecraft.screen != null || !player.isShiftKeyDown()) {
            return;
        }
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (!(stack.getItem() instanceof PaintbrushItem)) {
            return;
        }
        Optional<Palette> palette = PaintbrushItem.palette(stack);
        // A brush with no palette or an empty one has nothing to cycle, so the scroll is left
        // alone.
        if (palette.isEmpty() || palette.get().isEmpty()) {
            return;
        }
        double scroll = event.getScrollDeltaY();
        if (scroll == 0) {
            return;
        }
        // Only the sign of the delta counts: 3.0 sends 1 and -0.5 sends -1, so each event moves
        // one step at most.
        PacketDistributor.sendToServer(new CyclePalettePacket(scroll > 0 ? 1 : -1));
        // Cancelling stops the hotbar from also changing slot on the same scroll.
        event.setCanceled(true);
    }
}
