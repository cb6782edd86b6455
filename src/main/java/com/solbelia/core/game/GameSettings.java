package com.solbelia.core.game;

import java.util.List;

/** The settings an evaluation needs: the phase timeline, win conditions, and tiebreak config. */
public record GameSettings(
        List<GamePhase> phases,
        boolean winLastStanding,
        boolean winObjectiveThreshold,
        String objective,
        int threshold,
        Tiebreak tiebreak) {
    public GameSettings {
        // Immutable copy. A null list or a null phase throws here.
        phases = List.copyOf(phases);
    }
}
