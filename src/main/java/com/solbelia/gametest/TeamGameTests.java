/*
 * Game tests that drive the team registry, its vanilla scoreboard mirror, the team blocks and the
 * digital clock inside a running server. Every test builds on the same empty template, lays a
 * stone floor with platform, and places blocks by relative position. Each test then checks state
 * either at once or through a timed sequence of tick waits. The registry is looked up through the
 * server, not through the test, so each test uses its own colour constants and its own player
 * number to keep its teams and members apart from other tests. The clock tests share two helpers:
 * clock places a south-facing clock with a chosen set time, and pulse briefly powers its back
 * face.
 */
package com.solbelia.gametest;

import com.solbelia.block.clock.DigitalClockBlock;
import com.solbelia.block.clock.DigitalClockBlockEntity;
import com.solbelia.block.team.HitDetectorBlockEntity;
import com.solbelia.block.team.TeamCounterBlock;
import com.solbelia.block.team.TeamCounterBlockEntity;
import com.solbelia.block.team.TeamManagerBlockEntity;
import com.solbelia.block.team.TeamRandomizerBlockEntity;
import com.solbelia.block.team.TeamSpawnBlockEntity;
import com.solbelia.block.team.TeamTeleporterBlockEntity;
import com.solbelia.core.config.ColorCount;
import com.solbelia.core.link.LinkIndex;
import com.solbelia.core.team.TeamMirror;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.registry.ModBlocks;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the team blocks, the team registry and the digital clock.
 */
@PrefixGameTestTemplate(false)
@GameTestHolder("minigames_rewired")
public class TeamGameTests {

    /**
     * Template name given to every test. With prefixing turned off by the class annotation, it is
     * used as written instead of being joined to the class name.
     */
    public static final String TEMPLATE = "empty";

    /**
     * Team colours, grouped by test. As long as no two tests share a value, a team left populated
     * by one test cannot change the counts that another test checks.
     */
    private static final int MOVE_FROM = 0x110000;
    private static final int MOVE_TO = 0x001100;
    private static final int MIRROR = 0x220000;
    private static final int COUNTED = 0x330000;

    private static final int PASTE_A = 0x440000;
    private static final int PASTE_B = 0x004400;

    private static final int DEAL_SRC = 0x550000;
    private static final int DEAL_A = 0x005500;
    private static final int DEAL_B = 0x000055;

    private static final int SPAWN_MINE = 0x660000;
    private static final int SPAWN_OTHER = 0x006600;

    private static final int TELEPORT_EMPTY = 0x770000;

    private static final int HIT_TEAM = 0x990011;

    /**
     * Puts the test number in the high 64 bits and the member index in the low 64 bits. So
     * player(4, 2) and player(3, 2) are different UUIDs, and the pair alone picks out a player.
     */
    private static UUID player(int test, int index) {
        return new UUID(test, index);
    }

    /**
     * Keyed by the level's server, not by the test helper.
     */
    private static TeamRegistry registry(GameTestHelper helper) {
        return TeamRegistry.get(helper.getLevel().getServer());
    }

    /** Lays a stone floor at y = 0 over the given rectangle, inclusive. */
    private static void platform(GameTestHelper helper, int x0, int z0, int x1, int z1) {
        // Both bounds are inclusive, so platform(helper, 0, 0, 4, 2) sets 5 by 3 = 15 stone
        // blocks. The positions are relative to the test's origin.
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
            }
        }
    }

    /**
     * Joining a second team without leaving the first must move the player, leaving the first
     * team's member list empty.
     */
    @GameTest(template = TEMPLATE)
    public void joinMovesThePlayerBetweenTeams(GameTestHelper helper) {
        UUID alice = player(1, 0);
        TeamRegistry registry = registry(helper);

        registry.join(MOVE_FROM, alice);
        // No leave call comes between the two joins, so the removal from MOVE_FROM has to come
        // from join itself.
        registry.join(MOVE_TO, alice);

        helper.succeedIf(() -> {
            helper.assertTrue(
                registry.team(MOVE_FROM).members().isEmpty(),
                "alice should have left the first team");
            helper.assertTrue(
                registry.team(MOVE_TO).members().contains(alice),
                "alice should be on the second team");
        });
    }

    /**
     * The vanilla mirror team should appear after a join and be pruned once
     * its last member leaves.
     */
    @GameTest(template = TEMPLATE)
    public void theMirrorAppearsAndIsPrunedWithTheTeam(GameTestHelper helper) {
        UUID alice = player(2, 0);
        MinecraftServer server = helper.getLevel().getServer();
        TeamRegistry registry = registry(helper);

        registry.join(MIRROR, alice);

        // Each check waits two ticks, so the mirror is not required to update in the same tick as
        // the registry change.
        helper.startSequence()
            .thenExecuteAfter(2, () -> {
                helper.assertTrue(server.getScoreboard().getPlayerTeam(TeamMirror.teamName(MIRROR)) != null,
                    "the vanilla team should exist after a join");
                // Alice is the team's only member, so leaving empties the team, and the next step
                // expects the scoreboard team to be gone.
                registry.leaveAny(alice);
            })
            .thenExecuteAfter(2, () -> helper.assertTrue(
                server.getScoreboard().getPlayerTeam(TeamMirror.teamName(MIRROR)) == null,
                "the vanilla team should be pruned with the last member"))
            .thenSucceed();
    }

    /**
     * A team counter linked to a colour reports its member count through its POWER block state.
     */
    @GameTest(template = TEMPLATE)
    public void theCounterTracksMembership(GameTestHelper helper) {
        platform(helper, 0, 0, 4, 2);

        BlockPos counter = new BlockPos(2, 1, 1);
        helper.setBlock(counter, ModBlocks.TEAM_COUNTER.get());
        TeamCounterBlockEntity be = helper.getBlockEntity(counter);
        be.setLinkColor(COUNTED);

        TeamRegistry registry = registry(helper);
        registry.join(COUNTED, player(3, 0));
        registry.join(COUNTED, player(3, 1));

        // Members count only while online, and GameTest players are not.
        helper.startSequence()
            .thenExecuteAfter(2, () -> {
                // The config has not been touched yet, so this reading uses the counter's default
                // rule; two offline joins must still give 0.
                helper.assertValueEqual(
                    helper.getBlockState(counter).getValue(TeamCounterBlock.POWER),
                    0, "offline members must not be counted");

                // Changing the config is not relied on to recount by itself. refreshCount is
                // called right after, so the next check sees the count under the new rule.
                be.config().set(TeamCounterBlockEntity.ONLINE_ONLY, false);
                be.refreshCount();
            })
            .thenExecuteAfter(2, () -> helper.assertValueEqual(
                helper.getBlockState(counter).getValue(TeamCounterBlock.POWER),
                2, "the counter should report both members"))
            .thenSucceed();
    }

    /**
     * A randomizer moves the members of its own colour into target teams by count.
     */
    @GameTest(template = TEMPLATE)
    public void randomizerDealsOneAndTheRest(GameTestHelper helper) {
        platform(helper, 0, 0, 4, 2);

        BlockPos rand = new BlockPos(2, 1, 1);
        helper.setBlock(rand, ModBlocks.TEAM_RANDOMIZER.get());
        TeamRandomizerBlockEntity be = helper.getBlockEntity(rand);
        be.setLinkColor(DEAL_SRC);
        // DEAL_A takes one member and rest sends whatever remains to DEAL_B. With five members
        // that gives 1 and 5 - 1 = 4.
        be.config().set(TeamRandomizerBlockEntity.TEAMS, List.of(
            ColorCount.of(DEAL_A, 1), ColorCount.rest(DEAL_B)));
        // GameTest players are offline, so with the online filter left on, nobody would be dealt.
        be.config().set(TeamRandomizerBlockEntity.ONLINE_ONLY, false);

        TeamRegistry registry = registry(helper);
        for (int i = 0; i < 5; i++) {
            registry.join(DEAL_SRC, player(4, i));
        }

        // run is called directly instead of through a redstone signal, so the deal has finished
        // before the checks start.
        be.run(helper.getLevel());

        helper.succeedIf(() -> {
            helper.assertValueEqual(registry.team(DEAL_A).members().size(), 1, "one seeker");
            helper.assertValueEqual(registry.team(DEAL_B).members().size(), 4, "four hiders");
            helper.assertTrue(registry.team(DEAL_SRC).members().isEmpty(),
                "every member was distributed, so the source should be empty");
        });
    }

    /**
     * Checks both halves of the spawn lookup in the link index: a spawn is
     * indexed under its own colour, and not under another.
     */
    @GameTest(template = TEMPLATE)
    public void teleporterFindsItsOwnColorSpawns(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 4);

        // Two spawns share SPAWN_MINE and the third uses SPAWN_OTHER, so the two queries below
        // should return disjoint sets.
        helper.setBlock(new BlockPos(1, 1, 1), ModBlocks.TEAM_SPAWN.get());
        helper.setBlock(new BlockPos(3, 1, 1), ModBlocks.TEAM_SPAWN.get());
        helper.setBlock(new BlockPos(5, 1, 1), ModBlocks.TEAM_SPAWN.get());

        ((TeamSpawnBlockEntity) helper.getBlockEntity(new BlockPos(1, 1, 1))).setLinkColor(SPAWN_MINE);
        ((TeamSpawnBlockEntity) helper.getBlockEntity(new BlockPos(3, 1, 1))).setLinkColor(SPAWN_MINE);
        ((TeamSpawnBlockEntity) helper.getBlockEntity(new BlockPos(5, 1, 1))).setLinkColor(SPAWN_OTHER);

        helper.succeedIf(() -> {
            // The spawn block's registry key is passed to the query next to the colour, so the
            // lookup is limited to that block type.
            ResourceLocation spawn = BuiltInRegistries.BLOCK.getKey(ModBlocks.TEAM_SPAWN.get());
            LinkIndex index = LinkIndex.get(helper.getLevel());

            // The index is compared against absolute positions, which is why every relative
            // position below goes through absolutePos first.
            List<BlockPos> mine = index.query(helper.getLevel(), SPAWN_MINE, spawn);
            List<BlockPos> theirs = index.query(helper.getLevel(), SPAWN_OTHER, spawn);

            helper.assertTrue(
                mine.contains(helper.absolutePos(new BlockPos(1, 1, 1)))
                && mine.contains(helper.absolutePos(new BlockPos(3, 1, 1))),
                "both same-color spawns should be indexed under their color");

            helper.assertFalse(mine.contains(helper.absolutePos(new BlockPos(5, 1, 1))),
                "the other color's spawn must not appear under this color");

            helper.assertTrue(
                theirs.contains(helper.absolutePos(new BlockPos(5, 1, 1))),
                "the other spawn should be indexed under its own color");

            helper.assertFalse(theirs.contains(helper.absolutePos(new BlockPos(1, 1, 1))),
                "this color's spawn must not appear under the other color");
        });
    }

    /**
     * A teleporter whose colour has no spawns must return without throwing. Success is declared
     * directly after the call, so any exception fails the test.
     */
    @GameTest(template = TEMPLATE)
    public void teleporterWithNoSpawnsDoesNothing(GameTestHelper helper) {
        platform(helper, 0, 0, 4, 2);

        BlockPos teleporter = new BlockPos(2, 1, 1);
        helper.setBlock(teleporter, ModBlocks.TEAM_TELEPORTER.get());
        TeamTeleporterBlockEntity be = helper.getBlockEntity(teleporter);
        be.setLinkColor(TELEPORT_EMPTY);

        be.teleport(helper.getLevel());
        helper.succeed();
    }

    /**
     * Pasting one manager's config into another must keep the target's own
     * team name, both in the pasted config and in the registry after the
     * shared fields are committed.
     */
    @GameTest(template = TEMPLATE)
    public void pastingAManagersConfigDoesNotRenameAnotherTeam(GameTestHelper helper) {
        platform(helper, 0, 0, 4, 4);

        BlockPos a = new BlockPos(1, 1, 1);
        BlockPos b = new BlockPos(3, 1, 1);
        helper.setBlock(a, ModBlocks.TEAM_MANAGER.get());
        helper.setBlock(b, ModBlocks.TEAM_MANAGER.get());

        TeamManagerBlockEntity first = helper.getBlockEntity(a);
        TeamManagerBlockEntity second = helper.getBlockEntity(b);
        first.setLinkColor(PASTE_A);
        second.setLinkColor(PASTE_B);

        TeamRegistry registry = registry(helper);
        // The two teams get different names, so a name that leaks across in the paste would show
        // up as a mismatch.
        registry.setName(PASTE_A, "Seekers");
        registry.setName(PASTE_B, "Hiders");

        // Both managers refresh their shared fields from the level before the copy, so the first
        // config is saved after its refresh.
        first.refreshSharedFields(helper.getLevel());
        second.refreshSharedFields(helper.getLevel());

        // Saving the first manager's config and loading it into the second is how the test
        // performs a paste between blocks.
        second.config().load(helper.getLevel().registryAccess(),
            first.config().save(helper.getLevel().registryAccess()));

        helper.succeedIf(() -> {
            helper.assertValueEqual(
                second.config().get(TeamManagerBlockEntity.DISPLAY_NAME), "Hiders",
                "a pasted clipboard must leave the target's own team name intact");

            // Pushing the shared fields back must not rename either team.
            second.commitSharedFields(helper.getLevel());

            // Both names are read back from the registry after the commit, so a name pushed to the
            // wrong team would fail one of these two checks.
            helper.assertValueEqual(registry.team(PASTE_B).displayName(), "Hiders",
                "the second team must not be renamed by a paste");
            helper.assertValueEqual(registry.team(PASTE_A).displayName(), "Seekers",
                "the first team's name must survive");
        });
    }
    /**
     * Places a clock facing south, so its front is the +z neighbour, its back is the -z neighbour
     * that pulse powers, and its sides lie along x. Deprecation warnings raised inside this method
     * are suppressed.
     */
    @SuppressWarnings("deprecation")
    private static BlockPos clock(GameTestHelper helper, BlockPos pos, int seconds) {
        helper.setBlock(pos, ModBlocks.DIGITAL_CLOCK.get().defaultBlockState()
            .setValue(DigitalClockBlock.FACING, Direction.SOUTH));
        DigitalClockBlockEntity be = helper.getBlockEntity(pos);
        // adjust takes a change rather than a value, so the difference from the current set time
        // is passed. If the set time read 10, clock(..., 30) would call adjust(20) and end at 30.
        be.adjust(seconds - be.setSeconds());
        // Returns the same relative position so callers can keep it as a local.
        return pos;
    }

    /**
     * Briefly powers the block behind the clock, driving its neighbour-change
     * path.
     */
    private static void pulse(GameTestHelper helper, BlockPos clock) {
        // Setting a redstone block and then air in the same tick gives the clock's back face a
        // rise followed by a fall, with nothing left powered afterwards.
        helper.setBlock(clock.north(), Blocks.REDSTONE_BLOCK);
        helper.setBlock(clock.north(), Blocks.AIR);
    }

    /**
     * At 20 ticks per second, a one-second clock expires 20 ticks after the pulse. The checks run
     * 27 ticks in, when the expiry burst is expected to be on.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public void clockCountsDownAndPulsesItsFrontFace(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 4);
        BlockPos clock = clock(helper, new BlockPos(2, 1, 2), 1);
        BlockPos front = new BlockPos(2, 1, 3);
        // The lamp at +z sits against the clock's front face, so it can only light from the
        // clock's own output.
        helper.setBlock(front, Blocks.REDSTONE_LAMP);

        helper.startSequence()
            .thenExecute(() -> pulse(helper, clock))
            .thenIdle(2)
            .thenExecute(() -> helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, true))
            .thenIdle(25)
            .thenExecute(() -> {
                helper.assertBlockProperty(clock, DigitalClockBlock.PULSING, true);
                helper.assertBlockProperty(front, RedstoneLampBlock.LIT, true);
                // The set time should be back where it started.
                DigitalClockBlockEntity be = helper.getBlockEntity(clock);
                // After expiring, the clock must still hold a set time of 1, so a countdown must
                // not use up its setting.
                helper.assertValueEqual(be.setSeconds(), 1, "the clock must reset to its set time");
            })
            .thenSucceed();
    }

    /**
     * The side faces are powered while the clock runs and released once the
     * countdown has finished.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public void clockHoldsItsSideFacesHighWhileRunning(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 4);
        // Two seconds is 40 ticks. The lamp must be lit 4 ticks after the pulse and dark again at
        // 49 ticks, once the countdown has ended.
        BlockPos clock = clock(helper, new BlockPos(2, 1, 2), 2);
        // The +x neighbour is a side face of a south-facing clock.
        BlockPos side = new BlockPos(3, 1, 2);
        helper.setBlock(side, Blocks.REDSTONE_LAMP);

        // Checking the lamp before the pulse proves an idle clock does not power its sides.
        helper.startSequence()
            .thenExecute(() -> helper.assertBlockProperty(side, RedstoneLampBlock.LIT, false))
            .thenExecute(() -> pulse(helper, clock))
            .thenIdle(4)
            .thenExecute(() -> {
                helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, true);
                helper.assertBlockProperty(side, RedstoneLampBlock.LIT, true);
            })
            .thenIdle(45)
            .thenExecute(() -> helper.assertBlockProperty(side, RedstoneLampBlock.LIT, false))
            .thenSucceed();
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public void clockSecondPulseStopsAndRestoresTheSetTime(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 4);
        // A 30 s clock needs 600 ticks, so RUNNING being false 10 ticks in can only come from the
        // second pulse stopping it.
        BlockPos clock = clock(helper, new BlockPos(2, 1, 2), 30);

        helper.startSequence()
            .thenExecute(() -> pulse(helper, clock))
            .thenIdle(6)
            .thenExecute(() -> helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, true))
            .thenExecute(() -> pulse(helper, clock))
            .thenIdle(4)
            .thenExecute(() -> {
                helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, false);
                DigitalClockBlockEntity be = helper.getBlockEntity(clock);
                helper.assertValueEqual(be.setSeconds(), 30, "the set time must be restored");
                // displaySeconds is checked separately from setSeconds, since a stopped clock must
                // show its set time and not what was left of the countdown.
                helper.assertValueEqual(be.displaySeconds(), 30, "a stopped clock shows its set time");
            })
            .thenSucceed();
    }

    /**
     * A comparator reading the clock should show a signal while it runs, fall
     * as it counts down, and drop to zero once it has finished.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 300)
    public void clockComparatorReadsRemainingTime(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 4);
        // Three seconds is 60 ticks. Readings come at 6 ticks (running), at 36 ticks (still
        // running, must be lower) and at 81 ticks (finished, must be 0).
        BlockPos clock = clock(helper, new BlockPos(2, 1, 2), 3);

        BlockPos comparator = new BlockPos(3, 1, 2);
        // With FACING west, the comparator takes its input from its west neighbour, the clock at x
        // = 2, and outputs east into the wire at x = 4.
        helper.setBlock(comparator, Blocks.COMPARATOR.defaultBlockState()
            .setValue(HorizontalDirectionalBlock.FACING, Direction.WEST));

        BlockPos wire = new BlockPos(4, 1, 2);
        helper.setBlock(wire, Blocks.REDSTONE_WIRE);

        // The early reading is kept so the later one can be compared to it.
        int[] early = new int[1];
        // A lambda can only capture effectively final locals, so the one-element array lets the
        // first step store its reading for the second.
        helper.startSequence()
            .thenExecute(() -> pulse(helper, clock))
            .thenIdle(6)
            .thenExecute(() -> {
                early[0] = helper.getBlockState(wire).getValue(RedStoneWireBlock.POWER);
                helper.assertTrue(early[0] > 0,
                    "a comparator on a running clock should read a signal");
            })
            .thenIdle(30)
            .thenExecute(() -> {
                int now = helper.getBlockState(wire).getValue(RedStoneWireBlock.POWER);
                helper.assertTrue(now > 0,
                    "the clock is still running, so this must not be 0");
                helper.assertTrue(now < early[0],
                    "the readout must fall as the clock counts down, but it stayed at "
                        + now + " -- a comparator caches until something updates it");
            })
            .thenIdle(45)
            .thenExecute(() -> helper.assertValueEqual(
                helper.getBlockState(wire).getValue(RedStoneWireBlock.POWER),
                0, "a comparator on a finished clock"))
            .thenSucceed();
    }

    /**
     * Power on the front, a side or the top must not start the clock; only
     * its back face does.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public void clockOnlyStartsFromItsBackFace(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 5);
        // Every source below is a redstone block that stays in place. By the final pulse, the
        // front, the east side and the top are all still powered, and only the back-face pulse is
        // new.
        BlockPos clock = clock(helper, new BlockPos(2, 1, 2), 30);

        helper.startSequence()
            .thenExecute(() -> helper.setBlock(new BlockPos(2, 1, 3), Blocks.REDSTONE_BLOCK))
            .thenIdle(4)
            .thenExecute(() -> helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, false))
            .thenExecute(() -> helper.setBlock(new BlockPos(3, 1, 2), Blocks.REDSTONE_BLOCK))
            .thenIdle(4)
            .thenExecute(() -> helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, false))
            .thenExecute(() -> helper.setBlock(clock.above(), Blocks.REDSTONE_BLOCK))
            .thenIdle(4)
            .thenExecute(() -> helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, false))
            .thenExecute(() -> pulse(helper, clock))
            .thenIdle(4)
            .thenExecute(() -> helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, true))
            .thenSucceed();
    }

    /**
     * With the back input held high, wire placed at the side and the front
     * must not restart the countdown.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public void clockDoesNotRetoggleWhileItsInputStaysHigh(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 5);
        BlockPos clock = clock(helper, new BlockPos(2, 1, 2), 30);

        // The redstone block at the back is never removed, so the input stays high for the whole
        // test. Wire goes to the side at tick 4 and to the front at tick 34. The final check at
        // tick 64, about 3.2 s in, needs at most 27 s shown, which a restart at tick 34 would not
        // allow.
        helper.startSequence()
            .thenExecute(() -> helper.setBlock(clock.north(), Blocks.REDSTONE_BLOCK))
            .thenIdle(4)
            .thenExecute(() -> helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, true))
            .thenExecute(() -> helper.setBlock(new BlockPos(3, 1, 2), Blocks.REDSTONE_WIRE))
            .thenIdle(30)
            .thenExecute(() -> helper.setBlock(new BlockPos(2, 1, 3), Blocks.REDSTONE_WIRE))
            .thenIdle(30)
            .thenExecute(() -> {
                DigitalClockBlockEntity be = helper.getBlockEntity(clock);
                // The input is still high. If it had reset again, this would
                // be back up near 30.
                helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, true);
                helper.assertTrue(be.displaySeconds() <= 27,
                    "the countdown should have advanced past 27s, but reads "
                        + be.displaySeconds() + "s -- it is being restarted");
            })
            .thenSucceed();
    }

    /**
     * The burst the clock fires when it expires must not start it again, even
     * with wire in front of it.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public void clockExpiryPulseDoesNotRestartTheClock(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 5);
        // A one-second clock with two dusts running south from its front face, so the expiry burst
        // reaches wire that could feed back into the clock.
        BlockPos clock = clock(helper, new BlockPos(2, 1, 2), 1);
        helper.setBlock(new BlockPos(2, 1, 3), Blocks.REDSTONE_WIRE);
        helper.setBlock(new BlockPos(2, 1, 4), Blocks.REDSTONE_WIRE);

        // The idle check runs at 49, 64 and 79 ticks. Repeating it catches a restart that only
        // appears after the burst has ended.
        helper.startSequence()
            .thenExecute(() -> pulse(helper, clock))
            .thenIdle(4)
            .thenExecute(() -> helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, true))
            .thenIdle(45)
            .thenExecute(() -> assertIdle(helper, clock))
            .thenIdle(15)
            .thenExecute(() -> assertIdle(helper, clock))
            .thenIdle(15)
            .thenExecute(() -> assertIdle(helper, clock))
            .thenSucceed();
    }

    /**
     * RUNNING and PULSING must both be false; either one left true means the clock is still
     * active.
     */
    private static void assertIdle(GameTestHelper helper, BlockPos clock) {
        helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, false);
        helper.assertBlockProperty(clock, DigitalClockBlock.PULSING, false);
    }

    /**
     * Wire on the clock's side must not stop it, and should carry the running
     * signal.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public void clockKeepsRunningWithRedstoneOnItsSides(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 5);
        BlockPos clock = clock(helper, new BlockPos(2, 1, 2), 30);
        BlockPos side = new BlockPos(3, 1, 2);
        // Two dusts in a row on the +x side, so the powered dust lies against a side face and not
        // the back.
        helper.setBlock(side, Blocks.REDSTONE_WIRE);
        helper.setBlock(new BlockPos(4, 1, 2), Blocks.REDSTONE_WIRE);

        // Twenty ticks is one second into a 30 s countdown, so the clock must still be running
        // while the side dust reads a signal.
        helper.startSequence()
            .thenExecute(() -> pulse(helper, clock))
            .thenIdle(20)
            .thenExecute(() -> {
                helper.assertBlockProperty(clock, DigitalClockBlock.RUNNING, true);
                helper.assertTrue(helper.getBlockState(side).getValue(RedStoneWireBlock.POWER) > 0,
                    "the running signal should reach a dust on the clock's side");
            })
            .thenSucceed();
    }

    /**
     * A hit detector with a team colour should be found in the link index
     * under that colour, with no wire attached.
     */
    @GameTest(template = TEMPLATE)
    public void aHitDetectorIsDiscoverableByItsTeamColorWithNoWire(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 4);

        BlockPos detector = new BlockPos(2, 1, 2);
        helper.setBlock(detector, ModBlocks.HIT_DETECTOR.get());
        ((HitDetectorBlockEntity) helper.getBlockEntity(detector)).setLinkColor(HIT_TEAM);

        // succeedWhen keeps retrying the lookup until it passes or the test times out, so the
        // detector may be indexed a few ticks after it is placed.
        helper.succeedWhen(() -> {
            ResourceLocation detectorBlock = BuiltInRegistries.BLOCK.getKey(ModBlocks.HIT_DETECTOR.get());
            // No wire is placed anywhere, so the detector can only appear in this result through
            // its colour.
            List<BlockPos> found = LinkIndex.get(helper.getLevel()).query(helper.getLevel(), HIT_TEAM, detectorBlock);
            helper.assertTrue(found.contains(helper.absolutePos(detector)),
                "the detector should be discoverable by its colour, found " + found);
        });
    }

}
