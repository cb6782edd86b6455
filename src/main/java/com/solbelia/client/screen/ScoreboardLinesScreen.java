/*
 * Edits a private copy of a scoreboard line list, up to maxLines long, a few rows at a time. Each
 * call to init builds preset buttons, widgets for the rows from scroll onward, and the add, scroll
 * and back buttons. Every row's widgets share a holder for the current line and write it back into
 * the list at that row's index on each change. Preset, add, remove and scroll actions change lines
 * or scroll and then call rebuildWidgets, which runs init again. Callers read the result through
 * lines().
 */
package com.solbelia.client.screen;

import com.solbelia.client.ClientHooks;
import com.solbelia.core.color.HexColor;
import com.solbelia.core.scoreboard.LineValue;
import com.solbelia.core.scoreboard.ScoreboardLine;
import com.solbelia.core.scoreboard.ScoreboardPreset;
import com.solbelia.core.scoreboard.StatKind;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Visual builder for ordered scoreboard lines, shown a few rows at a time. Each edit is
 * written back to the line immediately.
 */
public class ScoreboardLinesScreen extends Screen {
	private static final int ROW_HEIGHT = 46;
	private static final int VISIBLE_ROWS = 3;
	private static final int ROW_WIDTH = 240;
	private static final int WIDGET_HEIGHT = 20;
	private static final int GAP = 4;

	private final Screen parent;
	private final List<ScoreboardLine> lines;
	private final int maxLines;
	/**
	 * Index of the first row shown; the buttons keep it between 0 and lines.size() - VISIBLE_ROWS.
	 */
	private int scroll;

	public ScoreboardLinesScreen(Screen parent, Component title, List<ScoreboardLine> initial, int maxLines) {
		super(title);
		this.parent = parent;
		// Copied, so edits stay in this list until a caller reads them back through lines().
		this.lines = new ArrayList<>(initial);
		this.maxLines = maxLines;
	}

	/** Current lines, top to bottom. */
	public List<ScoreboardLine> lines() {
		return List.copyOf(lines);
	}

	@Override
	protected void init() {
		int left = width / 2 - ROW_WIDTH / 2;
		int presetsY = 34;
		ScoreboardPreset[] presets = ScoreboardPreset.values();
		// Splits the row width evenly with GAP between buttons; with three presets, (240 - 8) / 3
		// = 77 pixels each.
		int presetWidth = (ROW_WIDTH - GAP * (presets.length - 1)) / presets.length;
		for (int i = 0; i < presets.length; i++) {
			var preset = presets[i];
			addRenderableWidget(Button.builder(Component.translatable(preset.translationKey()), button -> {
				// appendTo returns a new list, which is copied into the final field in place.
				// Scroll then jumps to the end so the appended lines are visible.
				List<ScoreboardLine> next = preset.appendTo(lines, maxLines);
				lines.clear();
				lines.addAll(next);
				scroll = Math.max(0, lines.size() - VISIBLE_ROWS);
				rebuildWidgets();
			}).bounds(left + i * (presetWidth + GAP), presetsY, presetWidth, WIDGET_HEIGHT).build());
		}
		int top = presetsY + WIDGET_HEIGHT + 10;
		// With 5 lines and scroll 2 this gives 3 rows, for indices 2 to 4; a negative count draws
		// no rows.
		int shown = Math.min(VISIBLE_ROWS, lines.size() - scroll);
		for (int i = 0; i < shown; i++) {
			addLineWidgets(left, top + i * ROW_HEIGHT, scroll + i);
		}
		// Placed below three full rows whatever the number shown, so the controls do not move as
		// rows are added or removed.
		int controls = top + VISIBLE_ROWS * ROW_HEIGHT + 2;
		addRenderableWidget(Button.builder(
				Component.translatable("minigames_rewired.screen.list.add"), button -> {
					// Clicks at the limit do nothing.
					if (lines.size() < maxLines) {
						lines.add(ScoreboardLine.blank());
						scroll = Math.max(0, lines.size() - VISIBLE_ROWS);
						rebuildWidgets();
					}
				}).bounds(left, controls, ROW_WIDTH, WIDGET_HEIGHT).build());
		addRenderableWidget(Button.builder(Component.literal("^"), button -> {
			scroll = Math.max(0, scroll - 1);
			rebuildWidgets();
		}).bounds(left + ROW_WIDTH + GAP, top, 20, WIDGET_HEIGHT).build());
		addRenderableWidget(Button.builder(Component.literal("v"), button -> {
			// Clamped to the last full page; with 5 lines, scroll stops at 2.
			scroll = Math.min(Math.max(0, lines.size() - VISIBLE_ROWS), scroll + 1);
			rebuildWidgets();
		}).bounds(left + ROW_WIDTH + GAP, top + WIDGET_HEIGHT + GAP, 20, WIDGET_HEIGHT).build());
		addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> onClose())
				.bounds(width / 2 - 60, controls + WIDGET_HEIGHT + 3, 120, WIDGET_HEIGHT).build());
	}

	private void addLineWidgets(int left, int y, int index) {
		// A one-element array lets the widget callbacks replace the line. The line is sanitized
		// before it is shown, and commit writes it back at a fixed index, which stays valid
		// because every removal rebuilds all rows.
		final ScoreboardLine[] current = { lines.get(index).sanitized() };
		Runnable commit = () -> lines.set(index, current[0]);
		final int labelWidth = 140;
		EditBox label = new EditBox(font, left, y, labelWidth, WIDGET_HEIGHT,
				Component.translatable("minigames_rewired.screen.scoreboard.line_label"));
		label.setMaxLength(ScoreboardLine.MAX_LABEL);
		label.setValue(current[0].label());
		label.setResponder(text -> {
			current[0] = current[0].withLabel(text);
			commit.run();
		});
		addRenderableWidget(label);
		int valueX = left + labelWidth + GAP;
		// 240 - 140 - 4 - 20 - 4 = 72, which leaves room for the 20-pixel remove button at the
		// row's right end.
		int valueWidth = ROW_WIDTH - labelWidth - GAP - 20 - GAP;
		int secondY = y + WIDGET_HEIGHT + GAP;
		// Row 2: stat, second stat, then the param box (objective[/holder] or a hex color). Fixed widths.
		int statWidth = ROW_WIDTH / 3 - GAP;
		// statWidth is 240 / 3 - 4 = 76, so the param box starts at left + 160 and is 240 - 160 =
		// 80 wide.
		int paramX = left + (statWidth + GAP) * 2;
		int paramWidth = ROW_WIDTH - (statWidth + GAP) * 2;
		EditBox param = new SuggestingEditBox(font, paramX, secondY, paramWidth, WIDGET_HEIGHT,
				Component.translatable("minigames_rewired.screen.scoreboard.line_param"),
				text -> paramCandidates(current[0], text), '/');
		param.setMaxLength(65);
		param.setValue(paramText(current[0]));
		param.setResponder(text -> {
			current[0] = withParam(current[0], text);
			commit.run();
		});
		// The second-stat button is made after the stat button, whose callback refreshes it.
		final AbstractWidget[] second = new AbstractWidget[1];
		CycleButton<StatKind> stat = CycleButton
				.builder((StatKind kind) -> Component.translatable(kind.translationKey()))
				.withValues(StatKind.values())
				.withInitialValue(current[0].stat())
				.displayOnlyValue()
				.create(left, secondY, statWidth, WIDGET_HEIGHT,
						Component.translatable("minigames_rewired.screen.scoreboard.stat_label"), (button, kind) -> {
							// A stat change can change which widgets apply and what the param box
							// should show, so enablement and the param text are redone from the
							// sanitized line.
							current[0] = current[0].withStat(kind).sanitized();
							commit.run();
							// The param box and the second stat both depend on whether a stat is
							// picked.
							applyEnablement(current[0], button, second[0], param);
							param.setValue(paramText(current[0]));
						});
		CycleButton<StatKind> secondStat = CycleButton
				.builder((StatKind kind) -> Component.translatable(kind.translationKey()))
				.withValues(StatKind.values())
				.withInitialValue(current[0].secondStat())
				.displayOnlyValue()
				.create(left + statWidth + GAP, secondY, statWidth, WIDGET_HEIGHT,
						Component.translatable("minigames_rewired.screen.scoreboard.stat2_label"), (button, kind) -> {
							current[0] = current[0].withSecondStat(kind).sanitized();
							commit.run();
						});
		second[0] = secondStat;
		CycleButton<LineValue> value = CycleButton
				.builder((LineValue option) -> Component
						.translatable("minigames_rewired.screen.scoreboard.value." + option.getSerializedName()))
				.withValues(LineValue.values())
				.withInitialValue(current[0].value())
				.displayOnlyValue()
				.create(valueX, y, valueWidth, WIDGET_HEIGHT,
						Component.translatable("minigames_rewired.screen.scoreboard.line_value"), (button, option) -> {
							// Switching the value kind changes between color and objective params,
							// so the stat row and the param are refreshed the same way as for a
							// stat change.
							current[0] = current[0].withValue(option).sanitized();
							commit.run();
							applyEnablement(current[0], stat, secondStat, param);
							param.setValue(paramText(current[0]));
						});
		addRenderableWidget(value);
		addRenderableWidget(stat);
		addRenderableWidget(secondStat);
		addRenderableWidget(param);
		// Sets the starting enabled state, because the callbacks only run on a later change.
		applyEnablement(current[0], stat, secondStat, param);
		addRenderableWidget(Button.builder(Component.literal("x"), button -> {
			lines.remove(index);
			// Keeps scroll on a full page after the list shrinks; with 4 lines and scroll 1, a
			// removal leaves 3 lines and scroll 0.
			scroll = Math.min(scroll, Math.max(0, lines.size() - VISIBLE_ROWS));
			rebuildWidgets();
		}).bounds(left + ROW_WIDTH - 20, y, 20, WIDGET_HEIGHT).build());
	}

	/** Stat row enabled only where it applies; the param active per stat kind and value. */
	private static void applyEnablement(ScoreboardLine line, net.minecraft.client.gui.components.AbstractWidget stat,
			net.minecraft.client.gui.components.AbstractWidget secondStat, EditBox param) {
		// Only objective-based values use the stat buttons. For those, the param box is read-only
		// once a stat is picked.
		boolean usesObjective = line.value().usesObjective();
		stat.active = usesObjective;
		// Secondary stat only for player scores with a picked stat.
		secondStat.active = line.value() == LineValue.PLAYER_SCORES && line.stat().isPicked();
		// Picker stats need no param; literal text uses a color param.
		param.setEditable(!usesObjective || !line.stat().isPicked());
	}

	/** The text shown in the param box for a line. */
	private static String paramText(ScoreboardLine line) {
		// Value kinds that use no objective keep a color in the param box, formatted as hex.
		if (!line.value().usesObjective()) {
			return HexColor.format(line.color());
		}
		if (line.stat().isPicked()) {
			return line.effectiveObjective();
		}
		if (line.value() == LineValue.PLAYER_SCORES) {
			return line.objective();
		}
		// The holder is left out when it is blank or equal to the objective. Objective "kills"
		// with holder "p1" shows "kills/p1", and with holder "kills" it shows just "kills".
		return line.holder().isBlank() || line.holder().equals(line.objective())
				? line.objective() : line.objective() + "/" + line.holder();
	}

	/** The line updated from a param-box edit. */
	private static ScoreboardLine withParam(ScoreboardLine line, String text) {
		// Text that does not parse as a hex color leaves the line unchanged, so partial input
		// keeps the last valid color.
		if (!line.value().usesObjective()) {
			java.util.OptionalInt parsed = com.solbelia.core.color.HexColor.parse(text);
			return parsed.isPresent() ? line.withColor(parsed.getAsInt()) : line;
		}
		if (line.stat().isPicked()) {
			return line; // param box is disabled for picked stats
		}
		if (line.value() == LineValue.PLAYER_SCORES) {
			// Player-score lines keep no holder, so it is cleared on each edit.
			return line.withObjective(text).withHolder("");
		}
		int slash = text.indexOf('/');
		String objective = slash < 0 ? text : text.substring(0, slash);
		// Without a slash, the text becomes both objective and holder. For example, "kills" sets
		// both to kills, and "kills/p1" splits into kills and p1.
		String holder = slash < 0 ? text : text.substring(slash + 1);
		return line.withObjective(objective).withHolder(holder);
	}

	/** Autocomplete candidates for the param box of a line: objective names, or online player names after the {@code /} of an objective line. */
	private static List<String> paramCandidates(ScoreboardLine line, String text) {
		if (!line.value().usesObjective() || line.stat().isPicked()) {
			return List.of(); // a literal color or a picker: nothing to complete
		}
		// Player names are offered only once a slash appears in an OBJECTIVE line; before that,
		// objective names are offered.
		boolean holderHalf = line.value() == LineValue.OBJECTIVE && text.indexOf('/') >= 0;
		return holderHalf ? ClientHooks.onlinePlayerNames() : ClientHooks.objectiveNames();
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		graphics.drawCenteredString(font, title, width / 2, 14, 0xFFFFFF);
		// Shows the visible range once the list overflows; 5 lines at scroll 2 read "3-5 / 5".
		if (lines.size() > VISIBLE_ROWS) {
			graphics.drawCenteredString(font,
					Component.literal((scroll + 1) + "-" + Math.min(scroll + VISIBLE_ROWS, lines.size()) + " / " + lines.size()),
					width / 2, 24, 0xA0A0A0);
		}
	}

	@Override
	public void onClose() {
		// Returns to the screen that opened this one; the edited lines stay readable through
		// lines().
		if (minecraft != null) {
			minecraft.setScreen(parent);
		}
	}

	@Override
	public boolean isPauseScreen() {
		// The game keeps running while this screen is open.
		return false;
	}
}
