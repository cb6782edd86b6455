// Stand-in for Minecraft's MouseHandler: moves, presses and scrolls (in GUI-scaled coordinates) go to
// the open screen, or, with no screen, to the interaction keys and the hotbar; NeoForge's scroll
// events come first and may cancel.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // Stand-in signature (no window handle). Moving re-renders the open screen, as the next frame would.
    public void onMove(double x, double y) {
        double dragX = x - xpos;
        double dragY = y - ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (activeButton != -1) {
                screen.mouseDragged(x, y, activeButton, dragX, dragY);
            }
            minecraft.renderScreen(0.0F);
        }
    }

    // Stand-in signature (no window handle); action is GLFW_PRESS or GLFW_RELEASE.
    public void onPress(int button, int action, int modifiers) {
        boolean press = action == GLFW.GLFW_PRESS;
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (press) {
                activeButton = button;
                screen.mouseClicked(xpos, ypos, button);
            } else {
                activeButton = -1;
                screen.mouseReleased(xpos, ypos, button);
            }
            return;
        }
        if (!press) {
            return;
        }
        if (button == minecraft.options.keyUse.getDefaultKey()) {
            minecraft.startUseItem();
        } else if (button == minecraft.options.keyPickItem.getDefaultKey()) {
            minecraft.pickBlock();
        }
    }

    // Stand-in signature (no window handle).
    public void onScroll(double xOffset, double yOffset) {
        Screen screen = minecraft.screen;
        if (screen != null) {
            ScreenEvent.MouseScrolled.Pre event = new ScreenEvent.MouseScrolled.Pre(screen, xpos, ypos, xOffset, yOffset);
            if (!NeoForge.EVENT_BUS.post(event).isCanceled()) {
                screen.mouseScrolled(xpos, ypos, xOffset, yOffset);
            }
        } else if (minecraft.player != null) {
            if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(xOffset, yOffset, xpos, ypos)).isCanceled()) {
                return;
            }
            int step = (int) Math.signum(yOffset == 0 ? -xOffset : yOffset);
            if (step != 0 && !minecraft.player.isSpectator()) {
                minecraft.player.getInventory().selected = Math.floorMod(minecraft.player.getInventory().selected - step, 9);
            }
        }
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }
}
