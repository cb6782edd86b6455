package com.solbelia.core.config;

import com.solbelia.core.color.HexColor;

/**
 * A colour with a player count. {@code count == -1} marks a "rest" slot.
 */
public record ColorCount(int colour, int count) {
    /** Count that marks a rest slot. */
    public static final int REST = -1;

    /** An explicit count, never negative. */
    public static ColorCount of(int colour, int count) {
        // Negative counts become 0, so an explicit slot can never equal REST.
        return new ColorCount(HexColor.clamp(colour), Math.max(count, 0));
    }

    /** A rest slot. */
    public static ColorCount rest(int colour) {
        // Only this factory produces the REST marker.
        return new ColorCount(HexColor.clamp(colour), REST);
    }

    public boolean isRest() {
        return count == REST;
    }
}
