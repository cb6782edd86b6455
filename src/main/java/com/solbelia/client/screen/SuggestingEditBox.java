package com.solbelia.client.screen;

import com.solbelia.core.scoreboard.NameSuggestion;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * An {@link EditBox} with an inline ghost completion (vanilla command-box style) and Tab
 * cycling, over a candidate list such as online player names. The candidates are resolved
 * live from the current value (so a scoreboard "holder" can follow the objective typed on
 * the same line).
 *
 * <p>A non-zero {@code separator} makes completion per-segment: only the text after the
 * last separator is the match prefix and a pick replaces that segment, keeping the earlier
 * segments intact; typing the separator resets the cycle so the candidates re-resolve
 * against the new value. {@code '\0'} keeps whole-value behavior.</p>
 */
public class SuggestingEditBox extends EditBox {
	private final Function<String, List<String>> candidates;
	private final char separator;
	private int cycle;
	private String cycledFrom = "";

	public SuggestingEditBox(Font font, int x, int y, int width, int height, Component name,
			Function<String, List<String>> candidates, char separator) {
		super(font, x, y, width, height, name);
		this.candidates = candidates;
		this.separator = separator;
	}

	/** The text the completion prefix is matched against. */
	private String activeSegment() {
		// '\0' matches against the whole value.
		return separator == '\0' ? getValue() : NameSuggestion.segment(getValue(), separator);
	}

	private List<String> currentCandidates() {
		// Candidates come from the full value rather than the segment, so a holder list can depend
		// on the objective typed before the separator.
		return candidates.apply(getValue());
	}

	@Override
	public void setValue(String text) {
		super.setValue(text);
		refreshSuggestion();
	}

	@Override
	public void insertText(String text) {
		super.insertText(text);
		// Typing (incl. the separator) ends the previous pick's cycle; the new segment's
		// candidates resolve against the updated value.
		resetCycle();
		refreshSuggestion();
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (keyCode == GLFW.GLFW_KEY_TAB && isFocused()) {
			// When nothing matches, Tab falls through to the default key handling.
			String completion = NameSuggestion.complete(basis(), currentCandidates(), cycle);
			if (completion != null) {
				// Remember the pre-pick value so the next picks and the ghost are derived from the
				// original prefix while cycling.
				if (cycle++ == 0) {
					cycledFrom = getValue();
				}
				super.setValue(separator == '\0' ? completion
						: NameSuggestion.replaceSegment(getValue(), separator, completion));
				refreshSuggestion();
				return true;
			}
		}
		boolean handled = super.keyPressed(keyCode, scanCode, modifiers);
		if (handled) {
			resetCycle();
			refreshSuggestion();
		}
		return handled;
	}

	// An edit that changes the value restarts the Tab cycle from that value.
	private void resetCycle() {
		// After a Tab pick the value differs from the saved pre-pick text. The next handled key or
		// typed text therefore restarts the cycle.
		if (!getValue().equals(cycledFrom)) {
			cycle = 0;
			cycledFrom = getValue();
		}
	}

	/** The text matched: while cycling, the pre-pick text rather than the inserted name. */
	private String basis() {
		return cycle > 0 && !cycledFrom.isEmpty()
				? (separator == '\0' ? cycledFrom : NameSuggestion.segment(cycledFrom, separator))
				: activeSegment();
	}

	private void refreshSuggestion() {
		String match = NameSuggestion.complete(basis(), currentCandidates(), cycle);
		setSuggestion(NameSuggestion.ghost(activeSegment(), match));
	}
}
