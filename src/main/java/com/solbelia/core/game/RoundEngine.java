package com.solbelia.core.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntUnaryOperator;

/**
 * The pure round-lifecycle step — every game-manager transition, decided without an engine or level.
 *
 * <p>The caller owns a {@link RoundState}, the {@link GameSettings} and a {@link RoundView} standing in for
 * the world. {@link #start} begins a round at phase 0, {@link #advanceOnPulse} steps past a phase on its
 * {@code Start}, {@link #tick} runs the timed clock and the win check each {@link #EVAL_INTERVAL}, and
 * {@link #resetToIdle} returns to a clean start.
 *
 * <p>Running out of phases ends the game; there is no wrap-around.
 */
public final class RoundEngine {
    /** How often a running round re-evaluates its win conditions, in ticks (once a second). */
    public static final int EVAL_INTERVAL = 20;

    private RoundEngine() {}

    /**
     * Starts a round at phase 0.
     *
     * <p>An empty timeline is treated as already ended: with no phases there is nothing to run and no
     * timed phase to expire, so the round ends at once with the timeline-complete outcome.
     */
    public static RoundStep start(GameSettings settings, RoundView view) {
        // Checked first because beginPhase(0) would otherwise index into an empty list.
        if (settings.phases().isEmpty()) {
            return end(timelineComplete(settings, view));
        }
        return new RoundStep(beginPhase(0, settings), true, false);
    }

    /**
     * Advances past the current phase on a {@code Start} pulse. Passing the last phase ends the game via the
     * timeline-complete outcome; no win check runs here.
     */
    public static RoundStep advanceOnPulse(RoundState current, GameSettings settings, RoundView view) {
        int next = current.phaseIndex() + 1;
        if (next >= settings.phases().size()) {
            return end(timelineComplete(settings, view));
        }
        return new RoundStep(beginPhase(next, settings), true, false);
    }

    /**
     * Runs one evaluation interval: decrements a timed phase and, on expiry, auto-advances (which may end
     * the timeline), then checks the win conditions.
     */
    public static RoundStep tick(RoundState current, GameSettings settings, RoundView view) {
        // Only meaningful for a RUNNING state. phaseIndex must name an existing phase, or get()
        // throws.
        GamePhase phase = settings.phases().get(current.phaseIndex());
        RoundState afterTimer = current;
        boolean boundary = false;
        // A HOLD phase keeps the incoming state untouched, and only a pulse moves it on.
        if (phase.mode() == PhaseMode.TIMED) {
            // Each call stands for EVAL_INTERVAL ticks. A 600-tick phase expires on its 30th call,
            // and 15 left gives 15 - 20 = -5, which also expires. Overshoot is not carried into
            // the next phase.
            int remaining = current.phaseTicksRemaining() - EVAL_INTERVAL;
            if (remaining <= 0) {
                int next = current.phaseIndex() + 1;
                if (next >= settings.phases().size()) {
                    // The timeline ran out: the game ends with the timeline-complete outcome.
                    return end(timelineComplete(settings, view));
                }
                afterTimer = beginPhase(next, settings);
                boundary = true;
            } else {
                afterTimer = new RoundState(GameManagerState.RUNNING, current.phaseIndex(), remaining, Set.of());
            }
        }
        // The win check runs even on the call that just advanced a phase, and a win overrides that
        // boundary result.
        Optional<Set<Integer>> won = evaluateWins(settings, view);
        if (won.isPresent()) {
            return end(won.get());
        }
        return new RoundStep(afterTimer, boundary, false);
    }

    /** A cleared round: idle, no phase, no winners. */
    public static RoundState resetToIdle() {
        return RoundState.idle();
    }

    /**
     * Checks the enabled win conditions. Returns the winner set when one fires, empty to keep running.
     */
    private static Optional<Set<Integer>> evaluateWins(GameSettings settings, RoundView view) {
        if (settings.winLastStanding()) {
            List<Integer> standing = standing(view);
            if (standing.size() == 1) {
                // Exactly one team with live members wins at once. Two or more keep the round
                // going.
                return Optional.of(Set.of(standing.get(0)));
            }
            if (standing.isEmpty()) {
                // When everyone is eliminated in the same interval, the tiebreak resolves it.
                return Optional.of(tiebreakWinners(settings, view));
            }
        }
        if (settings.winObjectiveThreshold() && !settings.objective().isBlank()) {
            // Contenders are checked in list order and the threshold is inclusive. When several
            // reach it in one interval, the first listed wins alone.
            for (int color : view.contenders()) {
                if (view.objectiveScore(settings.objective(), color) >= settings.threshold()) {
                    return Optional.of(Set.of(color));
                }
            }
        }
        return Optional.empty();
    }

    private static RoundState beginPhase(int index, GameSettings settings) {
        GamePhase phase = settings.phases().get(index);
        return new RoundState(GameManagerState.RUNNING, index, phase.lengthTicks(), Set.of());
    }

    private static RoundStep end(Set<Integer> winners) {
        // Both pulses fire on the end. Index and ticks are zeroed, so phaseAnalog reads 0.
        return new RoundStep(new RoundState(GameManagerState.ENDED, 0, 0, winners), true, true);
    }

    /**
     * The outcome when the timeline runs past the last phase: a single surviving team takes it; otherwise
     * the tiebreak decides.
     */
    private static Set<Integer> timelineComplete(GameSettings settings, RoundView view) {
        // Unlike evaluateWins, two or more survivors here also go to the tiebreak instead of
        // continuing.
        List<Integer> standing = standing(view);
        if (standing.size() == 1) {
            return Set.of(standing.get(0));
        }
        return tiebreakWinners(settings, view);
    }

    /** Contender colors still holding at least one live member. */
    private static List<Integer> standing(RoundView view) {
        List<Integer> out = new ArrayList<>();
        for (int color : view.contenders()) {
            if (view.liveMemberCount(color) > 0) {
                out.add(color);
            }
        }
        return out;
    }

    /**
     * Resolves a drawn timeline. {@code MOST_MEMBERS} and {@code HIGHEST_OBJECTIVE} go through
     * {@link #uniqueMax}, which falls back to a draw on a tie; {@code DRAW} is the explicit draw.
     */
    private static Set<Integer> tiebreakWinners(GameSettings settings, RoundView view) {
        return switch (settings.tiebreak()) {
            case DRAW -> Set.of();
            case MOST_MEMBERS -> uniqueMax(view.contenders(), view::liveMemberCount);
            case HIGHEST_OBJECTIVE -> uniqueMax(
                    view.contenders(), color -> view.objectiveScore(settings.objective(), color));
        };
    }

    /**
     * The single contender with the strictly greatest {@code metric}, or empty — a draw — when the top
     * value is contested or no contender scores above zero.
     */
    private static Set<Integer> uniqueMax(List<Integer> contenders, IntUnaryOperator metric) {
        // Starting at zero means a contender must score above zero to win. Scores 5, 7 give the 7.
        // 7, 3, 7 is a tie and a draw. 3, 3, 7 gives the 7, since a later higher value clears the
        // tie. All zeros or negatives give no winner.
        int best = 0;
        Integer bestColor = null;
        boolean tied = false;
        for (int color : contenders) {
            int value = metric.applyAsInt(color);
            if (value > best) {
                best = value;
                bestColor = color;
                tied = false;
            } else if (value == best && bestColor != null) {
                tied = true;
            }
        }
        return bestColor != null && !tied ? Set.of(bestColor) : Set.of();
    }
}
