/*
 * Shows one control per field of the config schema, choosing the widget by the field's type, and
 * writes every edit into a copy of the values taken at construction. List fields open a separate
 * editor screen. That screen's onClose copies its rows back into the copy and refreshes the
 * button's entry count. Pressing Done sends the whole copy, serialised with the client level's
 * registry access, to the server for this block position, then closes. The row layout is computed
 * the same way in init and render, so labels drawn at render time line up with their widgets.
 */
package com.solbelia.client.screen;

import com.solbelia.core.color.HexColor;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigFieldType;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.scoreboard.ScoreboardLine;
import com.solbelia.net.SetConfigPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.StringRepresentable;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * One row per schema field, with a control matching its type. Edits go to a copy that is sent to the server when Done is pressed. List fields get a button that opens their own editor and shows how many entries they hold.
 */
public class ConfigScreen extends Screen {

	private static final int ROW_HEIGHT = 24;
	private static final int WIDGET_WIDTH = 160;
	private static final int LABEL_GAP = 8;
	/** How far the controls are shifted right of centre, leaving room for the labels. */
	private static final int LABEL_INSET = 40;

	private final BlockPos pos;
	private final ConfigValues values;

	public ConfigScreen(BlockPos pos, ConfigValues values) {
		super(Component.translatable("minigames_rewired.screen.config.title"));
		this.pos = pos;
		// Edit a copy, so nothing is sent until Done is pressed.
		this.values = values.copy();
	}

	@Override
	protected void init() {
		int rows = values.schema().fields().size();
		// The rows are centred vertically and then lifted 24 pixels: with height 240 and 5 fields,
		// the top is 120 - 60 - 24 = 36.
		int top = topRow(rows);
		int left = widgetLeft();

		int row = 0;
		for (ConfigField<?> field : values.schema().fields()) {
			addRenderableWidget(widgetFor(field, left, top + row * ROW_HEIGHT));
			row++;
		}

		// Done sits 8 pixels below the last field row.
		addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onDone())
								.bounds(width / 2 - 60, top + rows * ROW_HEIGHT + 8, 120, 20)
								.build());
	}

	private int topRow(int rows) {
		return height / 2 - (rows * ROW_HEIGHT) / 2 - 24;
	}

	private int widgetLeft() {
		// With width 400 the controls start at 200 - 80 + 40 = 160.
		return width / 2 - WIDGET_WIDTH / 2 + LABEL_INSET;
	}

	private <T> AbstractWidget widgetFor(ConfigField<T> field, int x, int y) {
		Component label = Component.translatable(field.translationKey());
		// The field's type picks both the widget and the value type that the unchecked casts in
		// the helpers below assume.
		return switch (field.type()) {
			case TOGGLE -> toggleWidget(field, label, x, y);
			case INT_FIELD, TEXT_FIELD, COLOR_FIELD -> textualWidget(field, label, x, y);
			case INT_SLIDER -> new ConfigSliderWidget(x, y, WIDGET_WIDTH, 20, label, asIntField(field), values);
			case ENUM_CYCLE -> enumWidget(field, label, x, y);
			case ID_LIST -> listWidget(field, label, x, y, new EntityIdRowEditor());
			case COLOR_COUNT_LIST -> listWidget(field, label, x, y, new ColorCountRow());
			case COLOR_LIST -> listWidget(field, label, x, y, new ColorRow());
			case PHASE_LIST -> listWidget(field, label, x, y, new PhaseRow());
			case STACK_LIST -> listWidget(field, label, x, y, new StackRowEditor());
			case LINE_LIST -> lineListWidget(field, label, x, y);
		};
	}

	/** The caller must match {@code field}'s element type to {@code editor}'s; the cast is unchecked. */
	private <T, R> AbstractWidget listWidget(ConfigField<T> field, Component label, int x, int y, RowEditor<R> editor) {
		ConfigField<List<R>> listField = (ConfigField<List<R>>) field;
		return Button.builder(summary(listField), button -> {
			if (minecraft == null) {
				return;
			}
			// The list screen starts from the current list, uses the field's max as its row limit,
			// and has this screen as its parent.
			minecraft.setScreen(new ConfigListScreen<R>(this, label, values.get(listField), editor, listField.max()) {
				@Override
				public void onClose() {
					// Rows are stored before super.onClose hands control back, so the controls
					// here read the new list when this screen is shown again.
					ConfigScreen.this.values.set(listField, rows());
					button.setMessage(summary(listField));
					super.onClose();
				}
			});
		}).bounds(x, y, WIDGET_WIDTH, 20).build();
	}

	private <T> AbstractWidget lineListWidget(ConfigField<T> field, Component label, int x, int y) {
		ConfigField<List<ScoreboardLine>> lineField = (ConfigField<List<ScoreboardLine>>) field;
		return Button.builder(summary(lineField), button -> {
			if (minecraft == null) {
				return;
			}
			// This works like listWidget, but uses the scoreboard line editor and reads its result
			// from lines().
			minecraft.setScreen(new ScoreboardLinesScreen(this, label, values.get(lineField), lineField.max()) {
				@Override
				public void onClose() {
					ConfigScreen.this.values.set(lineField, lines());
					button.setMessage(summary(lineField));
					super.onClose();
				}
			});
		}).bounds(x, y, WIDGET_WIDTH, 20).build();
	}

	private <R> Component summary(ConfigField<List<R>> field) {
		// The entry count is passed as the translation's argument.
		return Component.translatable("minigames_rewired.screen.list.summary", values.get(field).size());
	}

	private ConfigField<Integer> asIntField(ConfigField<?> field) {
		return (ConfigField<Integer>) field;
	}

	private <T> AbstractWidget toggleWidget(ConfigField<T> field, Component label, int x, int y) {
		ConfigField<Boolean> toggle = (ConfigField<Boolean>) field;
		return Checkbox.builder(label, font)
						.pos(x, y)
						.selected(values.get(toggle))
						.onValueChange((box, checked) -> values.set(toggle, checked))
						.build();
	}

	private <T> AbstractWidget enumWidget(ConfigField<T> field, Component label, int x, int y) {
		ConfigField<StringRepresentable> enumField = (ConfigField<StringRepresentable>) field;
		// Each option's label key is the field's key plus "." plus the option's serialised name.
		return CycleButton.builder((StringRepresentable value) -> Component.translatable(field.translationKey() + "." + value.getSerializedName()))
						.withValues(enumField.options())
						.withInitialValue(values.get(enumField))
						.displayOnlyValue()
						.create(x, y, WIDGET_WIDTH, 20, label, (cycleButton, value) -> values.set(enumField, value));
	}

	private <T> AbstractWidget textualWidget(ConfigField<T> field, Component label, int x, int y) {
		EditBox box = new EditBox(font, x, y, WIDGET_WIDTH, 20, label);
		switch (field.type()) {
			case INT_FIELD -> {
				ConfigField<Integer> numberField = (ConfigField<Integer>) field;
				// Eleven characters fit "-2147483648". A lone "-" or an out-of-range number fails
				// parseInt and leaves the stored value unchanged.
				box.setMaxLength(11);
				box.setFilter(text -> text.isEmpty() || text.matches("-?\\d*"));
				box.setValue(String.valueOf(values.get(numberField)));
				box.setResponder(text -> {
					try {
						values.set(numberField, Integer.parseInt(text));
					} catch (NumberFormatException ignored) {
						// Half-typed input is left alone.
					}
				});
			}
			case COLOR_FIELD -> {
				ConfigField<Integer> colorField = (ConfigField<Integer>) field;
				box.setMaxLength(7);
				box.setValue(HexColor.format(values.get(colorField)));
				box.setResponder(text -> HexColor.parse(text).ifPresent(parsed -> values.set(colorField, parsed)));
			}
			default -> {
				ConfigField<String> textField = (ConfigField<String>) field;
				// For plain text fields the field's max serves as the character limit.
				box.setMaxLength(field.max());
				box.setValue(values.get(textField));
				box.setResponder(text -> values.set(textField, text));
			}
		}
		return box;
	}

	private void onDone() {
		// Assumes a client level is loaded, since its registry access is used to serialise the
		// values.
		PacketDistributor.sendToServer(new SetConfigPacket(pos, values.saveForSync(Minecraft.getInstance().level.registryAccess())));
		onClose();
	}

	@Override
	public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
		super.render(gfx, mouseX, mouseY, partialTick);
		gfx.drawCenteredString(font, title, width / 2, 20, 0xFFFFFF);

		int rows = values.schema().fields().size();
		int top = topRow(rows);
		// Labels are right-aligned so that they end LABEL_GAP pixels left of the controls.
		int labelRight = widgetLeft() - LABEL_GAP;

		int row = 0;
		for (ConfigField<?> field : values.schema().fields()) {
			if (field.type() != ConfigFieldType.TOGGLE) {
				Component label = Component.translatable(field.translationKey());
				// Six pixels down roughly centres the text against the 20-pixel-high widget in the
				// same row.
				gfx.drawString(font, label, labelRight - font.width(label), top + row * ROW_HEIGHT + 6, 0xA0A0A0);
			}
			// A toggle draws its own label, beside its box.
			row++;
		}
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	/**
	 * Maps a stored integer to the slider's 0-to-1 position and back, writing each change straight
	 * into the shared copy of the values.
	 */
	private static class ConfigSliderWidget extends AbstractSliderButton {

		private final ConfigField<Integer> field;
		private final ConfigValues values;
		private final Component label;

		ConfigSliderWidget(int x, int y, int width, int height, Component label, ConfigField<Integer> field, ConfigValues values) {
			super(x, y, width, height, label, normalize(field, values.get(field)));
			this.field = field;
			this.values = values;
			this.label = label;
			// Called only after the fields are assigned, since updateMessage reads field and
			// label.
			updateMessage();
		}

		private static double normalize(ConfigField<Integer> field, int value) {
			// With min 0, max 20 and value 5, the slider starts at 0.25.
			return (double) (value - field.min()) / (field.max() - field.min());
		}

		private int denormalize() {
			// Rounds to the nearest whole step: at position 0.26 with range 0 to 20, round(5.2)
			// gives 5.
			return field.min() + (int) Math.round(value * (field.max() - field.min()));
		}

		@Override
		protected void updateMessage() {
			// The message shows the label's plain text followed by the current whole-number value.
			setMessage(Component.literal(label.getString() + ": " + denormalize()));
		}

		@Override
		protected void applyValue() {
			values.set(field, denormalize());
		}
	}
}
