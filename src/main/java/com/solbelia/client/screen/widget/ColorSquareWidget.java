/*
 * Draws a square of colours at one fixed hue, with saturation rising left to right and value
 * falling top to bottom, and turns clicks and drags into a saturation/value pair. The owner pushes
 * state in through setHue and setSaturationValue. Mouse input goes through apply, which clamps via
 * setSaturationValue and then passes the clamped pair to onChange. Rendering reads the stored hue,
 * saturation and value every frame, so the crosshair follows both mouse-driven and externally set
 * changes.
 */
package com.solbelia.client.screen.widget;

import com.solbelia.core.color.HexColor;

import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Blocky saturation/value square: drag or click anywhere to pick S and V at the current hue. */
public class ColorSquareWidget extends AbstractWidget {
	/**
	 * Side in pixels of each filled block, so the square is drawn with one fill per 2x2 block
	 * rather than one per pixel.
	 */
	private static final int CELL = 2;

	private final BiConsumer<Float, Float> onChange;
	private float hue;
	private float saturation;
	private float value;

	public ColorSquareWidget(int x, int y, int size, BiConsumer<Float, Float> onChange) {
		super(x, y, size, size, Component.empty());
		this.onChange = onChange;
	}

	public void setHue(float hue) { this.hue = hue; }

	public void setSaturationValue(float saturation, float value) {
		this.saturation = Math.max(0f, Math.min(1f, saturation));
		this.value = Math.max(0f, Math.min(1f, value));
	}

	@Override
	protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		for (int dx = 0; dx < width; dx += CELL) {
			// Dividing by width - 1 maps column 0 to saturation 0 and the last pixel column to 1.
			// With width 100, the last cell starts at column 98 and gets about 0.99.
			float s = dx / (float) (width - 1);
			for (int dy = 0; dy < height; dy += CELL) {
				float v = 1f - dy / (float) (height - 1);
				int rgb = HexColor.fromHsv(hue, s, v);
				// Clamping the far edge keeps a final cell inside the widget when the size is odd.
				// For example, size 101 leaves a 1-pixel cell at dx 100.
				graphics.fill(getX() + dx, getY() + dy,
						Math.min(getX() + dx + CELL, getX() + width),
						Math.min(getY() + dy + CELL, getY() + height),
						0xFF000000 | rgb);
			}
		}
		graphics.renderOutline(getX() - 1, getY() - 1, width + 2, height + 2, 0xFF000000);
		drawCrosshair(graphics);
	}

	private void drawCrosshair(GuiGraphics graphics) {
		// Inverse of the mapping in apply, so the crosshair centre lands on the pixel that
		// produced the stored pair.
		int cx = getX() + Math.round(saturation * (width - 1));
		int cy = getY() + Math.round((1f - value) * (height - 1));
		graphics.renderOutline(cx - 3, cy - 3, 7, 7, 0xFFFFFFFF);
		graphics.renderOutline(cx - 2, cy - 2, 5, 5, 0xFF000000);
	}

	@Override
	public void onClick(double mouseX, double mouseY) {
		apply(mouseX, mouseY);
	}

	@Override
	protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
		apply(mouseX, mouseY);
	}

	private void apply(double mouseX, double mouseY) {
		// Drags can leave the square and produce values outside 0..1. For example, 10 pixels above
		// a 100-high square gives v = 1 + 10/99, about 1.10, which setSaturationValue clamps to 1
		// before the callback sees it.
		float s = (float) ((mouseX - getX()) / (width - 1));
		float v = 1f - (float) ((mouseY - getY()) / (height - 1));
		setSaturationValue(s, v);
		onChange.accept(saturation, value);
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput output) {
		output.add(NarratedElementType.TITLE, Component.literal("Saturation and value picker"));
	}
}
