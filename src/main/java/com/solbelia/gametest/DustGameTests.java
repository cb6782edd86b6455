package com.solbelia.gametest;

import com.solbelia.block.dust.ConverterBlockEntity;
import com.solbelia.block.dust.PayloadReaderBlock;
import com.solbelia.block.dust.PayloadReaderBlockEntity;
import com.solbelia.block.dust.PlayerButtonBlock;
import com.solbelia.block.dust.PlayerButtonBlockEntity;
import com.solbelia.block.team.HitDetectorBlock;
import com.solbelia.block.team.HitDetectorBlockEntity;
import com.solbelia.block.team.TeamEmitterBlock;
import com.solbelia.block.team.TeamEmitterBlockEntity;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.ComparatorMode;
import com.solbelia.dust.ContextComparatorBlock;
import com.solbelia.dust.ContextComparatorBlockEntity;
import com.solbelia.dust.ContextRepeaterBlockEntity;
import com.solbelia.dust.ContextWireBlock;
import com.solbelia.dust.LevelWalk;
import com.solbelia.item.PaintbrushItem;
import com.solbelia.registry.ModBlocks;
import com.solbelia.registry.ModItems;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.RedstoneSide;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for context dust: payload transport, the connection rules between
 * dust types and vanilla redstone, diodes, comparators and the team machines.
 */
@GameTestHolder("minigames_rewired")
@PrefixGameTestTemplate(false)
public class DustGameTests {

    /**
     * With template prefixing turned off, every test loads the structure named exactly "empty" and
     * builds its own floor and circuit inside it.
     */
    public static final String TEMPLATE = "empty";

    /* Payload colours. */
    private static final int RED   = 0xFF0000;
    private static final int GREEN = 0x00FF00;

    /* Team colours, one per team machine test. */
    private static final int LOOKUP_TEAM   = 0x880011;
    private static final int ROSTER_TEAM   = 0x880022;
    private static final int EMIT_MINE     = 0x880033;
    private static final int EMIT_OTHER_A  = 0x880044;
    private static final int EMIT_OTHER_B  = 0x880055;
    private static final int EMIT_LEAK     = 0x880066;
    private static final int EMIT_SELF     = 0x880077;
    private static final int LATCH_TEAM    = 0x880088;

    /**
     * Lays a stone floor at y=0 over the inclusive rectangle, so the dust and diodes at y=1 have
     * something to sit on. For example, platform(helper, 0, 0, 8, 2) covers 9 by 3 blocks.
     */
    private static void platform(GameTestHelper helper, int x0, int z0, int x1, int z1) {
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
            }
        }
    }

    private static Block wire(DustType t) {
        return ModBlocks.WIRES.get(t).get();
    }

    /** Place a wire connected on all four sides, so a chain of them is one circuit. */
    private static void placeWire(GameTestHelper helper, DustType t, BlockPos rel) {
        helper.setBlock(rel, wire(t).defaultBlockState()
            .setValue(ContextWireBlock.NORTH, RedstoneSide.SIDE)
            .setValue(ContextWireBlock.EAST, RedstoneSide.SIDE)
            .setValue(ContextWireBlock.SOUTH, RedstoneSide.SIDE)
            .setValue(ContextWireBlock.WEST, RedstoneSide.SIDE));
    }

    /** Lay an east-west run of wires at y=1, inclusive of both ends. */
    private static void wireRun(GameTestHelper helper, DustType t, int x0, int x1, int z) {
        // Both ends are included: wireRun(helper, t, 2, 6, 1) lays the five wires from x=2 to x=6.
        for (int x = x0; x <= x1; x++) placeWire(helper, t, new BlockPos(x, 1, z));
    }

    /**
     * Re-derive a wire's shape from what now neighbours it, the same shape update a
     * player placing a block beside it would trigger.
     */
    private static void settleWire(GameTestHelper helper, BlockPos rel) {
        // GameTestHelper positions are relative to the test, while updateFromNeighbourShapes and
        // Level.setBlock take level positions.
        BlockPos abs = helper.absolutePos(rel);
        BlockState settled = net.minecraft.world.level.block.Block.updateFromNeighbourShapes(
            helper.getLevel().getBlockState(abs), helper.getLevel(), abs);
        // UPDATE_ALL both notifies neighbours and sends the re-derived shape to clients.
        helper.getLevel().setBlock(abs, settled, net.minecraft.world.level.block.Block.UPDATE_ALL);
    }

    /** Collect the payload of {@code type} reaching {@code rel} from the {@code from} side. */
    private static Payload collectFrom(GameTestHelper helper, BlockPos rel, Direction from, DustType type) {
        // The cap of 1024 is far above the longest line in these tests, 17 wires, so the node
        // limit is only exercised where LevelWalk is called directly with 5.
        return LevelWalk.collectFrom(helper.getLevel(), helper.absolutePos(rel),
            from, type, 1024);
    }

    /**
     * FACING is set to the input side. Most calls here pass WEST with the feed on the west, so
     * signal runs west to east; the match-mode test's side diode takes NORTH to feed south.
     */
    private static void diode(GameTestHelper helper, Block block, BlockPos rel, Direction input) {
        helper.setBlock(rel, block.defaultBlockState()
            .setValue(HorizontalDirectionalBlock.FACING, input));
    }

    /** The power a wire is actually carrying — read from the wire's own state. */
    private static int power(GameTestHelper helper, BlockPos rel) {
        // This reads the strength stored in the wire's own state, rather than asking the level
        // what signal reaches that block.
        return helper.getBlockState(rel).getValue(ContextWireBlock.POWER);
    }

    /* ======================================================================
       Payload transport.
       ====================================================================== */

    /**
     * The whole mechanic, end to end: a press on a playerstone button, carried
     * across wires of the same type, read at the far end by name.
     */
    @GameTest(template = TEMPLATE)
    public void payloadSurvivesAWire(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        BlockPos button = new BlockPos(1, 1, 1);
        helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
            .setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR));
        wireRun(helper, DustType.PLAYERSTONE, 2, 6, 1);

        PlayerButtonBlockEntity be = helper.getBlockEntity(button);
        UUID player = UUID.randomUUID();
        helper.assertTrue(be.press(player, helper.getLevel().getServer()), "the button refused a first press");

        // This runs in the same tick as the press, with no wait, so a fresh walk must already see
        // the payload. The read point x=7 is the empty block just past the last wire, looking back
        // west into it.
        Payload collected = collectFrom(helper, new BlockPos(7, 1, 1), Direction.WEST, DustType.PLAYERSTONE);
        helper.assertTrue(collected.containsPlayer(player),
            "the clicker's identity did not survive five wires: " + collected);
        helper.succeed();
    }

    /**
     * A plain vanilla redstone source must still energise context dust, and must
     * contribute nothing to the payload.
     */
    @GameTest(template = TEMPLATE)
    public void plainRedstoneYieldsAnEmptyPayload(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 2);
        helper.setBlock(new BlockPos(1, 1, 1), Blocks.REDSTONE_BLOCK);
        wireRun(helper, DustType.PLAYERSTONE, 2, 4, 1);

        // succeedWhen retries each tick until both checks hold, so the power may take a few ticks
        // to spread.
        helper.succeedWhen(() -> {
            helper.assertTrue(power(helper, new BlockPos(2, 1, 1)) > 0,
                "a redstone block must still energise context dust");
            helper.assertTrue(collectFrom(helper, new BlockPos(5, 1, 1), Direction.WEST, DustType.PLAYERSTONE).isEmpty(),
                "an ordinary redstone source must carry no payload");
        });
    }

    /**
     * The walk stops at its node limit: a source sixteen wires away contributes
     * nothing against a cap of five.
     */
    @GameTest(template = TEMPLATE)
    public void nodeCapIsRespected(GameTestHelper helper) {
        platform(helper, 0, 0, 18, 2);
        BlockPos button = new BlockPos(1, 1, 1);
        helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
            .setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR));
        // Wires x=2 to x=17 are the sixteen between the button at x=1 and the read point at x=18,
        // far more than a cap of 5 can cover.
        wireRun(helper, DustType.PLAYERSTONE, 2, 17, 1);

        PlayerButtonBlockEntity be = helper.getBlockEntity(button);
        helper.assertTrue(be.press(UUID.randomUUID(), helper.getLevel().getServer()), "the button refused a press");

        Payload capped = LevelWalk.collectFrom(helper.getLevel(), helper.absolutePos(new BlockPos(18, 1, 1)),
            Direction.WEST, DustType.PLAYERSTONE, 5);
        helper.assertTrue(capped.isEmpty(),
            "a cap of 5 must not reach a source sixteen wires away");
        helper.succeed();
    }

    /* ======================================================================
       Reference machines.
       ====================================================================== */

    @GameTest(template = TEMPLATE)
    public void thePayloadReaderShowsWhoClickedTheButton(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        BlockPos button = new BlockPos(1, 1, 1);
        helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
            .setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR));
        wireRun(helper, DustType.PLAYERSTONE, 2, 5, 1);
        BlockPos reader = new BlockPos(6, 1, 1);
        helper.setBlock(reader, ModBlocks.PAYLOAD_READER.get());

        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // useBlock drives a real click by the mock player, so the payload has to carry that
        // player's UUID rather than one passed in by hand.
        helper.useBlock(button, player);

        // This is checked straight after the click, with no ticks waited.
        helper.assertBlockProperty(reader, PayloadReaderBlock.POWERED, true);
        PayloadReaderBlockEntity be = helper.getBlockEntity(reader);
        helper.assertTrue(be.payload().containsPlayer(player.getUUID()),
            "the reader should be showing the clicker, got " + be.payload());
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void payloadSurvivesARepeater(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        BlockPos button = new BlockPos(1, 1, 1);
        helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
            .setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR));
        wireRun(helper, DustType.PLAYERSTONE, 2, 3, 1);
        diode(helper, ModBlocks.REPEATERS.get(DustType.PLAYERSTONE).get(), new BlockPos(4, 1, 1), Direction.WEST);
        wireRun(helper, DustType.PLAYERSTONE, 5, 6, 1);

        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        helper.useBlock(button, player);

        // Three ticks give the repeater time to switch on and latch before anything is read.
        helper.startSequence()
            .thenExecuteAfter(3, () -> {
                ContextRepeaterBlockEntity be = helper.getBlockEntity(new BlockPos(4, 1, 1));
                helper.assertBlockProperty(new BlockPos(4, 1, 1), DiodeBlock.POWERED, true);
                helper.assertTrue(be.latchedPayload().containsPlayer(player.getUUID()),
                    "the repeater should have latched the clicker, got " + be.latchedPayload());
                helper.assertTrue(collectFrom(helper, new BlockPos(7, 1, 1), Direction.WEST, DustType.PLAYERSTONE)
                    .containsPlayer(player.getUUID()), "the payload should be readable downstream of the repeater");
            })
            .thenSucceed();
    }

    @GameTest(template = TEMPLATE)
    public void anUnpoweredReaderShowsNothing(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        // a wire, but nothing carrying a payload onto it
        wireRun(helper, DustType.PLAYERSTONE, 2, 5, 1);
        BlockPos reader = new BlockPos(6, 1, 1);
        helper.setBlock(reader, ModBlocks.PAYLOAD_READER.get());

        // Nothing upstream of the wire carries power, so the reader must be off and empty straight
        // after placement.
        helper.assertBlockProperty(reader, PayloadReaderBlock.POWERED, false);
        PayloadReaderBlockEntity be = helper.getBlockEntity(reader);
        helper.assertTrue(be.payload().isEmpty(), "an unpowered reader must hold no payload");
        helper.succeed();
    }

    /* ======================================================================
       Signal strength and connections: context dust must behave like vanilla
       redstone, and must not connect to other dust types or to vanilla redstone.
       ====================================================================== */

    /**
     * Source power 15: adjacent to the source a wire carries 15, fifteen blocks
     * out it carries 1, sixteen blocks out it carries 0.
     */
    @GameTest(template = TEMPLATE)
    public void falloffMatchesRedstone(GameTestHelper helper) {
        platform(helper, 0, 0, 18, 2);
        helper.setBlock(new BlockPos(0, 1, 1), Blocks.REDSTONE_BLOCK);
        // With the source at x=0 and wires at x=1 to x=17, a wire at x carries 16 - x, floored at
        // 0. That gives 15 at x=1, 1 at x=15 and 0 at x=16.
        wireRun(helper, DustType.PLAYERSTONE, 1, 17, 1);

        helper.succeedWhen(() -> {
            helper.assertValueEqual(power(helper, new BlockPos(1, 1, 1)), 15, "power beside the source");
            helper.assertValueEqual(power(helper, new BlockPos(15, 1, 1)), 1, "power fifteen blocks out");
            helper.assertValueEqual(power(helper, new BlockPos(16, 1, 1)), 0, "power sixteen blocks out");
        });
    }

    @GameTest(template = TEMPLATE)
    public void contextDustPowersAVanillaLamp(GameTestHelper helper) {
        platform(helper, 2, 2, 6, 6);
        helper.setBlock(new BlockPos(5, 1, 4), Blocks.REDSTONE_LAMP);
        // The wire sits between the redstone block at x=3 and the lamp at x=5, so the lamp can
        // only be lit through context dust.
        placeWire(helper, DustType.PLAYERSTONE, new BlockPos(4, 1, 4));
        helper.setBlock(new BlockPos(3, 1, 4), Blocks.REDSTONE_BLOCK);

        helper.succeedWhen(() -> helper.assertBlockProperty(new BlockPos(5, 1, 4), RedstoneLampBlock.LIT, true));
    }

    @GameTest(template = TEMPLATE)
    public void differentDustTypesDoNotConnect(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        BlockPos button = new BlockPos(1, 1, 1);
        helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
            .setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR));
        wireRun(helper, DustType.PLAYERSTONE, 2, 3, 1);
        // Teamstone continuing the same row.
        wireRun(helper, DustType.TEAMSTONE, 4, 5, 1);
        // ...and they meet again one row north.
        placeWire(helper, DustType.PLAYERSTONE, new BlockPos(3, 1, 0));
        // With playerstone at (3,1,0) beside teamstone at (4,1,0), the two types touch in two
        // places, so a leak has two routes into teamstone.
        placeWire(helper, DustType.TEAMSTONE, new BlockPos(4, 1, 0));

        PlayerButtonBlockEntity be = helper.getBlockEntity(button);
        // The assertions follow in the same tick as the press.
        helper.assertTrue(be.press(UUID.randomUUID(), helper.getLevel().getServer()), "the button refused a press");

        // The payload must not have crossed into the teamstone line.
        helper.assertTrue(collectFrom(helper, new BlockPos(6, 1, 1), Direction.WEST, DustType.TEAMSTONE).isEmpty(),
            "a playerstone payload must not cross into teamstone");
        // And playerstone grows no connection stub toward teamstone.
        BlockState playerstoneEnd = helper.getBlockState(new BlockPos(3, 1, 1));
        helper.assertValueEqual(playerstoneEnd.getValue(ContextWireBlock.EAST), RedstoneSide.NONE,
            "playerstone must draw no connection stub toward teamstone");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void vanillaRedstoneDoesNotConnect(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        wireRun(helper, DustType.PLAYERSTONE, 1, 2, 1);
        helper.setBlock(new BlockPos(3, 1, 1), Blocks.REDSTONE_WIRE);
        helper.setBlock(new BlockPos(4, 1, 1), Blocks.REDSTONE_WIRE);
        // A vanilla wire at (3,1,0) beside context dust at (2,1,0) gives a second contact between
        // the two kinds.
        placeWire(helper, DustType.PLAYERSTONE, new BlockPos(2, 1, 0));
        helper.setBlock(new BlockPos(3, 1, 0), Blocks.REDSTONE_WIRE);

        // No power is supplied here; only the connection shapes are checked.
        helper.succeedWhen(() -> {
            helper.assertValueEqual(helper.getBlockState(new BlockPos(2, 1, 1)).getValue(ContextWireBlock.EAST),
                RedstoneSide.NONE, "context dust must draw no connection stub toward vanilla redstone");
            helper.assertValueEqual(helper.getBlockState(new BlockPos(3, 1, 1)).getValue(RedStoneWireBlock.WEST),
                RedstoneSide.NONE, "vanilla redstone must draw no connection stub toward context dust");
        });
    }

    /* ======================================================================
       Repeaters latch and hand on.
       ====================================================================== */

    /**
     * A walk reaching a repeater reads the repeater's own latch and stops there:
     * whatever feeds the repeater stays out of the collected payload.
     */
    @GameTest(template = TEMPLATE)
    public void aRepeaterLatchesRatherThanPassingThrough(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        BlockPos upstream = new BlockPos(2, 1, 1);
        diode(helper, ModBlocks.REPEATERS.get(DustType.TEAMSTONE).get(), upstream, Direction.WEST);
        wireRun(helper, DustType.TEAMSTONE, 3, 4, 1);
        BlockPos behind = new BlockPos(1, 1, 1);
        // The GREEN repeater sits right against the west, input side of the RED one, the way a
        // walk would have to go to pass through it.
        diode(helper, ModBlocks.REPEATERS.get(DustType.TEAMSTONE).get(), behind, Direction.WEST);

        // Both latches are set by hand and nothing is powered, so the result shows only what the
        // walk reads, not anything that propagated.
        ContextRepeaterBlockEntity behindBe = helper.getBlockEntity(behind);
        behindBe.latch(Payload.ofColors(java.util.Set.of(GREEN)));
        ContextRepeaterBlockEntity upstreamBe = helper.getBlockEntity(upstream);
        upstreamBe.latch(Payload.ofColors(java.util.Set.of(RED)));

        Payload collected = collectFrom(helper, new BlockPos(5, 1, 1), Direction.WEST, DustType.TEAMSTONE);
        helper.assertTrue(collected.containsColor(RED), "the repeater's own latch must be visible");
        helper.assertFalse(collected.containsColor(GREEN),
            "what feeds the repeater must not be: the walk has to stop at the diode");
        helper.succeed();
    }

    /**
     * When a repeater latches a new payload, its previous latch must be replaced,
     * not merged into what it receives.
     */
    @GameTest(template = TEMPLATE)
    public void aRepeaterDoesNotFoldItsOwnLatchBackIn(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        // source repeater [1,1,1], wires [2..3,1,1], downstream repeater [4,1,1]
        BlockPos source = new BlockPos(1, 1, 1);
        diode(helper, ModBlocks.REPEATERS.get(DustType.TEAMSTONE).get(), source, Direction.WEST);
        wireRun(helper, DustType.TEAMSTONE, 2, 3, 1);
        BlockPos downstream = new BlockPos(4, 1, 1);
        diode(helper, ModBlocks.REPEATERS.get(DustType.TEAMSTONE).get(), downstream, Direction.WEST);

        ContextRepeaterBlockEntity sourceBe = helper.getBlockEntity(source);
        sourceBe.latch(Payload.ofColors(java.util.Set.of(RED)));
        ContextRepeaterBlockEntity downstreamBe = helper.getBlockEntity(downstream);
        // The downstream repeater starts out holding GREEN, so a merge would leave GREEN beside
        // RED after it re-latches.
        downstreamBe.latch(Payload.ofColors(java.util.Set.of(GREEN)));

        // A persistent redstone block powering the wire, so the downstream repeater
        // re-latches and the result stays readable.
        helper.setBlock(new BlockPos(2, 1, 0), Blocks.REDSTONE_BLOCK);

        // succeedWhen polls until RED is in and GREEN is out, so the re-latch may take several
        // ticks.
        helper.succeedWhen(() -> {
            ContextRepeaterBlockEntity be = helper.getBlockEntity(downstream);

            Payload latched = be.latchedPayload();
            helper.assertTrue(latched.containsColor(RED),
                "the downstream repeater should have latched the upstream payload, got " + latched);
            helper.assertFalse(latched.containsColor(GREEN),
                "the repeater folded its own previous latch back in: " + latched);
        });
    }

    /**
     * A repeater restores full strength: the wire right after it reads 15 again,
     * and the count steps down 1 per wire from there.
     */
    @GameTest(template = TEMPLATE)
    public void aRepeaterCarriesSignalThrough(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        // powered source [1,1,1] wires [2..3,1,1] diode [4,1,1] wires [5..6,1,1]
        wireRun(helper, DustType.PLAYERSTONE, 2, 3, 1);
        diode(helper, ModBlocks.REPEATERS.get(DustType.PLAYERSTONE).get(), new BlockPos(4, 1, 1), Direction.WEST);
        wireRun(helper, DustType.PLAYERSTONE, 5, 6, 1);
        // The redstone block goes in last, so the power-on reaches a line that is already built.
        helper.setBlock(new BlockPos(1, 1, 1), Blocks.REDSTONE_BLOCK);

        // Eight idle ticks leave room for the repeater's delay before the strengths are read.
        helper.startSequence()
            .thenIdle(8)
            .thenExecute(() -> {
                helper.assertBlockProperty(new BlockPos(4, 1, 1), DiodeBlock.POWERED, true);
                // The expected values show the 1-per-wire drop: 15 on the wire right after the
                // repeater at x=4, and 14 on the next wire.
                helper.assertValueEqual(power(helper, new BlockPos(5, 1, 1)), 15, "power immediately downstream of the repeater");
                helper.assertValueEqual(power(helper, new BlockPos(6, 1, 1)), 14, "power one wire further downstream");
            })
            .thenSucceed();
    }

    /**
     * A diode of another dust type passes power but no payload: power still
     * flows, the payload simply stops.
     */
    @GameTest(template = TEMPLATE)
    public void aMismatchedDiodePassesPowerButNotPayload(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        BlockPos button = new BlockPos(1, 1, 1);
        helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
            .setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR));
        wireRun(helper, DustType.PLAYERSTONE, 2, 3, 1);
        // A TEAMSTONE diode in a playerstone line.
        diode(helper, ModBlocks.REPEATERS.get(DustType.TEAMSTONE).get(), new BlockPos(4, 1, 1), Direction.WEST);
        wireRun(helper, DustType.PLAYERSTONE, 5, 6, 1);
        // This redstone block north of the wire at x=2 keeps the line powered for the whole check,
        // however long the button stays on.
        helper.setBlock(new BlockPos(2, 1, 0), Blocks.REDSTONE_BLOCK);

        PlayerButtonBlockEntity be = helper.getBlockEntity(button);
        UUID player = UUID.randomUUID();
        helper.assertTrue(be.press(player, helper.getLevel().getServer()), "the button refused a press");

        helper.startSequence()
            .thenIdle(8)
            .thenExecute(() -> {
                helper.assertValueEqual(power(helper, new BlockPos(5, 1, 1)), 15,
                    "power should still cross a mismatched diode");
                // The read point x=7 lies past the downstream wires, so the player can only appear
                // there if the payload crossed the diode at x=4.
                helper.assertFalse(collectFrom(helper, new BlockPos(7, 1, 1), Direction.WEST, DustType.PLAYERSTONE)
                    .containsPlayer(player), "a payload must not cross a diode of an incompatible dust type");
            })
            .thenSucceed();
    }

    @GameTest(template = TEMPLATE)
    public void comparatorMatchMode(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 4);
        // Rear diode to the west of it, side diode to the north, each feeding it through wire.
        BlockPos comparator = new BlockPos(4, 1, 2);
        helper.setBlock(comparator, ModBlocks.COMPARATORS.get(DustType.TEAMSTONE).get().defaultBlockState()
            .setValue(HorizontalDirectionalBlock.FACING, Direction.WEST)
            .setValue(ContextComparatorBlock.MODE, ComparatorMode.MATCH));
        BlockPos rearSource = new BlockPos(1, 1, 2);
        diode(helper, ModBlocks.REPEATERS.get(DustType.TEAMSTONE).get(), rearSource, Direction.WEST);
        wireRun(helper, DustType.TEAMSTONE, 2, 3, 2);
        BlockPos sideSource = new BlockPos(4, 1, 0);
        diode(helper, ModBlocks.REPEATERS.get(DustType.TEAMSTONE).get(), sideSource, Direction.NORTH);
        placeWire(helper, DustType.TEAMSTONE, new BlockPos(4, 1, 1));

        ContextRepeaterBlockEntity rear = helper.getBlockEntity(rearSource);
        ContextRepeaterBlockEntity side = helper.getBlockEntity(sideSource);
        // In this test MATCH is expected on only when rear and side share a colour. RED against
        // GREEN shares none; RED against GREEN and RED shares RED.
        rear.latch(Payload.ofColors(java.util.Set.of(RED)));
        side.latch(Payload.ofColors(java.util.Set.of(GREEN)));

        // Power the rear line. With no colour in common the comparator stays off.
        helper.setBlock(new BlockPos(2, 1, 3), Blocks.REDSTONE_BLOCK);
        // Six idle ticks let the rear line power up before the first check.
        helper.startSequence()
            .thenIdle(6)
            .thenExecute(() -> helper.assertBlockProperty(comparator, ContextComparatorBlock.POWERED, false))
            /* Now give the side the rear's colour too, and update the side wire. */
            .thenExecute(() -> {
                ContextRepeaterBlockEntity be = helper.getBlockEntity(sideSource);
                be.latch(Payload.ofColors(java.util.Set.of(GREEN, RED)));
                // updateNeighborsAt notifies the six blocks around the side wire, and the
                // comparator at (4,1,2) is its south neighbour, so the comparator gets an update
                // after the side's latch changes.
                helper.getLevel().updateNeighborsAt(helper.absolutePos(new BlockPos(4, 1, 1)),
                    wire(DustType.TEAMSTONE));
            })
            .thenIdle(6)
            .thenExecute(() -> helper.assertBlockProperty(comparator, ContextComparatorBlock.POWERED, true))
            .thenSucceed();
    }

    /**
     * Drive the real paintbrush item through the real comparator block, so the
     * painted colour is set the way a player sets it.
     */
    @GameTest(template = TEMPLATE)
    public void paintingAComparatorActuallyWorks(GameTestHelper helper) {
        platform(helper, 0, 0, 4, 2);
        BlockPos comparator = new BlockPos(2, 1, 1);
        helper.setBlock(comparator, ModBlocks.COMPARATORS.get(DustType.TEAMSTONE).get().defaultBlockState()
            .setValue(HorizontalDirectionalBlock.FACING, Direction.WEST)
            .setValue(ContextComparatorBlock.MODE, ComparatorMode.MATCH));

        Player player = helper.makeMockPlayer(GameType.CREATIVE);
        ItemStack brush = new ItemStack(ModItems.PAINTBRUSH.get());
        PaintbrushItem.setCurrentColor(brush, RED);
        player.setItemInHand(InteractionHand.MAIN_HAND, brush);

        helper.useBlock(comparator, player);

        ContextComparatorBlockEntity be = helper.getBlockEntity(comparator);
        // Read back through the public accessor on the receiving BE, not NBT.
        helper.assertValueEqual(be.getLinkColor(), RED, "the paintbrush should have painted the filter");
        // And a right click with the brush must not also have changed the mode.
        helper.assertBlockProperty(comparator, ContextComparatorBlock.MODE, ComparatorMode.MATCH);
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void comparatorFilterModeUsesPaintedColor(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        BlockPos source = new BlockPos(1, 1, 1);
        diode(helper, ModBlocks.REPEATERS.get(DustType.TEAMSTONE).get(), source, Direction.WEST);
        wireRun(helper, DustType.TEAMSTONE, 2, 3, 1);
        BlockPos comparator = new BlockPos(4, 1, 1);
        helper.setBlock(comparator, ModBlocks.COMPARATORS.get(DustType.TEAMSTONE).get().defaultBlockState()
            .setValue(HorizontalDirectionalBlock.FACING, Direction.WEST)
            .setValue(ContextComparatorBlock.MODE, ComparatorMode.FILTER));
        ContextRepeaterBlockEntity sourceBe = helper.getBlockEntity(source);
        sourceBe.latch(Payload.ofColors(java.util.Set.of(RED)));
        ContextComparatorBlockEntity comparatorBe = helper.getBlockEntity(comparator);
        // The filter starts at RED, the colour the source repeater carries, so the first check
        // expects the comparator on.
        comparatorBe.setLinkColor(RED);
        // An enable that is ON throughout.
        helper.setBlock(new BlockPos(2, 1, 0), Blocks.REDSTONE_BLOCK);

        helper.startSequence()
            .thenIdle(6).thenExecute(() -> helper.assertBlockProperty(comparator, ContextComparatorBlock.POWERED, true))
            .thenExecute(() -> {
                // Re-paint the filter to a colour the payload does not carry.
                ContextComparatorBlockEntity be = helper.getBlockEntity(comparator);
                // Unlike the match test, no neighbour update is sent after repainting, so the
                // comparator has to notice the new colour within the six idle ticks on its own.
                be.setLinkColor(GREEN);
            })
            .thenIdle(6).thenExecute(() -> helper.assertBlockProperty(comparator, ContextComparatorBlock.POWERED, false))
            .thenSucceed();
    }

    /* ======================================================================
       Team machines.
       ====================================================================== */

    private static TeamRegistry registry(GameTestHelper helper) {
        return TeamRegistry.get(helper.getLevel().getServer());
    }

    /**
     * Place a Team Emitter painted {@code color}, powered by a vanilla redstone
     * block on its north side. Returns the emitter's position.
     */
    private static BlockPos poweredEmitter(GameTestHelper helper, BlockPos pos, int color) {
        // The colour is painted before the redstone block goes in, so the emitter is already
        // painted when it is first powered.
        helper.setBlock(pos, ModBlocks.TEAM_EMITTER.get());
        ((TeamEmitterBlockEntity) helper.getBlockEntity(pos)).setLinkColor(color);
        helper.setBlock(pos.north(), Blocks.REDSTONE_BLOCK);
        // Callers use the returned position to reach the redstone block at pos.north(), as the
        // self-power test does to remove it.
        return pos;
    }

    private static int vanillaPower(GameTestHelper helper, BlockPos rel) {
        // This is only meaningful on vanilla redstone wire; context wire is read through power().
        return helper.getBlockState(rel).getValue(RedStoneWireBlock.POWER);
    }

    /**
     * The Team Lookup, end to end: a press on a playerstone button, through a wire
     * into the converter, and back out the other side as the player's team.
     */
    @GameTest(template = TEMPLATE)
    public void teamLookupConvertsPlayersToTheirTeams(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        BlockPos button = new BlockPos(1, 1, 1);
        helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
            .setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR));
        wireRun(helper, DustType.PLAYERSTONE, 2, 3, 1);
        BlockPos lookup = new BlockPos(4, 1, 1);
        // Placed as a diode facing WEST, the lookup takes playerstone in from the west and sends
        // teamstone out to the east.
        diode(helper, ModBlocks.TEAM_LOOKUP.get(), lookup, Direction.WEST);
        wireRun(helper, DustType.TEAMSTONE, 5, 6, 1);

        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // The player joins before pressing, so the lookup has a team to convert them to.
        registry(helper).join(LOOKUP_TEAM, player.getUUID());
        helper.useBlock(button, player);

        helper.startSequence()
            .thenExecuteAfter(3, () -> {
                ConverterBlockEntity converter = helper.getBlockEntity(lookup);
                helper.assertTrue(converter.latchedPayload().containsColor(LOOKUP_TEAM),
                    "Team Lookup should have converted the player to their team, got " + converter.latchedPayload());
                helper.assertTrue(collectFrom(helper, new BlockPos(7, 1, 1), Direction.WEST, DustType.TEAMSTONE)
                    .containsColor(LOOKUP_TEAM), "the team colour should be readable on the teamstone side");
            })
            .thenSucceed();
    }

    /**
     * A converter connects to dust of both of the types it names: teamstone on
     * its input face and playerstone on its output face.
     */
    @GameTest(template = TEMPLATE)
    public void aConverterSnapsToDustOnBothOfItsFaces(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 3);
        placeWire(helper, DustType.TEAMSTONE, new BlockPos(3, 1, 2));
        placeWire(helper, DustType.TEAMSTONE, new BlockPos(3, 1, 1));
        placeWire(helper, DustType.PLAYERSTONE, new BlockPos(5, 1, 2));
        placeWire(helper, DustType.PLAYERSTONE, new BlockPos(5, 1, 1));
        diode(helper, ModBlocks.TEAM_ROSTER.get(), new BlockPos(4, 1, 1), Direction.WEST);
        /* The converter was placed last, so re-derive the shapes of the wires
           beside it. */
        settleWire(helper, new BlockPos(3, 1, 1));
        settleWire(helper, new BlockPos(5, 1, 1));

        helper.succeedWhen(() -> {
            helper.assertTrue(helper.getBlockState(new BlockPos(3, 1, 1))
                .getValue(ContextWireBlock.EAST).isConnected(),
                "teamstone should snap to the Team Roster's input face");
            helper.assertTrue(helper.getBlockState(new BlockPos(5, 1, 1))
                .getValue(ContextWireBlock.WEST).isConnected(),
                "playerstone should snap to the Team Roster's output face");
        });
    }

    /**
     * The Team Roster, end to end, with a team that has a member the server has
     * never seen.
     */
    @GameTest(template = TEMPLATE)
    public void teamRosterConvertsTeamsToTheirMembersIncludingOfflineOnes(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        // These are fixed UUIDs built from two longs. neverSeen is never made into a player, so
        // only the registry knows it.
        UUID alice = new UUID(5002L, 1L);
        UUID neverSeen = new UUID(5002L, 2L); // never online on this server
        registry(helper).join(ROSTER_TEAM, alice);
        registry(helper).join(ROSTER_TEAM, neverSeen);

        // The emitter at x=2 is powered by the redstone block at (2,1,0), and one teamstone wire
        // at x=3 leads into the roster at x=4.
        poweredEmitter(helper, new BlockPos(2, 1, 1), ROSTER_TEAM);
        wireRun(helper, DustType.TEAMSTONE, 3, 3, 1);
        BlockPos roster = new BlockPos(4, 1, 1);
        diode(helper, ModBlocks.TEAM_ROSTER.get(), roster, Direction.WEST);
        wireRun(helper, DustType.PLAYERSTONE, 5, 6, 1);

        helper.startSequence()
            .thenIdle(6)
            .thenExecute(() -> {
                ConverterBlockEntity converter = helper.getBlockEntity(roster);
                Payload latched = converter.latchedPayload();
                helper.assertTrue(latched.containsPlayer(alice), "Team Roster should have named the team's member, got " + latched);
                helper.assertTrue(latched.containsPlayer(neverSeen), "Team Roster must name a member the server has never seen, got " + latched);
            })
            .thenSucceed();
    }

    /**
     * The Team Emitter, end to end: powered, it energises teamstone and its own
     * colour is readable down the line.
     */
    @GameTest(template = TEMPLATE)
    public void teamEmitterPowersTeamstoneWithItsColor(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        registry(helper).join(EMIT_MINE, new UUID(5003L, 1L));
        poweredEmitter(helper, new BlockPos(2, 1, 1), EMIT_MINE);
        wireRun(helper, DustType.TEAMSTONE, 3, 5, 1);

        helper.succeedWhen(() -> {
            helper.assertTrue(power(helper, new BlockPos(3, 1, 1)) > 0,
                "the emitter should energise the teamstone wire beside it");
            helper.assertTrue(collectFrom(helper, new BlockPos(6, 1, 1), Direction.WEST, DustType.TEAMSTONE)
                .containsColor(EMIT_MINE), "the emitter's own colour should be readable down the teamstone line");
        });
    }

    /**
     * With INVERT set, an emitter names every other team that has members, and
     * never its own colour.
     */
    @GameTest(template = TEMPLATE)
    public void anInvertedTeamEmitterNamesEveryOtherTeamWithMembers(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        // The assertions below only test containment, so any other team with members showing up as
        // well does not fail this test. Each test joins its own colour so the teams it checks for
        // are its own.
        registry(helper).join(EMIT_OTHER_A, new UUID(5004L, 1L));
        registry(helper).join(EMIT_OTHER_B, new UUID(5004L, 2L));
        BlockPos emitter = poweredEmitter(helper, new BlockPos(2, 1, 1), EMIT_OTHER_A);
        TeamEmitterBlockEntity be = helper.getBlockEntity(emitter);
        // INVERT is set after poweredEmitter has already placed the redstone block, so the emitter
        // has to pick up the change while powered; succeedWhen keeps retrying until it does.
        be.config().set(TeamEmitterBlockEntity.INVERT, true);
        wireRun(helper, DustType.TEAMSTONE, 3, 5, 1);

        helper.succeedWhen(() -> {
            Payload seen = collectFrom(helper, new BlockPos(6, 1, 1), Direction.WEST, DustType.TEAMSTONE);
            helper.assertTrue(seen.containsColor(EMIT_OTHER_B),
                "an inverted emitter should name the other team, got " + seen);
            helper.assertFalse(seen.containsColor(EMIT_OTHER_A),
                "an inverted emitter must never name its own colour, got " + seen);
        });
    }

    @GameTest(template = TEMPLATE)
    public void teamEmitterDoesNotPowerPlainRedstone(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        poweredEmitter(helper, new BlockPos(2, 1, 1), EMIT_LEAK);
        helper.setBlock(new BlockPos(3, 1, 1), Blocks.REDSTONE_WIRE);
        helper.setBlock(new BlockPos(4, 1, 1), Blocks.REDSTONE_WIRE);

        helper.startSequence()
            .thenIdle(6)
            .thenExecute(() -> {
                // Sanity first: this IS a powered emitter, so the zero below means
                // something rather than that nothing was ever on.
                helper.assertBlockProperty(new BlockPos(2, 1, 1), TeamEmitterBlock.POWERED, true);
                // Only x=3 is checked, the vanilla wire that touches the emitter.
                helper.assertValueEqual(vanillaPower(helper, new BlockPos(3, 1, 1)), 0,
                    "plain redstone beside a powered emitter");
            })
            .thenSucceed();
    }

    /**
     * A pulsing Hit Detector must power both context dust and vanilla redstone
     * beside it, and both must go dark again once the pulse ends.
     */
    @GameTest(template = TEMPLATE)
    public void contextDustAndVanillaRedstoneDoNotLatchThroughASolidBlock(GameTestHelper helper) {
        platform(helper, 0, 0, 6, 2);
        BlockPos detector = new BlockPos(3, 1, 1);
        helper.setBlock(detector, ModBlocks.HIT_DETECTOR.get());
        HitDetectorBlockEntity be = helper.getBlockEntity(detector);
        be.setLinkColor(LATCH_TEAM);
        // Pulse length is 10 ticks. The first check comes 4 ticks after firing, inside the pulse.
        // The second comes at 4 + 25 = 29 ticks, well after the pulse ends.
        be.config().set(HitDetectorBlockEntity.PULSE_TICKS, 10);
        /* Playerstone on the detector's east side. */
        wireRun(helper, DustType.PLAYERSTONE, 4, 5, 1);
        /* Vanilla redstone on its west side. */
        helper.setBlock(new BlockPos(2, 1, 1), Blocks.REDSTONE_WIRE);
        helper.setBlock(new BlockPos(1, 1, 1), Blocks.REDSTONE_WIRE);

        helper.startSequence()
            .thenExecute(() -> {
                // Fires with a single fixed UUID, so a payload is present during the pulse.
                be.fire(Set.of(new UUID(6001L, 1L)));
                /* Mark the detector powered so the pulse drives its neighbours. */
                BlockPos abs = helper.absolutePos(detector);
                helper.getLevel().setBlock(abs,
                    helper.getLevel().getBlockState(abs).setValue(HitDetectorBlock.POWERED, true),
                    Block.UPDATE_ALL);
            })
            .thenIdle(4)
            .thenExecute(() -> {
                helper.assertTrue(power(helper, new BlockPos(4, 1, 1)) > 0,
                    "the pulse should reach the playerstone side");
                helper.assertTrue(vanillaPower(helper, new BlockPos(2, 1, 1)) > 0,
                    "the pulse should reach the plain redstone side");
            })
            .thenIdle(25)
            .thenExecute(() -> {
                helper.assertBlockProperty(detector, HitDetectorBlock.POWERED, false);
                helper.assertValueEqual(power(helper, new BlockPos(4, 1, 1)), 0,
                    "playerstone after the pulse ended");
                helper.assertValueEqual(vanillaPower(helper, new BlockPos(2, 1, 1)), 0,
                    "plain redstone after the pulse ended");
            })
            .thenSucceed();
    }

    /**
     * A powered emitter must not keep itself powered through the teamstone line it
     * drives: once its redstone is removed, it and the line both go dark.
     */
    @GameTest(template = TEMPLATE)
    public void teamEmitterDoesNotPowerItself(GameTestHelper helper) {
        platform(helper, 0, 0, 8, 2);
        BlockPos emitter = poweredEmitter(helper, new BlockPos(2, 1, 1), EMIT_SELF);
        wireRun(helper, DustType.TEAMSTONE, 3, 5, 1);

        helper.startSequence()
            .thenIdle(6)
            .thenExecute(() -> {
                // Without this, the line below going dark would prove nothing,
                // because an emitter that was never driving it passes too.
                helper.assertBlockProperty(emitter, TeamEmitterBlock.POWERED, true);
                helper.assertTrue(power(helper, new BlockPos(3, 1, 1)) > 0,
                    "the emitter should be driving the teamstone wire before the cut");
            })
            .thenExecute(() -> helper.setBlock(emitter.north(), Blocks.AIR))
            .thenIdle(6)
            .thenExecute(() -> {
                // Once the redstone block at emitter.north() is gone, only the teamstone line is
                // left touching the emitter, so any power still here would have come back from it.
                helper.assertBlockProperty(emitter, TeamEmitterBlock.POWERED, false);
                helper.assertValueEqual(power(helper, new BlockPos(3, 1, 1)), 0,
                    "teamstone beside an emitter whose redstone was removed");
            })
            .thenSucceed();
    }
}
