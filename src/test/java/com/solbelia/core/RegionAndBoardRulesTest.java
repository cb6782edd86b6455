/*
 * Tests marker regions, marker pairing, the choice of active scoreboard, and how scoreboard lines
 * render. Regions are built from two corners and checked for bounds, membership, size and box
 * form. Pairing turns a partner map into regions. Board selection picks one candidate from a list
 * by activation and priority. Line rendering turns a line and its resolved data into a display, a
 * sort value and a number format whose text is read through suffix.
 */
package com.solbelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbelia.core.clock.ClockTime;
import com.solbelia.core.link.MarkerPairing;
import com.solbelia.core.link.MarkerRegion;
import com.solbelia.core.scoreboard.ActiveBoardSelector;
import com.solbelia.core.scoreboard.BoardActivation;
import com.solbelia.core.scoreboard.BoardCandidate;
import com.solbelia.core.scoreboard.LineFormat;
import com.solbelia.core.scoreboard.LineValue;
import com.solbelia.core.scoreboard.ScoreboardLine;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.numbers.BlankFormat;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class RegionAndBoardRulesTest {
    @Test
    void regionNormalisesCornersAndCountsInclusively() {
        // The corners are given in mixed order, and min and max are taken per axis.
        MarkerRegion region = new MarkerRegion(new BlockPos(8, 64, 0), new BlockPos(0, 60, 5));
        assertEquals(new BlockPos(0, 60, 0), region.min());
        assertEquals(new BlockPos(8, 64, 5), region.max());
        assertTrue(region.contains(new BlockPos(8, 60, 5)));
        assertFalse(region.contains(new BlockPos(9, 60, 5)));
        // Counts are inclusive: x 0..8 is 9, y 60..64 is 5 and z 0..5 is 6, giving 270.
        assertEquals(9L * 5 * 6, region.blockCount());
        assertEquals(1L, new MarkerRegion(BlockPos.ZERO, BlockPos.ZERO).blockCount());
        // Each axis of the box ends one past the max block, so the box covers whole blocks.
        assertEquals(new AABB(0, 60, 0, 9, 65, 6), region.toAabb());
    }

    @Test
    void pairingGivesOneRegionPerPairAndLeavesOddMarkersOut() {
        BlockPos a = new BlockPos(0, 0, 0);
        BlockPos b = new BlockPos(3, 2, 1);
        BlockPos odd = new BlockPos(9, 9, 9);
        // The partner map lists the pair in both directions, yet only one region results.
        MarkerPairing pairing = MarkerPairing.fromPartners(Map.of(a, b, b, a));
        assertEquals(List.of(new MarkerRegion(a, b)), pairing.regions());
        assertEquals(pairing.regionOf(a), pairing.regionOf(b));
        assertFalse(pairing.isPaired(odd));
        assertEquals(Optional.empty(), pairing.regionOf(odd));
    }

    @Test
    void highestPriorityActiveBoardWinsTiesToTheLowest() {
        BoardCandidate low = new BoardCandidate(new BlockPos(5, 1, 0), BoardActivation.WHEN_POWERED, 2, true);
        BoardCandidate high = new BoardCandidate(new BlockPos(0, 9, 0), BoardActivation.ALWAYS, 2, false);
        BoardCandidate unpowered = new BoardCandidate(new BlockPos(0, 0, 0), BoardActivation.WHEN_POWERED, 9, false);
        // The unpowered board has the highest priority but is inactive. low and high tie at
        // priority 2, and low wins because it has the smaller y.
        assertEquals(Optional.of(low), ActiveBoardSelector.select(List.of(high, unpowered, low)));
        BoardCandidate top = new BoardCandidate(new BlockPos(0, 50, 0), BoardActivation.ALWAYS, 3, false);
        // Priority 3 beats priority 2 regardless of height.
        assertEquals(Optional.of(top), ActiveBoardSelector.select(List.of(low, top, high)));
        // With no active candidate, select returns empty.
        assertEquals(Optional.empty(), ActiveBoardSelector.select(List.of(unpowered)));
    }

    @Test
    void linesRenderTheirValueOrItsPlaceholder() {
        ScoreboardLine line = ScoreboardLine.blank().withLabel("Time").withColor(0x123456);
        LineFormat.ResolvedLine none = LineFormat.ResolvedLine.none();
        // Index 2 yields sort value 98, and the label becomes the display text.
        LineFormat.Rendered clock = LineFormat.render(2, line.withValue(LineValue.CLOCK), none, null);
        assertEquals("Time", clock.display().getString());
        assertEquals(98, clock.sortValue());
        // With nothing resolved, a clock line shows the --:-- placeholder.
        assertEquals("--:--", suffix(clock));
        assertEquals(ClockTime.format(75), suffix(LineFormat.render(0, line.withValue(LineValue.CLOCK),
                new LineFormat.ResolvedLine(0, "", 75, true, null), null)));
        // An unresolved team-name line falls back to the line's own color as hex.
        assertEquals("#123456", suffix(LineFormat.render(0, line.withValue(LineValue.TEAM_NAME), none, null)));
        assertEquals("-", suffix(LineFormat.render(0, line.withValue(LineValue.OBJECTIVE), none, null)));
        // A score of 0 shows "0", while a missing score shows "-", so zero stays distinct from
        // absent.
        assertEquals("0", suffix(LineFormat.render(0, line.withValue(LineValue.OBJECTIVE),
                new LineFormat.ResolvedLine(0, "", 0, false, 0), null)));
        // A line with no value gets the blank number format.
        assertEquals(BlankFormat.INSTANCE, LineFormat.render(0, line, none, null).numberFormat());
        // Rank keeps the top 2 by score, so cid is dropped. The order of amy before Bob shows that
        // equal scores are sorted by name ignoring case.
        assertEquals(List.of(new LineFormat.PlayerScore("amy", 5), new LineFormat.PlayerScore("Bob", 5)),
                LineFormat.rank(List.of(new LineFormat.PlayerScore("Bob", 5), new LineFormat.PlayerScore("cid", 1),
                        new LineFormat.PlayerScore("amy", 5)), 2));
    }

    /**
     * The shown text comes from the number format, not the score, so formatting any number, here
     * 0, reveals it.
     */
    private static String suffix(LineFormat.Rendered rendered) {
        return rendered.numberFormat().format(0).getString();
    }
}
