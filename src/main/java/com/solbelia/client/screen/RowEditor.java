package com.solbelia.client.screen;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Renders and edits one entry of a list. Value changes flow out through the
 * consumer.
 */
public interface RowEditor<T> {
    /** The entry "Add" creates. */
    T blank();

    /** Whether the list may grow. */
    default boolean canAdd() {
        // By default lists may always grow. Override this to cap a list.
        return true;
    }

    /**
     * Creates the row's widgets at (x, rowTop) into {@code width} pixels.
     * Every change is reported via {@code onChange}.
     */
    List<AbstractWidget> widgets(Font font, int x, int rowTop, int width, T value, Consumer<T> onChange);
}
