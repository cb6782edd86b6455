/*
 * Builds the three widgets that edit one colour-count entry inside a list editor: a hex box, a
 * digits-only count box, and a toggle between a counted entry and a rest entry. Each widget's
 * callback rebuilds a whole value from the current text of both boxes plus the toggle state and
 * hands it to the caller's change handler. It does so only while the hex text parses as a colour.
 */
package com.solbelia.client.screen;

import com.solbelia.core.color.HexColor;
import com.solbelia.core.config.ColorCount;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/** Editable {@code ColorCount} row: a hex colour, a count, and a "rest" toggle that swaps the count for the rest marker. */
public class ColorCountRow implements RowEditor<ColorCount> {

	private static final int HEX_WIDTH = 68;
	private static final int COUNT_WIDTH = 44;
	private static final int GAP = 4;

	@Override
	public ColorCount blank() {
		return ColorCount.of(0xFFFFFF, 1);
	}

	@Override
	public List<AbstractWidget> widgets(Font font, int x, int y, int width, ColorCount value, Consumer<ColorCount> onChange) {
		// This is a one-element array so that the lambdas below can flip the rest flag after they
		// are created, since a plain local captured by a lambda must be effectively final.
		boolean[] rest = {value.isRest()};

		EditBox hex = new EditBox(font, x, y, HEX_WIDTH, 20, Component.translatable("minigames_rewired.screen.list.colour"));
		hex.setMaxLength(7);
		hex.setValue(HexColor.format(value.colour()));

		EditBox count = new EditBox(font, x + HEX_WIDTH + GAP, y, COUNT_WIDTH, 20, Component.translatable("minigames_rewired.screen.list.count"));
		count.setMaxLength(4);
		// Only digits pass the filter, so no sign can be typed, but the box can still be emptied,
		// and build then turns that into a count of 0.
		count.setFilter(text -> text.isEmpty() || text.matches("\\d*"));
		count.setValue(value.isRest() ? "" : String.valueOf(value.count()));
		count.setEditable(!value.isRest());

		// Unparseable hex text sends nothing, so the list keeps the last colour that parsed until
		// the text becomes valid again.
		hex.setResponder(text -> HexColor.parse(text).ifPresent(colour -> onChange.accept(build(colour, count.getValue(), rest[0]))));
		count.setResponder(text -> HexColor.parse(hex.getValue()).ifPresent(colour -> onChange.accept(build(colour, text, rest[0]))));
		Button toggle = Button.builder(label(rest[0]), button -> {
			rest[0] = !rest[0];
			count.setEditable(!rest[0]);
			button.setMessage(label(rest[0]));
			HexColor.parse(hex.getValue()).ifPresent(colour -> onChange.accept(build(colour, count.getValue(), rest[0])));
		}).bounds(x + HEX_WIDTH + COUNT_WIDTH + 2 * GAP, y, Math.max(28, width - HEX_WIDTH - COUNT_WIDTH - 2 * GAP), 20).build();

		return List.of(hex, count, toggle);
	}

	private static Component label(boolean rest) {
		return Component.literal(rest ? "rest" : "#");
	}

	/**
	 * Rest wins over any count text. Otherwise the four-digit limit keeps parseInt in range, and
	 * empty text throws and becomes 0: with colour 0x00FF00 and count text "", the result is
	 * of(0x00FF00, 0).
	 */
	private static ColorCount build(int colour, String countText, boolean rest) {
		if (rest) {
			return ColorCount.rest(colour);
		}
		try {
			return ColorCount.of(colour, Integer.parseInt(countText));
		} catch (NumberFormatException halfTyped) {
			return ColorCount.of(colour, 0);
		}
	}
}
