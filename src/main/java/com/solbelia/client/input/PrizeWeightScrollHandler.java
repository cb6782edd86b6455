package com.solbelia.client.input;

import com.solbelia.client.screen.PrizeDispenserScreen;
import com.solbelia.net.AdjustPrizeWeightPacket;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Shift + scroll over an adjustable slot of the prize dispenser screen asks the server to change
 * that entry's weight by one step per scroll direction; the client changes nothing locally.
 */
@EventBusSubscriber(modid = "minigames_rewired", value = Dist.CLIENT)
public final class PrizeWeightScrollHandler {
    private PrizeWeightScrollHandler() {}

    /**
     * Runs at the highest priority, so cancelling keeps later listeners and the screen itself from
     * also handling the shift-scroll.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseScrolled(ScreenEvent.MouseScrolled.Pre event) {
        if (!(event.getScreen() instanceof PrizeDispenserScreen screen) || !Screen.hasShiftDown()) {
            return;
        }
        // One step per event, in the scroll direction.
        int delta = (int) Math.signum(event.getScrollDeltaY());
        // Scroll amounts are reduced to their sign; for example, 2.5 gives +1 and -0.3 gives -1. A
        // zero delta changes nothing.
        if (delta == 0) return;
        int slot = screen.adjustableSlotUnderMouse();
        // A negative value means no adjustable slot is under the mouse, and then the scroll is
        // left to the screen.
        if (slot < 0) return;
        PacketDistributor.sendToServer(new AdjustPrizeWeightPacket(slot, delta));
        // The event is cancelled only after a request was sent, so plain scrolling is untouched.
        event.setCanceled(true);
    }
}
