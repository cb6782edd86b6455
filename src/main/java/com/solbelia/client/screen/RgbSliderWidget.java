/*
 * Maps a 0-255 channel onto the slider's 0-1 value and back by rounding, so 128 becomes 0.50196
 * and reads back as 128. User moves refresh the label and report the integer. setChannelValue
 * updates the slider with reporting switched off.
 */
package com.solbelia.client.screen;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/** A labelled 0-255 channel slider for the paintbrush RGB fields. */
public class RgbSliderWidget extends AbstractSliderButton {
    private final String channel;
    private final IntConsumer onChange;
    /**
     * True only while setChannelValue runs; it stops applyValue from reporting a value that came
     * from outside the widget.
     */
    private boolean suppressCallback;

    public RgbSliderWidget(int x, int y, int width, int height, String channel, int initial, IntConsumer onChange) {
        super(x, y, width, height, Component.empty(), initial / 255.0);
        this.channel = channel;
        this.onChange = onChange;
        updateMessage();
    }

    public int channelValue() {
        return (int) Math.round(this.value * 255.0);
    }

    /** Sets the channel value from outside the widget without firing the callback. */
    public void setChannelValue(int channelValue) {
        this.suppressCallback = true;
        // Clamps to 0-1, so 300 becomes 1.0 and reads back as 255.
        this.value = Math.max(0.0, Math.min(1.0, channelValue / 255.0));
        updateMessage();
        this.suppressCallback = false;
    }

    @Override
    protected void updateMessage() {
        // The label shows the channel letter and the integer value, for example "R: 255".
        setMessage(Component.literal(this.channel + ": " + channelValue()));
    }

    @Override
    protected void applyValue() {
        // The label is refreshed before the callback fires, even when the callback is suppressed.
        updateMessage();
        if (!this.suppressCallback) {
            this.onChange.accept(channelValue());
        }
    }
}
