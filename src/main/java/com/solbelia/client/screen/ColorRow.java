/*
 * Builds a single hex text box for one colour entry, sized to the whole row width. An edit that
 * parses as a colour is passed to the change handler, and other text is ignored, so the last good
 * colour stays stored.
 */
package com.solbelia.client.screen;

import com.solbelia.core.color.HexColor;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/** Editable hex colour row (stored as a plain {@code Integer}). */
public class ColorRow implements RowEditor<Integer> {

	@Override
	public Integer blank() {
		// New rows start as white.
		return 0xFFFFFF;
	}

	@Override
	public List<AbstractWidget> widgets(Font font, int x, int y, int width, Integer value, Consumer<Integer> onChange) {
		EditBox hex = new EditBox(font, x, y, width, 20, Component.translatable("minigames_rewired.screen.list.colour"));
		hex.setMaxLength(7);
		hex.setValue(HexColor.format(value));
		hex.setResponder(text -> HexColor.parse(text).ifPresent(onChange::accept));
		return List.of(hex);
	}
}
