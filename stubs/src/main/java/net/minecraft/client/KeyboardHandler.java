// Stand-in for Minecraft's KeyboardHandler: key presses and typed characters go to the open screen;
// keeps which keys are held (what Screen.hasShiftDown reads).
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> held = new HashSet<>();

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // Stand-in signature (no window handle); action is GLFW_PRESS, GLFW_REPEAT or GLFW_RELEASE.
    public void keyPress(int key, int scanCode, int action, int modifiers) {
        if (action == GLFW.GLFW_RELEASE) {
            held.remove(key);
            return;
        }
        held.add(key);
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.keyPressed(key, scanCode, modifiers);
        }
    }

    // Stand-in signature (no window handle).
    public void charTyped(int codePoint, int modifiers) {
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (Character.charCount(codePoint) == 1) {
                screen.charTyped((char) codePoint, modifiers);
            } else {
                for (char c : Character.toChars(codePoint)) {
                    screen.charTyped(c, modifiers);
                }
            }
        }
    }

    // Stand-in for InputConstants.isKeyDown(window, key).
    public boolean isKeyDown(int key) {
        return held.contains(key);
    }
}
