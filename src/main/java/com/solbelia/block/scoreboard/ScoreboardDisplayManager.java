package com.solbelia.block.scoreboard;

import com.solbelia.SolbeLia;
import com.solbelia.block.clock.DigitalClockBlockEntity;
import com.solbelia.core.link.LinkIndex;
import com.solbelia.core.scoreboard.ActiveBoardSelector;
import com.solbelia.core.scoreboard.BoardCandidate;
import com.solbelia.core.scoreboard.LineFormat;
import com.solbelia.core.scoreboard.RefreshRate;
import com.solbelia.core.scoreboard.RichText;
import com.solbelia.core.scoreboard.ScoreboardLine;
import com.solbelia.core.team.TeamRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The sole writer of the vanilla sidebar objective. Exactly one live list rules the
 * shared slot: the precedence winner. Rewriting is change-detected, so an unchanged
 * board costs no {@code Scoreboard} write.
 */
@EventBusSubscriber(modid = "minigames_rewired")
public final class ScoreboardDisplayManager {

    private static final String OBJECTIVE_NAME = "mgr_sidebar";

    /** Holder names are {@link ScoreHolder#forNameOnly forNameOnly} and so can never
     *  collide with a real player; the row order is carried by the sidebar sort value. */
    private static final String LINE_HOLDER_PREFIX = "mgr.line.";

    /** Link type of the digital clock a clock line reads. */
    private static final ResourceLocation CLOCK_TYPE = SolbeLia.id("digital_clock");

    /**
     * A control character is unlikely to appear in titles or row text, so adjacent fields cannot
     * run together into the same signature.
     */
    private static final char SEPARATOR = '\u001f';

    /** The board currently wearing the sidebar, so a moved or removed board clears the
     *  slot it left behind rather than orphaning it. */
    @Nullable
    private static BlockPos lastActive;

    /** What was last written, as one flat string — title, every line, and the rendered
     *  row text — so an unchanged display is recognised. */
    private static String lastSignature = "";

    /** How many ticks to wait before the next rescan; set from the active board's lines. */
    private static int refreshTicks = RefreshRate.SLOW_TICKS;

    private ScoreboardDisplayManager() {
    }

    /** Start from a clean slate. */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Static state outlives a server in the same JVM, so a restart would otherwise trust the
        // previous world's signature.
        forget();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        forget();
    }

    /**
     * Resetting the signature to empty makes the next active board rewrite fully, and the interval
     * goes back to its one-second default.
     */
    private static void forget() {
        lastActive = null;
        lastSignature = "";
        refreshTicks = RefreshRate.SLOW_TICKS;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Scans land on tick counts that are multiples of the interval, not on counts relative to
        // the last scan: with 20, ticks 0, 20, 40.
        if (server.getTickCount() % refreshTicks != 0) {
            return;
        }
        Located active = findActive(server);
        if (active == null) {
            // Clear only if this manager last wrote something or its objective was saved before a
            // restart, so a server with no active board never touches the rest of the scoreboard.
            if (lastActive != null || server.getScoreboard().getObjective(OBJECTIVE_NAME) != null) {
                clear(server);
            }
            return;
        }
        // The interval is updated before the change check, so it follows the board's lines even
        // when nothing is rewritten.
        refreshTicks = RefreshRate.ticksFor(active.board().lines());

        List<LineFormat.Rendered> rendered = render(active);
        String signature = signature(active, rendered);

        // Only trust the signature while the objective is still pinned where we left it.
        // A /scoreboard command or another mod moving the display silently orphans our
        // rows; re-writing even an unchanged board restores it.
        boolean unchanged = active.board().getBlockPos().equals(lastActive)
                && signature.equals(lastSignature);
        // The display lookup runs only when the signature already matches.
        if (unchanged && stillDisplayed(server)) {
            return;
        }
        rewrite(server, active, rendered);
        // Recorded only after a successful rewrite, so a write that throws is retried on the next
        // scan.
        lastActive = active.board().getBlockPos();
        lastSignature = signature;
    }

    /** The current rescan interval in ticks. */
    public static int refreshTicks() {
        return refreshTicks;
    }

    private static boolean stillDisplayed(MinecraftServer server) {
        Scoreboard scoreboard = server.getScoreboard();
        Objective objective = scoreboard.getObjective(OBJECTIVE_NAME);
        return objective != null
                && scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR) == objective;
    }

    private record Located(ServerLevel level, ScoreboardBlockEntity board) {
    }

    /** The winning active board across every loaded level, or {@code null} when dark. */
    @Nullable
    private static Located findActive(MinecraftServer server) {
        Located best = null;
        BoardCandidate bestCandidate = null;
        for (ServerLevel level : server.getAllLevels()) {
            for (ScoreboardBlockEntity board : LoadedBoards.in(level)) {
                BoardCandidate candidate = candidateOf(board);
                if (!candidate.isActive()) {
                    continue;
                }
                // A strict comparison keeps the first board found on a tie, so ties follow level
                // and load order.
                if (bestCandidate == null
                        || ActiveBoardSelector.PRECEDENCE.compare(candidate, bestCandidate) < 0) {
                    bestCandidate = candidate;
                    best = new Located(level, board);
                }
            }
        }
        return best;
    }

    /**
     * The block's powered state travels with the candidate, so redstone can change the winner.
     */
    private static BoardCandidate candidateOf(ScoreboardBlockEntity board) {
        return new BoardCandidate(
                board.getBlockPos(),
                board.activation(),
                board.priority(),
                board.getBlockState().getValue(ScoreboardBlock.POWERED));
    }

    private static List<LineFormat.Rendered> render(Located active) {
        // The sidebar holds at most 15 rows.
        List<LineFormat.Rendered> out = new ArrayList<>(15);
        for (ScoreboardLine line : active.board().lines()) {
            // A ranked line gets only the rows left: with 12 rows used, at most 3 players are
            // listed.
            int remaining = 15 - out.size();
            if (remaining <= 0) {
                break;
            }
            if (line.value().expandsToManyRows()) {
                for (LineFormat.PlayerScore entry :
                        LineFormat.rank(playerScores(active, line), remaining)) {
                    // The index is the row's position across the whole board, not within this
                    // line.
                    out.add(LineFormat.renderPlayerRow(out.size(), line, entry));
                }
            } else {
                out.add(LineFormat.render(out.size(), line,
                        resolve(active, line), active.level().registryAccess()));
            }
        }
        return out;
    }

    /** Every online player's score, plus their secondary stat when that is picked. */
    private static List<LineFormat.PlayerScore> playerScores(Located active, ScoreboardLine line) {
        MinecraftServer server = active.level().getServer();
        // Both stat objectives are created before lookup, so a freshly picked stat ranks players
        // at once.
        StatObjectives.ensureExists(server, line.stat());
        StatObjectives.ensureExists(server, line.secondStat());
        Scoreboard scoreboard = server.getScoreboard();

        Objective objective = objectiveNamed(scoreboard, line.effectiveObjective());
        if (objective == null) {
            return List.of();
        }
        Objective second = line.secondStat().isPicked()
                ? objectiveNamed(scoreboard, line.secondStat().objectiveName()) : null;

        List<LineFormat.PlayerScore> entries = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The profile name, not the display name.
            entries.add(new LineFormat.PlayerScore(
                    player.getGameProfile().getName(),
                    scoreOf(scoreboard, player, objective),
                    second == null ? null : scoreOf(scoreboard, player, second)));
        }
        return entries;
    }

    /** Null for a blank name and for an objective that does not exist — ranking nobody
     *  rather than ranking everybody at zero. */
    @Nullable
    private static Objective objectiveNamed(Scoreboard scoreboard, String name) {
        return name.isBlank() ? null : scoreboard.getObjective(name);
    }

    private static int scoreOf(Scoreboard scoreboard, ServerPlayer player, Objective objective) {
        ReadOnlyScoreInfo score = scoreboard.getPlayerScoreInfo(player, objective);
        // A player with no score counts as 0 and is still ranked.
        return score == null ? 0 : score.value();
    }

    /** Everything visible in the rendered slot, flattened: a change to any of it rewrites. */
    private static String signature(Located active, List<LineFormat.Rendered> rendered) {
        StringBuilder out = new StringBuilder(active.board().title())
                .append(SEPARATOR).append(active.board().titleColor())
                .append(SEPARATOR).append(active.board().lines());
        for (LineFormat.Rendered line : rendered) {
            // Formatting a sample 0 captures the number format, so a format-only change still
            // rewrites.
            out.append(SEPARATOR).append(line.display().getString())
                    .append(SEPARATOR).append(line.numberFormat().format(0).getString());
        }
        return out.toString();
    }

    private static LineFormat.ResolvedLine resolve(Located active, ScoreboardLine line) {
        MinecraftServer server = active.level().getServer();
        return switch (line.value()) {
            case NONE -> LineFormat.ResolvedLine.none();
            case TEAM_COUNT -> new LineFormat.ResolvedLine(onlineMembers(server, line.color()),
                    "", 0, false, null);
            case TEAM_NAME -> new LineFormat.ResolvedLine(0,
                    TeamRegistry.get(server).team(line.color()).displayName(), 0, false, null);
            case CLOCK -> {
                // A missing clock shows 0 with its flag false, keeping it distinct from a clock
                // reading zero.
                Integer seconds = clockSeconds(active.level(), line.color());
                yield new LineFormat.ResolvedLine(0, "",
                        seconds == null ? 0 : seconds, seconds != null, null);
            }
            case OBJECTIVE -> {
                StatObjectives.ensureExists(server, line.stat());
                yield new LineFormat.ResolvedLine(0, "", 0, false,
                        objectiveScore(server, line.effectiveObjective(), line.holder()));
            }
            // Expanded into ranked rows before anything is resolved; having no scalar value,
            // it renders to nothing if that ever stops being true.
            case PLAYER_SCORES -> LineFormat.ResolvedLine.none();
        };
    }

    private static int onlineMembers(MinecraftServer server, int colour) {
        int count = 0;
        for (UUID member : TeamRegistry.get(server).team(colour).members()) {
            // Only online members count; offline ones are skipped.
            if (server.getPlayerList().getPlayer(member) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The seconds shown by the first loaded clock linked on this colour, or {@code null}
     * when no such clock is found.
     */
    @Nullable
    private static Integer clockSeconds(ServerLevel level, int colour) {
        // Positions in unloaded chunks are skipped, so no chunk is loaded just to read a clock.
        for (BlockPos pos : LinkIndex.get(level).query(level, colour, CLOCK_TYPE)) {
            if (!level.isLoaded(pos)) {
                continue;
            }
            if (level.getBlockEntity(pos) instanceof DigitalClockBlockEntity clock) {
                return clock.displaySeconds();
            }
        }
        return null;
    }

    /** A blank holder means the holder named after the objective. */
    @Nullable
    private static Integer objectiveScore(MinecraftServer server, String objectiveName, String holder) {
        if (objectiveName.isBlank()) {
            return null; // the blank "Default" pick shows nothing for an Objective line
        }
        Scoreboard scoreboard = server.getScoreboard();
        Objective objective = scoreboard.getObjective(objectiveName);
        if (objective == null) {
            return null;
        }
        // With objective "kills" and a blank holder, the score of holder "kills" is read.
        String owner = holder.isBlank() ? objectiveName : holder;
        ReadOnlyScoreInfo score = scoreboard.getPlayerScoreInfo(ScoreHolder.forNameOnly(owner), objective);
        return score == null ? null : score.value();
    }

    private static void rewrite(MinecraftServer server, Located active, List<LineFormat.Rendered> rendered) {
        Scoreboard scoreboard = server.getScoreboard();
        Component title = RichText.parseStyled(active.board().title(),
                Style.EMPTY.withColor(TextColor.fromRgb(active.board().titleColor())),
                active.level().registryAccess());

        // Reuse and restyle rather than drop and recreate.
        Objective objective = scoreboard.getObjective(OBJECTIVE_NAME);
        // An existing objective keeps its row scores and is restyled, so the sidebar never briefly
        // disappears.
        if (objective == null) {
            objective = scoreboard.addObjective(OBJECTIVE_NAME, ObjectiveCriteria.DUMMY, title,
                    ObjectiveCriteria.RenderType.INTEGER, false, null);
        } else {
            objective.setDisplayName(title);
        }
        // Reassigned only when it differs, avoiding a redundant display update.
        if (scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR) != objective) {
            scoreboard.setDisplayObjective(DisplaySlot.SIDEBAR, objective);
        }

        for (int i = 0; i < rendered.size(); i++) {
            LineFormat.Rendered line = rendered.get(i);
            ScoreAccess score = scoreboard.getOrCreatePlayerScore(holder(i), objective);
            score.set(line.sortValue());
            score.display(line.display());
            score.numberFormatOverride(line.numberFormat());
        }
        // Clear every slot we are not using, so a shorter or lower-precedence list leaves
        // no stale row behind.
        for (int i = rendered.size(); i < 15; i++) {
            scoreboard.resetSinglePlayerScore(holder(i), objective);
        }
    }

    private static void clear(MinecraftServer server) {
        Scoreboard scoreboard = server.getScoreboard();
        Objective objective = scoreboard.getObjective(OBJECTIVE_NAME);
        if (objective != null) {
            // Removing the objective drops every row and frees the sidebar slot.
            scoreboard.removeObjective(objective);
        }
        // Clearing the signature makes any later active board rewrite from scratch.
        forget();
    }

    private static ScoreHolder holder(int index) {
        return ScoreHolder.forNameOnly(LINE_HOLDER_PREFIX + index);
    }
}
