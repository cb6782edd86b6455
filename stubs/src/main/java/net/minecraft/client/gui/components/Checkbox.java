// Stand-in for Minecraft's Checkbox: a box with a label beside it that toggles when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    private static final int SPACING = 4;
    private boolean selected;
    private final Checkbox.OnValueChange onValueChange;
    private final Font font;

    Checkbox(int x, int y, Component message, Font font, boolean selected, Checkbox.OnValueChange onValueChange) {
        super(x, y, getBoxSize(font) + SPACING + font.width(message), getBoxSize(font), message);
        this.font = font;
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Checkbox.Builder builder(Component message, Font font) {
        return new Checkbox.Builder(message, font);
    }

    public static int getBoxSize(Font font) {
        return font.lineHeight + 8;
    }

    @Override
    public void onPress() {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Only the title is narrated here; Minecraft also adds focused or hovered usage narration
        // while the checkbox is active.
        output.add(NarratedElementType.TITLE, createNarrationMessage());
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int box = getBoxSize(font);
        // An outline and a filled square stand in for the checkbox sprites that Minecraft draws.
        guiGraphics.renderOutline(getX(), getY(), box, box, 0xFFA0A0A0);
        if (selected) {
            guiGraphics.fill(getX() + 3, getY() + 3, getX() + box - 3, getY() + box - 3, 0xFFFFFFFF);
        }
        guiGraphics.drawString(font, getMessage(), getX() + box + SPACING, getY() + (height - font.lineHeight) / 2 + 1,
                0xE0E0E0);
    }

    public interface OnValueChange {
        Checkbox.OnValueChange NOP = (checkbox, value) -> {
        };

        void onValueChange(Checkbox checkbox, boolean value);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private boolean selected;
        private Checkbox.OnValueChange onValueChange = Checkbox.OnValueChange.NOP;

        Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Checkbox.Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Checkbox.Builder onValueChange(Checkbox.OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Checkbox.Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Checkbox build() {
            return new Checkbox(x, y, message, font, selected, onValueChange);
        }
    }
}
