package com.solbelia.core.clock;

import net.minecraft.util.Mth;

/**
 * Pure logic for clock-block times: formatting, adjustment, comparator mapping, and
 * down/up display.
 */
public final class ClockTime {
    public static final int TICKS_PER_SECOND = 20;
    /** Upper bound for a clock’s set time: 99:59. */
    public static final int MAX_SECONDS = 99 * 60 + 59;

    private ClockTime() {
    }

    /**
     * Keeps every settable time within 0..5999 seconds. This keeps toTicks at no more than 119,980
     * and format at two minute digits.
     */
    public static int clamp(int seconds) {
        return Mth.clamp(seconds, 0, MAX_SECONDS);
    }

    /** Adds {@code delta} seconds to {@code seconds}, clamped into the settable range. */
    public static int adjust(int seconds, int delta) {
        return clamp(seconds + delta);
    }

    public static int toTicks(int seconds) {
        return seconds * TICKS_PER_SECOND;
    }

    /** Whole seconds, rounded up, so any nonzero tick count reads as at least 1. */
    public static int secondsFromTicks(int ticks) {
        // Rounds up: 21 ticks gives 2, 20 gives 1, 1 gives 1.
        return ticks <= 0 ? 0 : (ticks + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND;
    }

    /** Formats {@code seconds} as {@code MM:SS}. */
    public static String format(int seconds) {
        int clamped = clamp(seconds);
        return String.format("%02d:%02d", clamped / 60, clamped % 60);
    }

    /**
     * Maps remaining ticks to a comparator signal proportional to the share of
     * {@code setTicks} left, rounded up into 1..15. Returns 0 when either is not positive.
     */
    public static int comparatorSignal(int remainingTicks, int setTicks) {
        if (setTicks <= 0 || remainingTicks <= 0) return 0;
        // Example: 1 tick left of 600 gives ceil(0.025) = 1, so a running clock never reads 0.
        // Remaining above set gives more than 15 and is clamped to 15.
        int scaled = (int) Math.ceil(15.0 * remainingTicks / setTicks);
        return Mth.clamp(scaled, 1, 15);
    }

    /**
     * Seconds to display: the remaining time counting down, or elapsed time counting up.
     */
    public static int displaySeconds(int remainingSeconds, int setSeconds, boolean countUp) {
        // Counting up with set 60 and remaining 45 shows 15. Remaining above set clamps to 0.
        return countUp ? clamp(setSeconds - remainingSeconds) : clamp(remainingSeconds);
    }

}
