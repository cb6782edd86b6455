package com.solbelia.core.scoreboard;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * Picks which custom scoreboard drives the sidebar when several are armed at once.
 *
 * <p>The choice is deterministic so the same board wins every time. This is the pure core;
 * callers supply the {@link BoardCandidate}s.
 */
public final class ActiveBoardSelector {

    /**
     * Higher {@code priority} wins; on a tie the lowest position (y, then z, then x) wins.
     *
     * <p>The position tie-break keeps the result total and identical on every run.
     */
    public static final Comparator<BoardCandidate> PRECEDENCE =
            Comparator.comparingInt(BoardCandidate::priority).reversed()
                    .thenComparingInt(c -> c.pos().getY())
                    .thenComparingInt(c -> c.pos().getZ())
                    .thenComparingInt(c -> c.pos().getX());

    private ActiveBoardSelector() {}

    /** The winning candidate, or empty when nothing is active. Total and side-effect free. */
    public static Optional<BoardCandidate> select(List<BoardCandidate> candidates) {
        // Uses min because PRECEDENCE sorts the winner first. Inactive candidates never win, even
        // with a higher priority.
        return candidates.stream().filter(BoardCandidate::isActive).min(PRECEDENCE);
    }
}
