// Stand-in for Minecraft's CycleButton: a button that steps through a list of values (back with
// Shift or scrolling up) and reports each new value.
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private int index;
    private T value;
    /**
     * This is a plain list; Minecraft's CycleButton can also switch to an alternate list while Alt
     * is held.
     */
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final CycleButton.OnValueChange<T> onValueChange;
    private final boolean displayOnlyValue;

    CycleButton(int x, int y, int width, int height, Component message, Component name, int index, T value,
            List<T> values, Function<T, Component> valueStringifier, CycleButton.OnValueChange<T> onValueChange,
            boolean displayOnlyValue) {
        super(x, y, width, height, message);
        this.name = name;
        this.index = index;
        this.value = value;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        this.displayOnlyValue = displayOnlyValue;
    }

    public static <T> CycleButton.Builder<T> builder(Function<T, Component> valueStringifier) {
        return new CycleButton.Builder<>(valueStringifier);
    }

    @Override
    public void onPress() {
        cycleValue(Screen.hasShiftDown() ? -1 : 1);
    }

    private void cycleValue(int delta) {
        index = Math.floorMod(index + delta, values.size());
        T next = values.get(index);
        updateValue(next);
        onValueChange.onValueChange(this, next);
    }

    private void updateValue(T value) {
        setMessage(createLabelForValue(value));
        this.value = value;
    }

    private Component createLabelForValue(T value) {
        return displayOnlyValue ? valueStringifier.apply(value) : fullName(name, valueStringifier.apply(value));
    }

    private static Component fullName(Component name, Component value) {
        return Component.translatable("options.generic_value", name, value);
    }

    /**
     * Unlike Minecraft's CycleButton, this stub has no setValue to change the value from code.
     */
    public T getValue() {
        return value;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY > 0.0) {
            cycleValue(-1);
        } else if (scrollY < 0.0) {
            cycleValue(1);
        }
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Only the title is narrated here; Minecraft also adds focused or hovered usage narration
        // while the button is active.
        output.add(NarratedElementType.TITLE, createNarrationMessage());
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> cycleButton, T value);
    }

    public static class Builder<T> {
        private int initialIndex;
        private T initialValue;
        private final Function<T, Component> valueStringifier;
        private List<T> values;
        private boolean displayOnlyValue;

        public Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        public CycleButton.Builder<T> withValues(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        @SafeVarargs
        public final CycleButton.Builder<T> withValues(T... values) {
            return withValues(List.of(values));
        }

        public CycleButton.Builder<T> withInitialValue(T initialValue) {
            this.initialValue = initialValue;
            int found = values == null ? -1 : values.indexOf(initialValue);
            if (found != -1) {
                initialIndex = found;
            }
            return this;
        }

        public CycleButton.Builder<T> displayOnlyValue() {
            this.displayOnlyValue = true;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name,
                CycleButton.OnValueChange<T> onValueChange) {
            if (values == null || values.isEmpty()) {
                // Minecraft throws IllegalStateException for an empty value list; this stub throws
                // IllegalArgumentException instead.
                throw new IllegalArgumentException("a cycle button needs values");
            }
            T value = initialValue != null ? initialValue : values.get(initialIndex);
            Component label = valueStringifier.apply(value);
            Component message = displayOnlyValue ? label : fullName(name, label);
            return new CycleButton<>(x, y, width, height, message, name, initialIndex, value, values,
                    valueStringifier, onValueChange, displayOnlyValue);
        }
    }
}
