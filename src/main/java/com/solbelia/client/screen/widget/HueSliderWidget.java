/*
 * Draws a vertical strip of fully saturated, full-value hues and turns clicks and drags into a
 * hue, which it reports through onChange. Hue runs from 0 at the top row to 1 at the bottom row.
 * setHue clamps to that range for external calls and mouse input alike, so the callback always
 * receives a value in 0..1.
 */
package com.solbelia.client.screen.widget;

import com.solbelia.core.color.HexColor;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Vertical hue strip: drag or click anywhere to pick the hue. */
public class HueSliderWidget extends AbstractWidget {
	private final Consumer<Float> onChange;
	private float hue;

	public HueSliderWidget(int x, int y, int width, int height, Consumer<Float> onChange) {
		super(x, y, width, height, Component.empty());
		this.onChange = onChange;
	}

	public void setHue(float hue) {
		this.hue = Math.max(0f, Math.min(1f, hue));
	}

	@Override
	protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		for (int dy = 0; dy < height; dy++) {
			// One fill per pixel row. Row height - 1 maps exactly to hue 1.
			float h = dy / (float) (height - 1);
			graphics.fill(getX(), getY() + dy, getX() + width, getY() + dy + 1,
					0xFF000000 | HexColor.fromHsv(h, 1f, 1f));
		}
		graphics.renderOutline(getX() - 1, getY() - 1, width + 2, height + 2, 0xFF000000);
		int handleY = getY() + Math.round(hue * (height - 1));
		// The handle is a 3-pixel black bar reaching two pixels past the strip on each side, with
		// a 1-pixel white line drawn over its middle.
		graphics.fill(getX() - 2, handleY - 1, getX() + width + 2, handleY + 2, 0xFF000000);
		graphics.fill(getX() - 1, handleY, getX() + width + 1, handleY + 1, 0xFFFFFFFF);
	}

	@Override
	public void onClick(double mouseX, double mouseY) {
		apply(mouseY);
	}

	@Override
	protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
		apply(mouseY);
	}

	private void apply(double mouseY) {
		// Same mapping as rendering, inverted. With height 100, a mouse 33 pixels below the top
		// gives hue 1/3.
		setHue((float) ((mouseY - getY()) / (height - 1)));
		onChange.accept(hue);
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput output) {
		output.add(NarratedElementType.TITLE, Component.literal("Hue slider"));
	}
}
