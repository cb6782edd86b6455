/*
 * Checks the round-control blocks in a live server level: the game manager, digital clock,
 * scoreboard block, player sensor and chunk anchor. Each test lays out blocks through a
 * GameTestHelper from ModBoot and drives them with redstone edges, simulated clicks or config
 * packets. It then advances the server with ModBoot.tick and reads lamps, comparators, wire power,
 * scoreboard entries and block-entity state. The scoreboard, team registry and forced-chunk data
 * persist between tests, so teams use distinct colours, objectives are recreated fresh and some
 * tests remove what they made. Game-manager tests first align to a whole second so that their
 * fixed tick counts fall right after a round evaluation.
 */
package com.solbelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbelia.block.clock.DigitalClockBlock;
import com.solbelia.block.clock.DigitalClockBlockEntity;
import com.solbelia.block.game.GameManagerBlock;
import com.solbelia.block.game.GameManagerBlockEntity;
import com.solbelia.block.region.MobMarkerBlockEntity;
import com.solbelia.block.scoreboard.ScoreboardBlockEntity;
import com.solbelia.block.scoreboard.ScoreboardDisplayManager;
import com.solbelia.block.sense.PlayerSensorBlockEntity;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.game.GameManagerState;
import com.solbelia.core.game.GamePhase;
import com.solbelia.core.game.PhaseMode;
import com.solbelia.core.game.TeamstoneEmits;
import com.solbelia.core.game.Tiebreak;
import com.solbelia.core.scoreboard.BoardActivation;
import com.solbelia.core.scoreboard.LineValue;
import com.solbelia.core.scoreboard.ScoreboardLine;
import com.solbelia.core.scoreboard.StatKind;
import com.solbelia.core.team.TeamMirror;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.ContextWireBlock;
import com.solbelia.net.SetConfigPacket;
import com.solbelia.registry.ModBlocks;
import com.solbelia.registry.ModChunkLoading;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ForcedChunksSavedData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.entity.ComparatorBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.ForcedChunkManager;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class RoundJobsTest {
    /**
     * Relative position of the block under test; its neighbours are reached through north(),
     * east() and the like.
     */
    private static final BlockPos AT = new BlockPos(4, 0, 4);

    private static ServerLevel level() {
        return ModBoot.level();
    }

    private static Scoreboard scores() {
        return level().getServer().getScoreboard();
    }

    private static TeamRegistry teams() {
        return TeamRegistry.get(level().getServer());
    }

    private static UUID offline(String name) {
        // A fixed UUID per name for team members who never join the server, built from the
        // platform's default charset bytes.
        return UUID.nameUUIDFromBytes(("offline:" + name).getBytes());
    }

    /** Places {@code state} at {@code rel} and returns its absolute position. */
    private static BlockPos place(GameTestHelper h, BlockPos rel, BlockState state) {
        // Returns the absolute position because pulse, lit and comparator work on the level
        // directly.
        h.setBlock(rel, state);
        return h.absolutePos(rel);
    }

    /** Places {@code state} on a stone block, as wire and comparators need. */
    private static BlockPos onStone(GameTestHelper h, BlockPos rel, BlockState state) {
        // Wire and comparators need a solid block under them, so stone goes below first.
        h.setBlock(rel.below(), Blocks.STONE);
        return place(h, rel, state);
    }

    private static BlockState facing(BlockState state, Direction facing) {
        return state.setValue(HorizontalDirectionalBlock.FACING, facing);
    }

    /** A redstone block set and taken away at once: one rising edge. */
    private static void pulse(BlockPos pos) {
        // Takes an absolute position. Set then cleared in one call, the block gives a single
        // rising edge to whatever it touches.
        level().setBlockAndUpdate(pos, Blocks.REDSTONE_BLOCK.defaultBlockState());
        level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    private static boolean lit(BlockPos pos) {
        // getValue throws if the block there is not a redstone lamp.
        return level().getBlockState(pos).getValue(RedstoneLampBlock.LIT);
    }

    private static int comparator(BlockPos pos) {
        // The cast fails if the block entity there is not a comparator's.
        return ((ComparatorBlockEntity) level().getBlockEntity(pos)).getOutputSignal();
    }

    /** A fresh dummy objective, whatever an earlier run left. */
    private static Objective objective(String name) {
        // Removes an objective of this name left by an earlier run, so the new one starts with no
        // scores.
        if (scores().getObjective(name) != null) {
            scores().removeObjective(scores().getObjective(name));
        }
        // A dummy objective rendered as integers, with no auto-update of display and the default
        // number format.
        return scores().addObjective(name, ObjectiveCriteria.DUMMY, Component.literal(name), ObjectiveCriteria.RenderType.INTEGER, false, null);
    }

    private static int roundScore(String holder) {
        // Score of a fake holder in mgr_round, which the manager writes. "state" reads 0 idle, 1
        // running and 2 ended in the asserts below, and "phase" is the current phase. A holder
        // with no score gives -1.
        ReadOnlyScoreInfo info = scores().getPlayerScoreInfo(ScoreHolder.forNameOnly(holder), scores().getObjective("mgr_round"));
        return info == null ? -1 : info.value();
    }

    /** Ticks until the game time is one past a whole second, when a running round was just evaluated. */
    private static void alignToSecond() {
        // For example, from game time 37 it ticks four times, up to 41.
        while (level().getGameTime() % 20 != 1) {
            ModBoot.tick(1);
        }
    }

    /**
     * A manager facing north with its contenders and phases set straight into its config.
     */
    private static GameManagerBlockEntity manager(GameTestHelper h, BlockPos rel, List<Integer> contenders, GamePhase... phases) {
        h.setBlock(rel, facing(ModBlocks.GAME_MANAGER.get().defaultBlockState(), Direction.NORTH));
        GameManagerBlockEntity gm = h.getBlockEntity(rel);
        gm.config().set(GameManagerBlockEntity.CONTENDERS, contenders);
        gm.config().set(GameManagerBlockEntity.PHASES, List.of(phases));
        return gm;
    }

    @Test
    void gameManagerRunsARoundFromItsBackFace() {
        GameTestHelper h = ModBoot.area();
        // Colours distinct from other tests, since the team registry lives on between them.
        int red = 0x810101, blue = 0x810102;
        // Red gets two offline members and blue one, so MOST_MEMBERS picks red when time runs out.
        teams().join(red, offline("gm-r1"));
        teams().join(red, offline("gm-r2"));
        teams().join(blue, offline("gm-b1"));
        // Facing north: front north, back south, sides east and west.
        GameManagerBlockEntity gm = manager(h, AT, List.of(red, blue), new GamePhase("hide", PhaseMode.TIMED, 1),
                new GamePhase("seek", PhaseMode.HOLD, 0), new GamePhase("end", PhaseMode.TIMED, 1));
        // With both last-standing settings off, only the phases and the tiebreak decide the round.
        gm.config().set(GameManagerBlockEntity.WIN_LAST_STANDING, false);
        gm.config().set(GameManagerBlockEntity.LAST_STANDING_ONLINE_ONLY, false);
        gm.config().set(GameManagerBlockEntity.TIEBREAK, Tiebreak.MOST_MEMBERS);
        BlockPos m = h.absolutePos(AT);
        // A powered front leaves the manager idle.
        place(h, AT.north(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        ModBoot.tick(2);
        assertEquals(GameManagerState.IDLE, gm.state(), "the front face is no input");
        // A lamp now reads the front's end pulse, a lamp on the east side reads phase boundaries,
        // the west comparator reads the phase number and the teamstone below carries winners.
        place(h, AT.north(), Blocks.REDSTONE_LAMP.defaultBlockState());
        place(h, AT.east(), Blocks.REDSTONE_LAMP.defaultBlockState());
        BlockPos cmp = onStone(h, AT.west(), facing(Blocks.COMPARATOR.defaultBlockState(), Direction.EAST));
        BlockPos dust = onStone(h, AT.below(), ModBlocks.WIRES.get(DustType.TEAMSTONE).get().defaultBlockState());

        alignToSecond();
        // The back face is south; its rising edge starts the round.
        pulse(m.south());
        ModBoot.tick(3);
        assertEquals(GameManagerState.RUNNING, level().getBlockState(m).getValue(GameManagerBlock.STATE));
        assertTrue(lit(m.east()), "the start is a phase boundary");
        // Phase 1 on the comparator, and the round scores show state 1 and phase 1.
        assertEquals(1, comparator(cmp));
        assertEquals(1, roundScore("state"));
        assertEquals(1, roundScore("phase"));

        // "hide" is timed for 1 second, so 20 ticks later the round is in phase 2.
        ModBoot.tick(20);
        assertEquals(2, comparator(cmp), "the timed phase ran out into the next");
        // A second back edge leaves the hold phase "seek" for the one-second phase 3.
        pulse(m.south());
        ModBoot.tick(3);
        assertEquals(3, comparator(cmp), "a pulse skips the hold phase");
        // The front lamp stays dark until the round ends.
        assertFalse(lit(m.north()));

        // Phase 3's 20 ticks run out and the round ends.
        ModBoot.tick(20);
        assertEquals(GameManagerState.ENDED, level().getBlockState(m).getValue(GameManagerBlock.STATE));
        assertTrue(lit(m.north()), "the round end pulses the front");
        // Red's 2 members beat blue's 1.
        assertEquals(Set.of(red), gm.currentPayload().colors(), "most members wins when time runs out");
        // Once ended, the comparator reads 0 and the state score is 2.
        assertEquals(0, comparator(cmp));
        assertEquals(2, roundScore("state"));
        // 15 ticks later the front pulse is over, while the winners stay in the payload and keep
        // the teamstone at 15.
        ModBoot.tick(15);
        assertFalse(lit(m.north()), "the pulse falls after its length");
        assertEquals(Set.of(red), gm.currentPayload().colors(), "the winners are held after the end");
        assertEquals(15, level().getBlockState(dust).getValue(ContextWireBlock.POWER), "teamstone carries them");

        // A back edge after the end resets to idle: state 0, no winners and unpowered dust.
        pulse(m.south());
        ModBoot.tick(1);
        assertEquals(GameManagerState.IDLE, level().getBlockState(m).getValue(GameManagerBlock.STATE));
        assertEquals(0, roundScore("state"));
        assertTrue(gm.currentPayload().colors().isEmpty());
        assertEquals(0, level().getBlockState(dust).getValue(ContextWireBlock.POWER));
    }

    @Test
    void gameManagerIsNoConductorForItsOwnOutputs() {
        GameTestHelper h = ModBoot.area();
        int red = 0x810103, blue = 0x810104;
        teams().join(red, offline("gm-c-r1"));
        teams().join(red, offline("gm-c-r2"));
        teams().join(blue, offline("gm-c-b1"));
        GameManagerBlockEntity gm = manager(h, AT, List.of(red, blue), new GamePhase("only", PhaseMode.TIMED, 1));
        gm.config().set(GameManagerBlockEntity.WIN_LAST_STANDING, false);
        gm.config().set(GameManagerBlockEntity.LAST_STANDING_ONLINE_ONLY, false);
        gm.config().set(GameManagerBlockEntity.TIEBREAK, Tiebreak.MOST_MEMBERS);
        BlockPos m = h.absolutePos(AT);
        // A lamp at the front, vanilla wire behind to feed the back, and teamstone on the east
        // side taking the manager's output.
        place(h, AT.north(), Blocks.REDSTONE_LAMP.defaultBlockState());
        onStone(h, AT.south(), Blocks.REDSTONE_WIRE.defaultBlockState());
        onStone(h, AT.east(), ModBlocks.WIRES.get(DustType.TEAMSTONE).get().defaultBlockState());

        alignToSecond();
        // The pulse two blocks south drives the wire, which gives the back a single rising edge.
        pulse(m.south(2));
        // 23 ticks cover the start and the single one-second phase.
        ModBoot.tick(23);
        assertEquals(GameManagerState.ENDED, gm.state());
        assertTrue(lit(m.north()), "the round end pulses the front");
        ModBoot.tick(15);
        // Once the end pulse is over the front lamp goes dark, so the side teamstone does not
        // power the front through the manager.
        assertFalse(lit(m.north()), "its teamstone held the front lamp lit");
        // Still ended, so the side teamstone did not reach the back's wire as a new edge that
        // would reset the manager.
        assertEquals(GameManagerState.ENDED, gm.state(), "its teamstone fed back into the dust at its back");
        assertEquals(Set.of(red), gm.currentPayload().colors());
    }

    @Test
    void gameManagerWinConditionsReadOnlinePlayersAndMirroredTeamScores() {
        GameTestHelper h = ModBoot.area();
        int red = 0x810201, blue = 0x810202, green = 0x810203;
        // Red's only member is online, while blue and green have only offline members.
        ServerPlayer online = ModBoot.join("RwStanding", GameType.SURVIVAL, h.absolutePos(AT.above(3)));
        teams().join(red, online.getUUID());
        teams().join(blue, offline("gm-blue"));
        teams().join(green, offline("gm-green"));
        // Only online members stand: blue's offline member is out, and the losers are emitted.
        GameManagerBlockEntity standing = manager(h, AT, List.of(red, blue), new GamePhase("a", PhaseMode.HOLD, 0));
        // Default win conditions stand, so blue's offline member does not count as standing;
        // LOSERS makes the payload hold the losers.
        standing.config().set(GameManagerBlockEntity.TEAMSTONE_EMITS, TeamstoneEmits.LOSERS);
        // Objective threshold: the score is kept by the team's mirrored name.
        BlockPos rel = AT.east(4);
        GameManagerBlockEntity threshold = manager(h, rel, List.of(blue, green), new GamePhase("a", PhaseMode.HOLD, 0));
        threshold.config().set(GameManagerBlockEntity.WIN_LAST_STANDING, false);
        threshold.config().set(GameManagerBlockEntity.WIN_OBJECTIVE_THRESHOLD, true);
        threshold.config().set(GameManagerBlockEntity.OBJECTIVE, "rw_points");
        threshold.config().set(GameManagerBlockEntity.THRESHOLD, 3);
        Objective points = objective("rw_points");
        // The score sits under green's mirrored team name rather than under a player; 2 is below
        // the threshold of 3.
        scores().getOrCreatePlayerScore(ScoreHolder.forNameOnly(TeamMirror.teamName(green)), points).set(2);

        // Each manager gets a back edge.
        pulse(h.absolutePos(AT.south()));
        pulse(h.absolutePos(rel.south()));
        // 21 ticks include one evaluation after the start.
        ModBoot.tick(21);
        assertEquals(GameManagerState.ENDED, standing.state());
        // Red stands alone and wins, while the payload emits blue, the loser.
        assertEquals(Set.of(red), standing.round().winners());
        assertEquals(Set.of(blue), standing.currentPayload().colors());
        assertEquals(GameManagerState.RUNNING, threshold.state(), "2 is below the threshold");
        // Raising green to 3 meets the threshold, and the next evaluation 20 ticks later picks
        // green.
        scores().getOrCreatePlayerScore(ScoreHolder.forNameOnly(TeamMirror.teamName(green)), points).set(3);
        ModBoot.tick(20);
        assertEquals(Set.of(green), threshold.round().winners());
        // Removed so later runs start without it.
        scores().removeObjective(points);
    }

    @Test
    void digitalClockIsSetFromItsFrontAndCountsDownFromItsBack() {
        GameTestHelper h = ModBoot.area();
        // Facing south: back north, sides east and west.
        BlockPos c = place(h, AT, facing(ModBlocks.DIGITAL_CLOCK.get().defaultBlockState(), Direction.SOUTH));
        // Facing south, the front is the south face, the one the player two blocks south looks at.
        DigitalClockBlockEntity clock = h.getBlockEntity(AT);
        ServerPlayer player = ModBoot.join("RwClockSetter", GameType.CREATIVE, c.south(2));
        BlockHitResult front = new BlockHitResult(Vec3.atCenterOf(c), Direction.SOUTH, c, false);
        Runnable use = () -> player.gameMode.useItemOn(player, level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, front);
        // Starts a left-click on the front as the client's break packet would; the max build
        // height is passed as the build limit.
        Runnable hit = () -> player.gameMode.handleBlockBreakAction(c, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK,
                Direction.SOUTH, level().getMaxBuildHeight(), 0);
        // A use on the front adds a second (60 to 61) and a left-click takes one off (back to 60).
        use.run();
        assertEquals(61, clock.setSeconds());
        hit.run();
        assertEquals(60, clock.setSeconds());
        assertTrue(level().getBlockState(c).is(ModBlocks.DIGITAL_CLOCK.get()), "a creative left-click on the front does not break it");
        // A sneaking left-click takes a whole minute off, 60 to 0, and the two plain uses after it
        // give 2.
        player.setShiftKeyDown(true);
        hit.run();
        player.setShiftKeyDown(false);
        use.run();
        use.run();
        assertEquals(2, clock.setSeconds(), "sneaking steps a minute");

        // A lamp on the east side, a lamp at the front and a west comparator reading the clock;
        // the redstone block on the back stays in place.
        place(h, AT.east(), Blocks.REDSTONE_LAMP.defaultBlockState());
        place(h, AT.south(), Blocks.REDSTONE_LAMP.defaultBlockState());
        BlockPos cmp = onStone(h, AT.west(), facing(Blocks.COMPARATOR.defaultBlockState(), Direction.EAST));
        place(h, AT.north(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        ModBoot.tick(3);
        assertTrue(level().getBlockState(c).getValue(DigitalClockBlock.RUNNING));
        assertTrue(lit(c.east()), "the sides emit while running");
        int full = comparator(cmp);
        // With 2 of 2 seconds left the share is near full, at least 13.
        assertTrue(full >= 13, "a comparator reads the remaining share: " + full);
        // A use while running is ignored.
        use.run();
        assertEquals(2, clock.setSeconds(), "the time is not set while running");
        ModBoot.tick(20);
        // The back is still powered but gives no new edge, so the clock keeps running.
        assertTrue(clock.isRunning(), "held input does not re-toggle");
        // After about a second, half the time is left and the comparator has fallen by more than
        // 4.
        assertTrue(comparator(cmp) > 0 && comparator(cmp) < full - 4, "the share falls: " + comparator(cmp));
        // 41 ticks after the start, the 2 seconds are over.
        ModBoot.tick(18);
        assertTrue(clock.isPulsing() && lit(c.south()), "the front pulses on expiry");
        assertFalse(clock.isRunning());
        // Removing the back input; 16 ticks later the front pulse has ended, the sides are off and
        // the comparator reads 0.
        level().setBlockAndUpdate(c.north(), Blocks.AIR.defaultBlockState());
        ModBoot.tick(16);
        assertFalse(clock.isRunning() || clock.isPulsing() || lit(c.south()) || lit(c.east()));
        assertEquals(0, comparator(cmp));

        // Counting up shows 0 before a start.
        clock.config().set(DigitalClockBlockEntity.COUNT_UP, true);
        assertEquals(0, clock.displaySeconds());
        pulse(c.north());
        ModBoot.tick(21);
        // 21 ticks after the start, 1 second has gone by.
        assertEquals(1, clock.displaySeconds(), "counting up shows the time gone by");
        // A second edge during the run stops it without the front pulse, and the set time stays 2.
        pulse(c.north());
        ModBoot.tick(3);
        assertFalse(clock.isRunning() || clock.isPulsing(), "a second edge aborts without a pulse");
        assertEquals(2, clock.setSeconds());
    }

    @Test
    void digitalClockRunningOutputDoesNotLightItsFront() {
        GameTestHelper h = ModBoot.area();
        BlockPos c = place(h, AT, facing(ModBlocks.DIGITAL_CLOCK.get().defaultBlockState(), Direction.SOUTH));
        place(h, AT.south(), Blocks.REDSTONE_LAMP.defaultBlockState());
        // Vanilla wire on the east side, which the running clock powers.
        BlockPos dust = onStone(h, AT.east(), Blocks.REDSTONE_WIRE.defaultBlockState());
        pulse(c.north());
        ModBoot.tick(3);
        assertTrue(level().getBlockState(dust).getValue(RedStoneWireBlock.POWER) > 0, "the side emits while running");
        // The front lamp stays dark while the side wire is powered, so the side output does not
        // light the front through the clock.
        assertFalse(lit(c.south()), "the front is lit through the dust on its side");
    }

    @Test
    void leftClicksOnlyOnTheClockFrontAreTakenAsSetting() {
        GameTestHelper h = ModBoot.area();
        BlockPos c = place(h, AT, facing(ModBlocks.DIGITAL_CLOCK.get().defaultBlockState(), Direction.SOUTH));
        DigitalClockBlockEntity clock = h.getBlockEntity(AT);
        ServerPlayer visitor = ModBoot.join("RwClockVisitor", GameType.ADVENTURE, c.south(2));
        // An adventure-mode left-click and use on the front leave the time at 60.
        visitor.gameMode.handleBlockBreakAction(c, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.SOUTH, 320, 0);
        visitor.gameMode.useItemOn(visitor, level(), visitor.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(c), Direction.SOUTH, c, false));
        assertEquals(60, clock.setSeconds(), "a player who may not build cannot set it");
        ServerPlayer builder = ModBoot.join("RwClockBuilder", GameType.CREATIVE, c.east(2));
        // A creative builder's left-click on the east side breaks the block at once.
        builder.gameMode.handleBlockBreakAction(c, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.EAST, 320, 0);
        assertTrue(level().getBlockState(c).isAir(), "a side is mined as usual");
    }

    private static ScoreboardLine line(String label, LineValue value, int color, String objective, String holder, StatKind stat) {
        // A line with one stat pick; the second stat is always NONE here.
        return new ScoreboardLine(label, value, color, objective, holder, stat, StatKind.NONE);
    }

    /**
     * A scoreboard block with title, activation, priority and lines set straight into its config.
     */
    private static ScoreboardBlockEntity board(GameTestHelper h, BlockPos rel, String title, BoardActivation activation,
            int priority, ScoreboardLine... lines) {
        h.setBlock(rel, ModBlocks.SCOREBOARD.get());
        ScoreboardBlockEntity board = h.getBlockEntity(rel);
        board.config().set(ScoreboardBlockEntity.TITLE, title);
        board.config().set(ScoreboardBlockEntity.ACTIVATION, activation);
        board.config().set(ScoreboardBlockEntity.PRIORITY, priority);
        board.config().set(ScoreboardBlockEntity.LINES, List.of(lines));
        return board;
    }

    /** The sidebar as shown: the title, then each row's text and value. */
    private static List<String> sidebar() {
        // The objective the manager shows in the sidebar; with none shown, the list is empty.
        Objective shown = scores().getDisplayObjective(DisplaySlot.SIDEBAR);
        List<String> out = new ArrayList<>();
        if (shown == null) {
            return out;
        }
        out.add(shown.getName() + ":" + shown.getDisplayName().getString());
        // Rows are the fake holders mgr.line.0 to mgr.line.14. getOrCreatePlayerScore is only
        // reached for a holder that already has a score, so reading adds no rows.
        for (int i = 0; i < 15; i++) {
            ScoreHolder holder = ScoreHolder.forNameOnly("mgr.line." + i);
            ReadOnlyScoreInfo info = scores().getPlayerScoreInfo(holder, shown);
            if (info != null) {
                // Each row reads as "display text=value", with the value formatted by the
                // sidebar's default style.
                out.add(scores().getOrCreatePlayerScore(holder, shown).display().getString() + "="
                        + info.formatValue(StyledFormat.SIDEBAR_DEFAULT).getString());
            }
        }
        return out;
    }

    @Test
    void scoreboardBlockShowsTheWinningBoardOnTheSidebar() {
        GameTestHelper h = ModBoot.area();
        int team = 0x810301;
        ServerPlayer player = ModBoot.join("RwBoardTop", GameType.SURVIVAL, h.absolutePos(AT.above(5)));
        teams().join(team, player.getUUID());
        teams().setName(team, "Reds");
        // A clock linked to the team's colour; the Time line shows its 60 seconds as 01:00.
        h.setBlock(AT.south(6), ModBlocks.DIGITAL_CLOCK.get());
        ((DigitalClockBlockEntity) h.getBlockEntity(AT.south(6))).setLinkColor(team);
        Objective obj = objective("rw_board");
        scores().getOrCreatePlayerScore(ScoreHolder.forNameOnly("rw_holder"), obj).set(42);
        // The player's 1000 appears through the player-scores line.
        scores().getOrCreatePlayerScore(player, obj).set(1000);
        // Creating and then removing the deaths objective makes sure it is absent, so its creation
        // can be checked later.
        scores().removeObjective(objective(StatKind.DEATHS.objectiveName()));

        // "Always" at AT and "Low" at AT.east(2) both have priority 98; "Powered" has 99 but needs
        // power.
        board(h, AT, "Always", BoardActivation.ALWAYS, 98,
                line("Text", LineValue.NONE, 0xFFFFFF, "", "", StatKind.NONE),
                line("Count", LineValue.TEAM_COUNT, team, "", "", StatKind.NONE),
                line("Name", LineValue.TEAM_NAME, team, "", "", StatKind.NONE),
                line("Time", LineValue.CLOCK, team, "", "", StatKind.NONE),
                line("Obj", LineValue.OBJECTIVE, 0xFFFFFF, "rw_board", "rw_holder", StatKind.NONE),
                line("", LineValue.PLAYER_SCORES, 0xFFFFFF, "rw_board", "", StatKind.NONE));
        board(h, AT.east(2), "Low", BoardActivation.ALWAYS, 98);
        board(h, AT.east(4), "Powered", BoardActivation.WHEN_POWERED, 99,
                line("Deaths", LineValue.PLAYER_SCORES, 0xFFFFFF, "", "", StatKind.DEATHS));
        ModBoot.tick(20);
        List<String> shown = sidebar();
        // The two priority-98 boards tie and the one at AT, with the lower x, wins, while the
        // unpowered "Powered" is skipped. The player-scores line with an empty label lists each
        // player by name.
        assertEquals(List.of("mgr_sidebar:Always", "Text=", "Count=1", "Name=Reds", "Time=01:00", "Obj=42", "RwBoardTop=1000"),
                shown.subList(0, 7), "ties go to the lowest position; an unpowered board is dark");
        // With a clock line shown, the sidebar refreshes every 4 ticks.
        assertEquals(4, ScoreboardDisplayManager.refreshTicks(), "a clock line refreshes every 4 ticks");

        // Powering "Powered" from above lets its 99 beat 98.
        place(h, AT.east(4).above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        ModBoot.tick(20);
        assertEquals("mgr_sidebar:Powered", sidebar().get(0));
        assertTrue(scores().getObjective(StatKind.DEATHS.objectiveName()) != null, "the stat pick creates its objective");
        // With no clock line shown, the refresh interval is 20 ticks.
        assertEquals(20, ScoreboardDisplayManager.refreshTicks());

        // As after a restart: the saved sidebar is still there, but the manager remembers writing nothing.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(level().getServer()));
        // The started event was posted again first, resetting the manager's record while its
        // earlier sidebar objective stays in the scoreboard.
        h.destroyBlock(AT);
        h.destroyBlock(AT.east(2));
        h.destroyBlock(AT.east(4));
        ModBoot.tick(20);
        // With every board gone, mgr_sidebar is removed and the sidebar slot is empty.
        assertNull(scores().getObjective("mgr_sidebar"), "no active board leaves no sidebar");
        assertNull(scores().getDisplayObjective(DisplaySlot.SIDEBAR));
        scores().removeObjective(obj);
    }

    @Test
    void playerSensorSeesPlayersAboveItOrInItsRegions() {
        GameTestHelper h = ModBoot.area();
        int colour = 0x810401;
        BlockPos s = place(h, AT, ModBlocks.PLAYER_SENSOR.get().defaultBlockState());
        PlayerSensorBlockEntity sensor = h.getBlockEntity(AT);
        BlockPos lamp = place(h, AT.east(), Blocks.REDSTONE_LAMP.defaultBlockState());
        // With nobody above it, the lamp stays dark.
        ModBoot.tick(2);
        assertFalse(lit(lamp));
        // a stands on the cell directly above the sensor.
        ServerPlayer a = ModBoot.join("RwSensedA", GameType.SURVIVAL, s.above());
        ModBoot.tick(2);
        assertTrue(lit(lamp));
        assertEquals(Set.of(a.getUUID()), sensor.currentPayload().players());

        // In region mode, the markers of its colour mark the area, the cell above no longer counts.
        sensor.setLinkColor(colour);
        // The sensor's colour chooses both the markers that bound its region and the team it
        // counts.
        sensor.config().set(PlayerSensorBlockEntity.DETECT_IN_REGION, true);
        sensor.config().set(PlayerSensorBlockEntity.OUTPUT_COUNT, true);
        sensor.config().set(PlayerSensorBlockEntity.OWN_TEAM_ONLY, true);
        // Two markers of that colour at opposite corners, east 4 at the base and east 8, south 4,
        // three up, bound the region.
        for (BlockPos corner : List.of(AT.east(4), AT.east(8).south(4).above(3))) {
            h.setBlock(corner, ModBlocks.MOB_MARKER.get());
            ((MobMarkerBlockEntity) h.getBlockEntity(corner)).setLinkColor(colour);
        }
        BlockPos wire = onStone(h, AT.west(), Blocks.REDSTONE_WIRE.defaultBlockState());
        // b and c stand inside the region and join the team; the unnamed fourth player is inside
        // but in no team, and a is in the team but outside.
        ServerPlayer b = ModBoot.join("RwSensedB", GameType.SURVIVAL, h.absolutePos(AT.east(5).south(1)));
        ServerPlayer c = ModBoot.join("RwSensedC", GameType.SURVIVAL, h.absolutePos(AT.east(7).south(3)));
        ModBoot.join("RwSensedD", GameType.SURVIVAL, h.absolutePos(AT.east(6).south(2)));
        teams().join(colour, a.getUUID());
        teams().join(colour, b.getUUID());
        teams().join(colour, c.getUUID());
        ModBoot.tick(2);
        assertEquals(Set.of(b.getUUID(), c.getUUID()), sensor.currentPayload().players(), "own team, inside the region");
        // A count of 2 powers the wire to 2.
        assertEquals(2, level().getBlockState(wire).getValue(RedStoneWireBlock.POWER), "the count is the output");
    }

    @Test
    void playerSensorSettingsReachItsWire() {
        GameTestHelper h = ModBoot.area();
        BlockPos s = place(h, AT, ModBlocks.PLAYER_SENSOR.get().defaultBlockState());
        PlayerSensorBlockEntity sensor = h.getBlockEntity(AT);
        BlockPos wire = onStone(h, AT.west(), Blocks.REDSTONE_WIRE.defaultBlockState());
        ModBoot.join("RwSensedSet", GameType.SURVIVAL, s.above());
        ModBoot.tick(2);
        // One player above and count output off give full power, 15.
        assertEquals(15, level().getBlockState(wire).getValue(RedStoneWireBlock.POWER));
        // A copy, so the block's own config changes only through the packet.
        ConfigValues values = sensor.config().copy();
        values.set(PlayerSensorBlockEntity.OUTPUT_COUNT, true);
        // The launcher's own player, moved 2 blocks south and 1 up of the sensor to be within
        // reach.
        ServerPlayer dev = ModBoot.launcher().player;
        dev.teleportTo(s.getX() + 0.5, s.getY() + 1, s.getZ() + 2.5);
        // Sent over the real client connection with the sync encoding.
        PacketDistributor.sendToServer(new SetConfigPacket(s, values.saveForSync(level().registryAccess())));
        ModBoot.tick(1);
        // One player is counted, so the wire reads 1.
        assertEquals(1, level().getBlockState(wire).getValue(RedStoneWireBlock.POWER), "the count output did not reach the wire");
    }

    private static Set<Long> forcedBy(ForcedChunksSavedData data, BlockPos owner) {
        Set<Long> chunks = new HashSet<>();
        // Block-owned ticking tickets are keyed by owner; only chunk keys whose owner is this
        // position are collected.
        data.getBlockForcedChunks().getTickingChunks().forEach((key, set) -> {
            if (key.owner().equals(owner)) {
                chunks.addAll(set);
            }
        });
        return chunks;
    }

    @Test
    void anchorForceLoadsTheChunksAroundItUntilItIsBroken() {
        GameTestHelper h = ModBoot.area();
        ServerLevel level = level();
        // The level's forced-chunk data, stored under "chunks".
        ForcedChunksSavedData data = level.getDataStorage().computeIfAbsent(ForcedChunksSavedData.factory(), "chunks");
        BlockPos a = place(h, AT, ModBlocks.ANCHOR.get().defaultBlockState());
        // Chunk coordinates of the anchor's position.
        int cx = SectionPos.blockToSectionCoord(a.getX()), cz = SectionPos.blockToSectionCoord(a.getZ());
        Set<Long> expected = new HashSet<>();
        // The 3×3 chunks centred on the anchor's chunk.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                expected.add(ChunkPos.asLong(cx + dx, cz + dz));
            }
        }
        assertEquals(expected, forcedBy(data, a));
        // Breaking the anchor releases all of them.
        h.destroyBlock(AT);
        assertEquals(Set.of(), forcedBy(data, a), "breaking releases them");

        // A saved ticket whose block is no longer an anchor is dropped when the world loads.
        h.setBlock(AT, ModBlocks.ANCHOR.get());
        // A ticket owned by a stone block's position is made through the anchor controller,
        // ticking and forced.
        BlockPos stone = place(h, AT.east(), Blocks.STONE.defaultBlockState());
        ModChunkLoading.ANCHOR_CONTROLLER.forceChunk(level, stone, cx, cz, true, true);
        // Reinstating, as on world load, drops the stone's ticket because no anchor stands there,
        // and keeps the anchor's.
        ForcedChunkManager.reinstatePersistentChunks(level, data);
        assertEquals(Set.of(), forcedBy(data, stone));
        assertEquals(expected, forcedBy(data, a));
        // Broken again so the chunks are not left forced.
        h.destroyBlock(AT);
    }
}
