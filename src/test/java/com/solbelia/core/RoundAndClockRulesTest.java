/*
 * Tests the round engine and the clock helpers. Each engine call takes a RoundState, GameSettings
 * and a RoundView and returns a RoundStep holding the next state and its pulse flags, so tests
 * thread one step's state into the next call. The stub view always offers red and blue as
 * contenders and reads member counts and scores from maps. The clock test checks formatting,
 * clamping, tick conversion, comparator strength and countdown display.
 */
package com.solbelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbelia.core.clock.ClockTime;
import com.solbelia.core.game.GameManagerState;
import com.solbelia.core.game.GamePhase;
import com.solbelia.core.game.GameSettings;
import com.solbelia.core.game.PhaseMode;
import com.solbelia.core.game.RoundEngine;
import com.solbelia.core.game.RoundState;
import com.solbelia.core.game.RoundStep;
import com.solbelia.core.game.RoundView;
import com.solbelia.core.game.Tiebreak;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RoundAndClockRulesTest {
    private static final int RED = 0xFF0000;
    private static final int BLUE = 0x0000FF;

    /**
     * A color missing from a map reads as 0, and the objective name is ignored, so every objective
     * returns the same score.
     */
    private static RoundView view(Map<Integer, Integer> members, Map<Integer, Integer> scores) {
        return new RoundView() {
            @Override
            public List<Integer> contenders() {
                return List.of(RED, BLUE);
            }

            @Override
            public int liveMemberCount(int color) {
                return members.getOrDefault(color, 0);
            }

            @Override
            public int objectiveScore(String objective, int color) {
                return scores.getOrDefault(color, 0);
            }
        };
    }

    private static GameSettings settings(boolean lastStanding, boolean threshold, Tiebreak tiebreak, GamePhase... phases) {
        return new GameSettings(List.of(phases), lastStanding, threshold, "kills", 5, tiebreak);
    }

    @Test
    void pulsesStartThenAdvanceThenEndPastTheLastPhase() {
        GameSettings settings = settings(false, false, Tiebreak.DRAW,
                new GamePhase("a", PhaseMode.HOLD, 0), new GamePhase("b", PhaseMode.HOLD, 0));
        RoundView view = view(Map.of(RED, 1, BLUE, 1), Map.of());
        RoundStep started = RoundEngine.start(settings, view);
        // Start puts the round in RUNNING at phase 0 with no winners; phase 0 reports an analog of
        // 1, and the ended round below reports 0.
        assertEquals(new RoundState(GameManagerState.RUNNING, 0, 0, Set.of()), started.state());
        assertEquals(1, started.state().phaseAnalog());
        // A pulse moves to the next phase and raises the boundary flag, but not the ended flag.
        RoundStep second = RoundEngine.advanceOnPulse(started.state(), settings, view);
        assertEquals(1, second.state().phaseIndex());
        assertTrue(second.boundaryPulse());
        assertFalse(second.endedPulse());
        // A pulse past the last phase ends the round; with equal members and DRAW, no one wins.
        RoundStep ended = RoundEngine.advanceOnPulse(second.state(), settings, view);
        assertEquals(GameManagerState.ENDED, ended.state().state());
        assertTrue(ended.endedPulse());
        assertEquals(Set.of(), ended.state().winners());
        assertEquals(0, ended.state().phaseAnalog());
        assertEquals(RoundState.idle(), RoundEngine.resetToIdle());
        // With no phases, start ends the round at once.
        assertEquals(GameManagerState.ENDED, RoundEngine.start(settings(false, false, Tiebreak.DRAW), view).state().state());
    }

    @Test
    void timedPhasesCountDownAndExpireIntoTheNext() {
        GameSettings settings = settings(false, false, Tiebreak.DRAW,
                new GamePhase("a", PhaseMode.TIMED, 2), new GamePhase("b", PhaseMode.HOLD, 0));
        RoundView view = view(Map.of(RED, 1, BLUE, 1), Map.of());
        RoundState state = RoundEngine.start(settings, view).state();
        // A 2-second timed phase starts at 40 ticks.
        assertEquals(40, state.phaseTicksRemaining());
        RoundStep first = RoundEngine.tick(state, settings, view);
        // One tick call removes 20 ticks, so each call counts down a single second.
        assertEquals(20, first.state().phaseTicksRemaining());
        assertFalse(first.boundaryPulse());
        // Reaching zero moves into the next phase and raises the boundary flag.
        RoundStep second = RoundEngine.tick(first.state(), settings, view);
        assertEquals(1, second.state().phaseIndex());
        assertTrue(second.boundaryPulse());
        // In a HOLD phase, tick changes nothing.
        assertEquals(second.state(), RoundEngine.tick(second.state(), settings, view).state());
    }

    @Test
    void winConditionsDecideAndTiebreaksResolveTheTimeline() {
        GamePhase hold = new GamePhase("a", PhaseMode.HOLD, 0);
        RoundState running = new RoundState(GameManagerState.RUNNING, 0, 0, Set.of());
        // With last-standing on, blue alone has members and so wins.
        assertEquals(Set.of(BLUE), RoundEngine.tick(running,
                settings(true, false, Tiebreak.DRAW, hold), view(Map.of(BLUE, 2), Map.of())).state().winners());
        assertEquals(Set.of(RED), RoundEngine.tick(running,
                settings(false, true, Tiebreak.DRAW, hold), view(Map.of(), Map.of(RED, 5, BLUE, 9))).state().winners());
        // Both teams are alive and red's score of 4 is under 5, so neither enabled condition
        // decides and the round keeps running.
        assertEquals(GameManagerState.RUNNING, RoundEngine.tick(running,
                settings(true, true, Tiebreak.DRAW, hold), view(Map.of(RED, 1, BLUE, 1), Map.of(RED, 4))).state().state());

        RoundView members = view(Map.of(RED, 3, BLUE, 2), Map.of(RED, 1, BLUE, 7));
        // The pulse passes the only phase. MOST_MEMBERS picks red (3 against 2), HIGHEST_OBJECTIVE
        // picks blue (7 against 1), and DRAW names no one.
        assertEquals(Set.of(RED), RoundEngine.advanceOnPulse(running, settings(false, false, Tiebreak.MOST_MEMBERS, hold), members).state().winners());
        assertEquals(Set.of(BLUE), RoundEngine.advanceOnPulse(running, settings(false, false, Tiebreak.HIGHEST_OBJECTIVE, hold), members).state().winners());
        assertEquals(Set.of(), RoundEngine.advanceOnPulse(running, settings(false, false, Tiebreak.DRAW, hold), members).state().winners());
        // When the tiebreak itself ties, 2 members against 2, there is no winner.
        assertEquals(Set.of(), RoundEngine.advanceOnPulse(running, settings(false, false, Tiebreak.MOST_MEMBERS, hold),
                view(Map.of(RED, 2, BLUE, 2), Map.of())).state().winners());
    }

    @Test
    void clockTimeFormatsClampsAndMapsToComparator() {
        assertEquals("01:05", ClockTime.format(65));
        // Adding past MAX_SECONDS stays at the maximum, which formats as 99:59.
        assertEquals("99:59", ClockTime.format(ClockTime.adjust(ClockTime.MAX_SECONDS, 10)));
        // Subtracting below zero clamps to 0.
        assertEquals(0, ClockTime.adjust(5, -10));
        // 21 ticks becomes 2 seconds, so a partial second counts up.
        assertEquals(2, ClockTime.secondsFromTicks(21));
        // Full time gives strength 15, any positive remainder gives at least 1, and only 0 gives
        // 0.
        assertEquals(15, ClockTime.comparatorSignal(600, 600));
        assertEquals(1, ClockTime.comparatorSignal(1, 600));
        assertEquals(0, ClockTime.comparatorSignal(0, 600));
        // With the flag set, the display shows the remainder, 60 - 45 = 15; without it, elapsed
        // seconds are shown as given.
        assertEquals(15, ClockTime.displaySeconds(45, 60, true));
        assertEquals(45, ClockTime.displaySeconds(45, 60, false));
    }
}
