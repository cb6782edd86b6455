/*
 * Supplies item-stack rows that can only be viewed. Each value becomes one inactive 20-pixel-high
 * label that draws the item's icon and its hover name. canAdd returns false so no rows can be
 * added, and blank returns the empty stack.
 */
package com.solbelia.client.screen;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.world.item.ItemStack;

/**
 * A non-interactive row showing an item stack with its name. No add: the set of rows is fixed.
 */
public class StackRowEditor implements RowEditor<ItemStack> {
	@Override
	public ItemStack blank() {
		return ItemStack.EMPTY;
	}

	@Override
	public List<AbstractWidget> widgets(Font font, int x, int y, int width, ItemStack value, Consumer<ItemStack> onChange) {
		return List.of(new StackLabel(x, y, width, value));
	}

	@Override
	public boolean canAdd() {
		return false;
	}

	private static final class StackLabel extends AbstractWidget {
		private final ItemStack stack;

		StackLabel(int x, int y, int width, ItemStack stack) {
			super(x, y, width, 20, stack.getHoverName());
			this.stack = stack;
			// Inactive, so the label ignores clicks and acts as display only.
			active = false;
		}

		@Override
		protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
			// The icon sits 2 pixels in; the name starts 22 pixels in, just past the 16-pixel
			// icon, and is set 6 pixels down.
			graphics.renderItem(stack, getX() + 2, getY() + 2);
			graphics.drawString(Minecraft.getInstance().font, stack.getHoverName(),
					getX() + 22, getY() + 6, 0xE0E0E0);
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput output) {
			defaultButtonNarrationText(output);
		}
	}
}
