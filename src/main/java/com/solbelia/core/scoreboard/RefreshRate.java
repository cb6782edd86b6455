package com.solbelia.core.scoreboard;

import java.util.Collection;

/**
 * How often a custom scoreboard refreshes, in server ticks.
 *
 * <p>Driven by the fastest-changing line on the board: a board showing a round clock refreshes
 * fast, any other board slowly.
 */
public final class RefreshRate {

    /** A full second - the slowest useful cadence. */
    public static final int SLOW_TICKS = 20;

    /** Fast enough that a clock visibly advances rather than lurching. */
    public static final int FAST_TICKS = 4;

    private RefreshRate() {}

    /** Ticks between refreshes for the given lines: fast if any line needs it, slow otherwise. */
    public static int ticksFor(Collection<ScoreboardLine> lines) {
        // Returns at the first fast line. An empty collection gives the slow rate.
        for (ScoreboardLine line : lines) {
            if (line.value().needsFastRefresh()) return FAST_TICKS;
        }
        return SLOW_TICKS;
    }
}
