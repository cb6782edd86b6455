/*
 * A single game test walks the scoreboard block's sidebar handling through timed stages in one
 * level: a persistent ALWAYS board with a decorated JSON title, then a WHEN_POWERED board of
 * higher priority that may claim the sidebar only while a redstone block powers it. Later stages
 * remove the objective behind the board's back and expect it restored, switch a line to the Kills
 * stat and to a clock, and finally break both boards. The server scoreboard and
 * ScoreboardDisplayManager.refreshTicks are shared state, so the test clears leftover objectives
 * first. Each runAfterDelay stage leaves dozens of ticks for the display pass to run before its
 * assertions.
 */
package com.solbelia.gametest;

import com.solbelia.block.scoreboard.ScoreboardBlockEntity;
import com.solbelia.block.scoreboard.ScoreboardDisplayManager;
import com.solbelia.core.scoreboard.BoardActivation;
import com.solbelia.core.scoreboard.LineValue;
import com.solbelia.core.scoreboard.RefreshRate;
import com.solbelia.core.scoreboard.ScoreboardLine;
import com.solbelia.core.scoreboard.StatKind;
import com.solbelia.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Proves the scoreboard block's claim, format and priority behaviour against a real
 * level and scoreboard.
 */
@GameTestHolder("minigames_rewired")
@PrefixGameTestTemplate(false)
public class ScoreboardGameTests {

    /**
     * With PrefixGameTestTemplate(false) the empty structure is loaded under this exact name.
     */
    public static final String TEMPLATE = "empty";

    /** A JSON title: sparkles, a bold run, sparkles. */
    private static final String DECORATED_TITLE =
            "[\"\",{\"text\":\"★ \"},{\"text\":\"Leaderboard \",\"bold\":true},{\"text\":\"★\"}]";
    /**
     * The plain string the parsed title must give: the three text runs joined.
     */
    private static final String DECORATED_PLAIN = "★ Leaderboard ★";

    /**
     * POWER sits directly above ROUND, so a redstone block there powers the round board, while
     * PERSISTENT at x 1 is four blocks away.
     */
    private static final BlockPos PERSISTENT = new BlockPos(1, 1, 1);
    private static final BlockPos ROUND = new BlockPos(5, 1, 1);
    private static final BlockPos POWER = new BlockPos(5, 2, 1);

    private static ScoreboardBlockEntity board(final GameTestHelper helper, final BlockPos pos) {
        // Level.getBlockEntity returns null when nothing is there, and casting null keeps it null,
        // so callers can check the result.
        return (ScoreboardBlockEntity) helper.getLevel().getBlockEntity(helper.absolutePos(pos));
    }

    private static Scoreboard scoreboard(final GameTestHelper helper) {
        // The server scoreboard is one shared object, so objectives outlive a single test unless
        // removed.
        return helper.getLevel().getServer().getScoreboard();
    }

    private static Objective sidebarObjective(final GameTestHelper helper) {
        return scoreboard(helper).getDisplayObjective(DisplaySlot.SIDEBAR);
    }

    private static String sidebarTitle(final GameTestHelper helper) {
        final Objective objective = sidebarObjective(helper);
        // Null means the sidebar slot is empty.
        return objective == null ? null : objective.getDisplayName().getString();
    }

    /** Removes the mod's sidebar objective and the Kills stat objective. */
    private static void removeSidebarObjective(final GameTestHelper helper) {
        removeObjective(helper, "mgr_sidebar");
        removeObjective(helper, StatKind.PLAYER_KILLS.objectiveName());
    }

    private static void removeObjective(final GameTestHelper helper, final String name) {
        final Scoreboard scoreboard = scoreboard(helper);
        final Objective stale = scoreboard.getObjective(name);
        // Absent objectives are skipped, so this can be called whether or not a previous run left
        // them.
        if (stale != null) {
            scoreboard.removeObjective(stale);
        }
    }

    /** Places a board block and configures it, then marks it changed. */
    private static void place(final GameTestHelper helper, final BlockPos pos, final String title,
                              final BoardActivation activation, final int priority,
                              final List<ScoreboardLine> lines) {
        // The block must exist before board can find its entity; the assertion turns a missing
        // entity into a test failure with the position.
        helper.setBlock(pos, ModBlocks.SCOREBOARD.get());
        final ScoreboardBlockEntity entity = board(helper, pos);
        helper.assertTrue(entity != null, "no board block entity at " + pos);
        entity.config().set(ScoreboardBlockEntity.TITLE, title);
        entity.config().set(ScoreboardBlockEntity.ACTIVATION, activation);
        entity.config().set(ScoreboardBlockEntity.PRIORITY, priority);
        entity.config().set(ScoreboardBlockEntity.LINES, lines);
        // setChanged comes after all config values are set.
        entity.setChanged();
    }

    private static ScoreboardLine text(final String label) {
        // A plain label line: no value column, no stat, and empty extra strings.
        return new ScoreboardLine(label, LineValue.NONE, 0xFFFFFF, "", "",
                StatKind.NONE, StatKind.NONE);
    }

    private static ReadOnlyScoreInfo score(final GameTestHelper helper, final Objective objective, final int line) {
        return scoreboard(helper).getPlayerScoreInfo(ScoreHolder.forNameOnly("mgr.line." + line), objective);
    }

    @GameTest(
            template = TEMPLATE,
            timeoutTicks = 680
    )
    public void theSidebarFollowsTheActiveBoard(final GameTestHelper helper) {
        // Clears objectives left by earlier runs, so the first stage proves this board created the
        // sidebar objective.
        removeSidebarObjective(helper);

        // The title carries a full decoration set, so a regression in parsing surfaces
        // here as literal braces on the sidebar.
        place(helper, PERSISTENT, DECORATED_TITLE, BoardActivation.ALWAYS, 0,
                List.of(text("first"), text("second")));

        // By tick 50 the persistent board must own the slot with a parsed title, ordered line
        // scores and hidden values.
        helper.runAfterDelay(50, () -> {
            final Objective objective = sidebarObjective(helper);
            helper.assertTrue(objective != null, "an ALWAYS board did not claim the sidebar slot");
            helper.assertTrue("mgr_sidebar".equals(objective.getName()),
                    "the sidebar holds " + objective.getName() + ", not the mod's objective");
            helper.assertTrue(DECORATED_PLAIN.equals(objective.getDisplayName().getString()),
                    "the JSON title was not parsed; the sidebar reads "
                            + objective.getDisplayName().getString());
            // The flat list splits the title into styled parts, so one bold part proves the bold
            // run survived.
            helper.assertTrue(objective.getDisplayName().toFlatList().stream()
                            .anyMatch(part -> part.getStyle().isBold()),
                    "the title parsed but lost its bold run");

            // Line 0 must hold the highest score or the sidebar draws lines 0 and 1 in the
            // wrong order.
            final ReadOnlyScoreInfo top = score(helper, objective, 0);
            final ReadOnlyScoreInfo next = score(helper, objective, 1);
            helper.assertTrue(top != null && next != null, "the board's two lines were not written as scores");
            helper.assertTrue(top.value() > next.value(),
                    "line 0 does not sort above line 1 (" + top.value() + " vs " + next.value()
                            + "), so the sidebar would draw them upside down");

            // Without the override the sidebar prints the score next to every label.
            helper.assertTrue(top.numberFormat() != null,
                    "line 0 has no number format override, so its sort value would be displayed");
            helper.assertTrue(top.formatValue(StyledFormat.SIDEBAR_DEFAULT).getString().isEmpty(),
                    "a text line rendered something in its value column");

            // The round board is placed unpowered with priority 10 against the persistent board's
            // 0, ready for the next stage.
            place(helper, ROUND, "Round", BoardActivation.WHEN_POWERED, 10, List.of(text("round")));
        });

        // An unpowered WHEN_POWERED board must not take the slot, whatever its priority.
        helper.runAfterDelay(110, () -> {
            helper.assertTrue(DECORATED_PLAIN.equals(sidebarTitle(helper)),
                    "an unpowered WHEN_POWERED board took the sidebar; it shows " + sidebarTitle(helper));
            // Powering it here gives the next stage, at tick 180, time to see the switch.
            helper.setBlock(POWER, Blocks.REDSTONE_BLOCK);
        });

        helper.runAfterDelay(180, () -> {
            helper.assertTrue("Round".equals(sidebarTitle(helper)),
                    "the powered higher-priority board did not take the sidebar; it shows "
                            + sidebarTitle(helper));
            // Removing power at 180 should hand the slot back by 250.
            helper.setBlock(POWER, Blocks.AIR);
        });

        helper.runAfterDelay(250, () -> {
            helper.assertTrue(DECORATED_PLAIN.equals(sidebarTitle(helper)),
                    "the sidebar did not revert to the persistent board; it shows "
                            + sidebarTitle(helper));

            // Removing the objective externally must be repaired by a later pass.
            removeSidebarObjective(helper);
            // Confirms the removal took effect before the restore is checked at 320.
            helper.assertTrue(sidebarTitle(helper) == null,
                    "the objective was not actually removed, so the next stage proves nothing");
        });

        helper.runAfterDelay(320, () -> {
            helper.assertTrue(DECORATED_PLAIN.equals(sidebarTitle(helper)),
                    "the sidebar was not restored after being removed externally; it shows "
                            + sidebarTitle(helper));

            // The Kills objective must be absent here, or its later existence would not show that
            // the board created it.
            helper.assertTrue(scoreboard(helper).getObjective(StatKind.PLAYER_KILLS.objectiveName()) == null,
                    "the stat objective already existed, so the next stage would prove nothing");

            // Showing a stat line is what creates the Kills objective.
            board(helper, PERSISTENT).config().set(ScoreboardBlockEntity.LINES,
                    List.of(new ScoreboardLine("", LineValue.PLAYER_SCORES, 0xFFFFFF, "", "",
                            StatKind.PLAYER_KILLS, StatKind.NONE)));
            board(helper, PERSISTENT).setChanged();
        });

        // No board shows a clock, so the pass is running at 20.
        helper.runAfterDelay(360, () -> {
            // refreshTicks is read from the manager's static state; with no clock line it must
            // still be the slow rate.
            helper.assertTrue(ScoreboardDisplayManager.refreshTicks() == RefreshRate.SLOW_TICKS,
                    "a board with no clock is already running at the fast rate ("
                            + ScoreboardDisplayManager.refreshTicks() + " ticks)");

            // Replacing the lines with a clock line must raise the pass to the fast rate within 40
            // ticks.
            board(helper, PERSISTENT).config().set(ScoreboardBlockEntity.LINES,
                    List.of(new ScoreboardLine("Time", LineValue.CLOCK, 0xFFFFFF, "", "",
                            StatKind.NONE, StatKind.NONE)));
            board(helper, PERSISTENT).setChanged();
        });

        helper.runAfterDelay(400, () -> helper.assertTrue(ScoreboardDisplayManager.refreshTicks() == RefreshRate.FAST_TICKS,
                "a clock line did not speed the pass up; it still runs every "
                        + ScoreboardDisplayManager.refreshTicks() + " ticks"));

        helper.runAfterDelay(440, () -> {
            // The stat line set at tick 320 should have created the objective, and its criterion
            // name must match the one StatKind reports.
            final Objective stat = scoreboard(helper).getObjective(StatKind.PLAYER_KILLS.objectiveName());
            helper.assertTrue(stat != null, "picking the Kills stat did not create "
                    + StatKind.PLAYER_KILLS.objectiveName());
            helper.assertTrue(StatKind.PLAYER_KILLS.criterion().equals(stat.getCriteria().getName()),
                    "the stat objective was created with criterion " + stat.getCriteria().getName()
                            + ", so the game would never update it");

            // Breaking both boards must tear everything down by tick 530.
            helper.destroyBlock(PERSISTENT);
            helper.destroyBlock(ROUND);
        });

        // With every board broken, nothing may be left in the sidebar.
        helper.runAfterDelay(530, () -> {
            // Both the objective and the display slot are checked, and the rate must drop back to
            // slow once no board remains.
            helper.assertTrue(scoreboard(helper).getObjective("mgr_sidebar") == null,
                    "mgr_sidebar survived the last board being broken");
            helper.assertTrue(sidebarTitle(helper) == null,
                    "something is still displayed in the sidebar slot");
            helper.assertTrue(ScoreboardDisplayManager.refreshTicks() == RefreshRate.SLOW_TICKS,
                    "the pass stayed at the fast rate with no board left to justify it");
            helper.succeed();
        });
    }
}
