/*
 * Edits a list of values in a screen that shows six rows at a time, delegating each row's widgets
 * to a row editor whose change callback writes straight into a private copy of the list. Every
 * removal, addition or scroll updates the list or the scroll offset and then rebuilds all widgets,
 * so init always lays out from current state. Closing returns to the parent screen, and callers
 * read the result through rows().
 */
package com.solbelia.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A scrolling list editor: every row's widgets plus an x next to it, an add button, and beside the list a ^ above a v. */
public class ConfigListScreen<T> extends Screen {

	private static final int ROW_HEIGHT = 24;
	private static final int VISIBLE_ROWS = 6;
	private static final int ROW_WIDTH = 200;

	private final Screen parent;
	private final List<T> rows;
	private final RowEditor<T> editor;
	private final int maxRows;

	/** The first row shown. */
	private int scroll;

	public ConfigListScreen(Screen parent, Component title, List<T> initialRows, RowEditor<T> editor, int maxRows) {
		super(title);
		this.parent = parent;
		this.rows = new ArrayList<>(initialRows);
		this.editor = editor;
		this.maxRows = maxRows;
	}

	/** The edited rows, as a fresh immutable copy. */
	public List<T> rows() {
		return List.copyOf(rows);
	}

	@Override
	protected void init() {
		int left = width / 2 - 100;
		int top = 44;
		int x = left + ROW_WIDTH + 4;

		// This is the number of rows drawn on this page: with 10 rows and scroll 6 it is 4, and
		// with scroll 0 it is 6.
		int shown = Math.min(VISIBLE_ROWS, rows.size() - scroll);
		for (int i = 0; i < shown; i++) {
			int index = scroll + i;
			int y = top + i * ROW_HEIGHT;
			// The row gets 24 fewer pixels than ROW_WIDTH, leaving room for the x button. Each
			// callback captures its own index, which stays correct only until the next rebuild.
			for (AbstractWidget widget : editor.widgets(font, left, y, ROW_WIDTH - 24, rows.get(index), value -> rows.set(index, value))) {
				addRenderableWidget(widget);
			}
			addRenderableWidget(Button.builder(Component.literal("x"), button -> {
				rows.remove(index);
				// Clamps the scroll so the page stays full when it can: with 8 rows and scroll 2,
				// one removal leaves 7 rows, and scroll becomes min(2, 1) = 1.
				scroll = Math.min(scroll, Math.max(0, rows.size() - VISIBLE_ROWS));
				rebuildWidgets();
			}).bounds(left + ROW_WIDTH - 20, y, 20, 20).build());
		}

		int controls = top + VISIBLE_ROWS * ROW_HEIGHT + 4;
		if (editor.canAdd()) {
			addRenderableWidget(Button.builder(Component.translatable("minigames_rewired.screen.list.add"), button -> {
				// Clicks do nothing once the list holds maxRows entries.
				if (rows.size() < maxRows) {
					rows.add(editor.blank());
					rebuildWidgets();
				}
			}).bounds(left, controls, ROW_WIDTH, 20).build());
		}

		addRenderableWidget(Button.builder(Component.literal("^"), button -> {
			scroll = Math.max(0, scroll - 1);
			rebuildWidgets();
		}).bounds(x, top, 20, 20).build());
		addRenderableWidget(Button.builder(Component.literal("v"), button -> {
			// Down stops at size minus six, so the last page is full; with six or fewer rows the
			// scroll stays at 0.
			scroll = Math.min(Math.max(0, rows.size() - VISIBLE_ROWS), scroll + 1);
			rebuildWidgets();
		}).bounds(x, top + ROW_HEIGHT, 20, 20).build());

		addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> onClose()).bounds(width / 2 - 60, controls + ROW_HEIGHT, 120, 20).build());
	}

	@Override
	public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
		super.render(gfx, mouseX, mouseY, partialTick);
		gfx.drawCenteredString(font, title, width / 2, 20, 0xFFFFFF);
		if (rows.size() > VISIBLE_ROWS) {
			// The counter appears only when the list overflows one page, as a 1-based inclusive
			// range: scroll 3 with 10 rows shows "4-9 / 10".
			gfx.drawCenteredString(font, Component.literal((scroll + 1) + "-" + Math.min(scroll + VISIBLE_ROWS, rows.size()) + " / " + rows.size()), width / 2, 32, 0xA0A0A0);
		}
	}

	@Override
	public void onClose() {
		if (minecraft != null) {
			minecraft.setScreen(parent);
		}
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
