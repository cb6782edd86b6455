/*
 * Builds the three widgets that edit one GamePhase: a name box, a mode cycle button and a seconds
 * box. On every change it rebuilds a whole GamePhase from the current contents of all three and
 * hands it to onChange. The widgets read each other through captured locals, so each responder is
 * attached only once the widgets it reads exist. The seconds box can be edited only while the mode
 * is TIMED.
 */
package com.solbelia.client.screen;

import com.solbelia.core.game.GamePhase;
import com.solbelia.core.game.PhaseMode;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/** Editor row for {@link GamePhase}: name field, mode toggle, seconds field. */
public class PhaseRow implements RowEditor<GamePhase> {
    /**
     * Horizontal layout: the mode button starts at x + 96 and the seconds box at x + 92 + 46 + 8 =
     * x + 146, ending at x + 180.
     */
    private static final int NAME_WIDTH = 92;
    private static final int MODE_WIDTH = 46;
    private static final int SECONDS_WIDTH = 34;
    private static final int GAP = 4;

    @Override
    public GamePhase blank() {
        return GamePhase.blank();
    }

    @Override
    public List<AbstractWidget> widgets(Font font, int x, int y, int width, GamePhase value, Consumer<GamePhase> onChange) {
        EditBox name = new EditBox(font, x, y, NAME_WIDTH, 20,
                Component.translatable("minigames_rewired.screen.list.phase_name"));
        name.setMaxLength(GamePhase.MAX_NAME);
        name.setValue(value.name());

        EditBox seconds = new EditBox(font, x + NAME_WIDTH + MODE_WIDTH + 2 * GAP, y, SECONDS_WIDTH, 20,
                Component.translatable("minigames_rewired.screen.list.phase_seconds"));
        // At most six digits, so 999999 is the largest value and always fits an int.
        seconds.setMaxLength(6);
        // The filter accepts only digits, so text such as "12a" is rejected before it reaches the
        // box.
        seconds.setFilter(text -> text.isEmpty() || text.matches("\\d*"));
        seconds.setValue(String.valueOf(value.seconds()));
        // Outside TIMED mode the seconds box is locked, but its value is still kept and passed
        // into each rebuilt phase.
        seconds.setEditable(value.mode() == PhaseMode.TIMED);

        CycleButton<PhaseMode> mode = CycleButton.builder((PhaseMode m) ->
                        Component.translatable("minigames_rewired.phase_mode." + m.getSerializedName()))
                .withValues(PhaseMode.values())
                .withInitialValue(value.mode())
                .displayOnlyValue()
                .create(x + NAME_WIDTH + GAP, y, MODE_WIDTH, 20,
                        Component.translatable("minigames_rewired.screen.list.phase_mode"),
                        (button, m) -> {
                            // Editability is updated before the change is reported, so the box is
                            // locked or unlocked along with the mode.
                            seconds.setEditable(m == PhaseMode.TIMED);
                            onChange.accept(build(name.getValue(), m, seconds.getValue()));
                        });

        // Attached after setValue, so filling in the starting values does not report a change.
        name.setResponder(text -> onChange.accept(build(text, mode.getValue(), seconds.getValue())));
        seconds.setResponder(text -> onChange.accept(build(name.getValue(), mode.getValue(), text)));

        return List.of(name, mode, seconds);
    }

    /**
     * Turns the seconds text into an int: empty text gives 0, and any parse failure also gives 0
     * rather than throwing.
     */
    private static GamePhase build(String name, PhaseMode mode, String secondsText) {
        int parsed;
        try {
            parsed = secondsText.isEmpty() ? 0 : Integer.parseInt(secondsText);
        } catch (NumberFormatException halfTyped) {
            parsed = 0;
        }
        return new GamePhase(name, mode, parsed);
    }
}
