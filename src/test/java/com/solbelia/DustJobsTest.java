/*
 * Runs the dust jobs end to end in ModBoot floored areas. Players from ModBoot.join right-click
 * blocks through the server game mode, ModBoot.tick advances time, and the tests then read
 * block-state properties, block entity payloads and LevelWalk walks. Wire is laid by hand
 * placement so connections form as they do in play. Buttons, west-facing diodes and coloured
 * emitters are placed directly. The team registry, snapshot vault, operator list and server config
 * are shared across tests, so a test that changes the operator list or config puts it back before
 * it ends.
 */
package com.solbelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.dust.ButtonGameMode;
import com.solbelia.block.dust.ConverterBlockEntity;
import com.solbelia.block.dust.PayloadReaderBlock;
import com.solbelia.block.dust.PayloadReaderBlockEntity;
import com.solbelia.block.dust.PlayerButtonBlock;
import com.solbelia.block.dust.PlayerButtonBlockEntity;
import com.solbelia.block.team.TeamEmitterBlockEntity;
import com.solbelia.client.screen.ConfigScreen;
import com.solbelia.config.ServerConfig;
import com.solbelia.core.command.CommandContextHolder;
import com.solbelia.core.command.DustContext;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.core.vault.PlayerSnapshotVault;
import com.solbelia.dust.ComparatorMode;
import com.solbelia.dust.ContextComparatorBlock;
import com.solbelia.dust.ContextComparatorBlockEntity;
import com.solbelia.dust.ContextRepeaterBlock;
import com.solbelia.dust.ContextRepeaterBlockEntity;
import com.solbelia.dust.ContextWireBlock;
import com.solbelia.dust.LevelWalk;
import com.solbelia.item.PaintbrushItem;
import com.solbelia.registry.ModBlocks;
import com.solbelia.registry.ModItems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CommandBlock;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.entity.CommandBlockEntity;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.RedstoneSide;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The context-redstone jobs, played through the mod's blocks on the stand-in server. */
class DustJobsTest {
    private static final DustType PS = DustType.PLAYERSTONE;
    private static final DustType TS = DustType.TEAMSTONE;

    private static BlockPos at(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    /**
     * Every player spawns at the area's relative (0, 1, 0), turned into an absolute position.
     */
    private static ServerPlayer join(GameTestHelper h, String name, GameType mode) {
        return ModBoot.join(name, mode, h.absolutePos(at(0, 1, 0)));
    }

    /** {@code p} right-clicks the top of the block at {@code rel} with what it holds. */
    private static void use(ServerPlayer p, GameTestHelper h, BlockPos rel) {
        // Builds a hit on the centre of the block's top face. useItemOn then takes the same path
        // as a real click: the block's use handler, or item placement on top of it.
        BlockPos abs = h.absolutePos(rel);
        p.gameMode.useItemOn(p, h.getLevel(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(abs), Direction.UP, abs, false));
    }

    private static void hold(ServerPlayer p, Item item) {
        // Null empties the hand, so a following use is a bare click.
        p.setItemInHand(InteractionHand.MAIN_HAND, item == null ? ItemStack.EMPTY : new ItemStack(item));
    }

    /** {@code p} lays wire of {@code type} on the floor along z, from x0 to x1, by hand. */
    private static void wires(ServerPlayer p, GameTestHelper h, DustType type, int x0, int x1, int z) {
        // Refills the hand before each placement because one stack may be used up by placing.
        // Using on floor level y 0 puts the wire at y 1.
        for (int x = x0; x <= x1; x++) {
            hold(p, ModItems.WIRES.get(type).get());
            use(p, h, at(x, 0, z));
        }
        // Empties the hand so later uses act as bare clicks, not as more placements.
        hold(p, null);
    }

    private static void button(GameTestHelper h, BlockPos rel) {
        h.setBlock(rel, ModBlocks.PLAYER_BUTTON.get().defaultBlockState().setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR));
    }

    /** A diode whose rear (input) faces west. */
    private static void diode(GameTestHelper h, BlockPos rel, Block block) {
        // Facing west puts the input on the west, so signals flow toward higher x, the way every
        // test row runs.
        h.setBlock(rel, block.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.WEST));
    }

    private static void emitter(GameTestHelper h, BlockPos rel, int color) {
        // Places the emitter first so its block entity exists, then colours it.
        h.setBlock(rel, ModBlocks.TEAM_EMITTER.get());
        ((TeamEmitterBlockEntity) h.getBlockEntity(rel)).setLinkColor(color);
    }

    private static int power(GameTestHelper h, int x, int z) {
        // Wires sit at y 1, so only x and z are taken.
        return h.getBlockState(at(x, 1, z)).getValue(ContextWireBlock.POWER);
    }

    private static <T extends Comparable<T>> T prop(GameTestHelper h, BlockPos rel,
            Property<T> property) {
        return h.getBlockState(rel).getValue(property);
    }

    private static TeamRegistry teams() {
        return TeamRegistry.get(ModBoot.launcher().server);
    }

    // 1
    @Test
    void dustCarriesPowerLikeRedstoneLightsALampAndJoinsOnlyItsOwnType() {
        // One playerstone row at z 1, fed by a redstone block at x 0. A teamstone wire and a
        // vanilla wire sit beside it at z 0. A separate lamp circuit runs at z 3.
        GameTestHelper h = ModBoot.floored(18, 3);
        ServerPlayer p = join(h, "DustLayer", GameType.CREATIVE);
        h.setBlock(at(0, 1, 1), Blocks.REDSTONE_BLOCK);
        wires(p, h, PS, 1, 17, 1);
        // Teamstone at (1,1,0) sits just north of the playerstone at (1,1,1) to test that
        // different types stay apart.
        wires(p, h, TS, 1, 1, 0);
        // Vanilla wire at (2,1,0) touches both the playerstone to its south and the teamstone to
        // its west.
        h.setBlock(at(2, 1, 0), Blocks.REDSTONE_WIRE);
        h.setBlock(at(2, 1, 3), Blocks.REDSTONE_LAMP);
        // Teamstone at (1,1,3) lies between the redstone block at x 0 and the lamp at x 2.
        wires(p, h, TS, 1, 1, 3);
        h.setBlock(at(0, 1, 3), Blocks.REDSTONE_BLOCK);
        ModBoot.tick(2);

        // Power drops by one per block from 15 at x 1, i.e. 16 minus x: 14 at x 2, 1 at x 15 and 0
        // at x 16.
        assertEquals(List.of(15, 14, 1, 0), List.of(power(h, 1, 1), power(h, 2, 1), power(h, 15, 1), power(h, 16, 1)));
        assertTrue(prop(h, at(3, 1, 1), ContextWireBlock.WEST).isConnected());
        // North of (1,1,1) is the teamstone at (1,1,0).
        assertEquals(RedstoneSide.NONE, prop(h, at(1, 1, 1), ContextWireBlock.NORTH), "playerstone joined teamstone");
        assertEquals(RedstoneSide.NONE, prop(h, at(2, 1, 1), ContextWireBlock.NORTH), "playerstone joined vanilla wire");
        // West of the vanilla wire is the teamstone at (1,1,0).
        assertEquals(RedstoneSide.NONE, prop(h, at(2, 1, 0), RedStoneWireBlock.WEST), "vanilla wire joined teamstone");
        assertEquals(0, power(h, 1, 0), "teamstone took power from playerstone");
        assertEquals(0, prop(h, at(2, 1, 0), RedStoneWireBlock.POWER), "vanilla wire took power from playerstone");
        assertTrue(prop(h, at(2, 1, 3), RedstoneLampBlock.LIT), "dust did not light the lamp");
    }

    // 2
    @Test
    void playerButtonPulsesNamingThePresserOncePerPulseAndCooldown() {
        GameTestHelper h = ModBoot.floored(3, 3);
        ServerPlayer a = join(h, "DustPresserA", GameType.SURVIVAL);
        ServerPlayer b = join(h, "DustPresserB", GameType.SURVIVAL);
        BlockPos pos = at(1, 1, 1);
        button(h, pos);
        PlayerButtonBlockEntity be = h.getBlockEntity(pos);
        // A 4-tick pulse lets the ticks below bracket its end.
        be.config().set(PlayerButtonBlockEntity.PULSE_TICKS, 4);

        use(a, h, pos);
        // b presses during a's pulse; the payload must still name only a.
        use(b, h, pos);
        assertTrue(prop(h, pos, PlayerButtonBlock.POWERED));
        assertEquals(Set.of(a.getUUID()), be.currentPayload().players(), "a press during the pulse took over");
        // Still on after 3 ticks and off after 5, so the pulse ends on the 4th or 5th tick.
        ModBoot.tick(3);
        assertTrue(prop(h, pos, PlayerButtonBlock.POWERED), "pulse shorter than its setting");
        ModBoot.tick(2);
        assertFalse(prop(h, pos, PlayerButtonBlock.POWERED), "pulse longer than its setting");
        assertTrue(be.currentPayload().isEmpty());
        // A press right after the pulse falls in the cooldown and must not pulse.
        use(a, h, pos);
        assertFalse(prop(h, pos, PlayerButtonBlock.POWERED), "a press within the cooldown pulsed");
        // Six more ticks, eleven in all since the first press, must clear the cooldown.
        ModBoot.tick(6);
        use(a, h, pos);
        assertTrue(prop(h, pos, PlayerButtonBlock.POWERED), "the cooldown never ended");
    }

    @Test
    void playerButtonGatesRefuseWhoDoesNotPassAndItPopsOffWithoutSupport() {
        GameTestHelper h = ModBoot.floored(7, 3);
        // An adventure-mode player who is not an operator and has no team fails all three gates.
        ServerPlayer p = join(h, "DustGated", GameType.ADVENTURE);
        int team = 0xD06001;
        BlockPos op = at(1, 1, 1), mode = at(3, 1, 1), onTeam = at(5, 1, 1);
        button(h, op);
        button(h, mode);
        button(h, onTeam);
        ((PlayerButtonBlockEntity) h.getBlockEntity(op)).config().set(PlayerButtonBlockEntity.RESTRICT_TO_OP, true);
        ((PlayerButtonBlockEntity) h.getBlockEntity(mode)).config().set(PlayerButtonBlockEntity.GAMEMODE,
                ButtonGameMode.SURVIVAL);
        // This button admits only members of the given team colour.
        PlayerButtonBlockEntity teamBe = h.getBlockEntity(onTeam);
        teamBe.config().set(PlayerButtonBlockEntity.RESTRICT_TO_TEAM, true);
        teamBe.config().set(PlayerButtonBlockEntity.TEAM_COLOR, team);
        for (BlockPos pos : List.of(op, mode, onTeam)) {
            use(p, h, pos);
            assertFalse(prop(h, pos, PlayerButtonBlock.POWERED), "gate let through at " + pos);
        }
        // Now an operator, in survival and on the team, the player passes every gate.
        ModBoot.launcher().server.getPlayerList().op(p.getGameProfile());
        p.setGameMode(GameType.SURVIVAL);
        teams().join(team, p.getUUID());
        for (BlockPos pos : List.of(op, mode, onTeam)) {
            use(p, h, pos);
            assertTrue(prop(h, pos, PlayerButtonBlock.POWERED), "gate refused a player who passes at " + pos);
        }
        // Removes operator status again because the player list is shared with later tests.
        ModBoot.launcher().server.getPlayerList().deop(p.getGameProfile());

        // A north-facing wall button at (1,2,2) rests on the stone south of it. The ceiling button
        // at (3,2,3) hangs from the stone above it. Removing each support must pop its button.
        h.setBlock(at(1, 2, 3), Blocks.STONE);
        h.setBlock(at(1, 2, 2), ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
                .setValue(PlayerButtonBlock.FACE, AttachFace.WALL).setValue(PlayerButtonBlock.FACING, Direction.NORTH));
        h.setBlock(at(3, 3, 3), Blocks.STONE);
        h.setBlock(at(3, 2, 3), ModBlocks.PLAYER_BUTTON.get().defaultBlockState().setValue(PlayerButtonBlock.FACE, AttachFace.CEILING));
        h.setBlock(at(1, 2, 3), Blocks.AIR);
        h.setBlock(at(3, 3, 3), Blocks.AIR);
        assertTrue(h.getBlockState(at(1, 2, 2)).isAir(), "wall button stayed without support");
        assertTrue(h.getBlockState(at(3, 2, 3)).isAir(), "ceiling button stayed without support");
    }

    // 3
    @Test
    void payloadReaderShowsWhoArrivesWhilePoweredAndSwitchesToTeams() {
        GameTestHelper h = ModBoot.floored(8, 2);
        ServerPlayer p = join(h, "DustReadMe", GameType.SURVIVAL);
        int team = 0xD06002;
        teams().join(team, p.getUUID());
        teams().setName(team, "Readers");
        // Row at z 1: button, playerstone x 2 to 5, reader at x 6, teamstone at x 7, team emitter
        // at x 8.
        button(h, at(1, 1, 1));
        wires(p, h, PS, 2, 5, 1);
        BlockPos reader = at(6, 1, 1);
        h.setBlock(reader, ModBlocks.PAYLOAD_READER.get());
        wires(p, h, TS, 7, 7, 1);
        emitter(h, at(8, 1, 1), team);
        PayloadReaderBlockEntity be = h.getBlockEntity(reader);

        use(p, h, at(1, 1, 1));
        assertTrue(prop(h, reader, PayloadReaderBlock.POWERED));
        // No tick runs between the press and this check, so the reader must update in the same
        // tick.
        assertEquals(List.of("DustReadMe"), be.playerNames(), "not shown in the tick of the press");
        // By three ticks the pulse is over and the reader must clear.
        ModBoot.tick(3);
        assertFalse(prop(h, reader, PayloadReaderBlock.POWERED));
        assertTrue(be.payload().isEmpty() && be.playerNames().isEmpty(), "an unpowered reader still shows " + be.payload());

        // A bare click on the reader switches the type it watches to teamstone.
        use(p, h, reader);
        assertEquals(TS, prop(h, reader, PayloadReaderBlock.WATCHED));
        // The redstone block beside the emitter powers it, sending the team colour over the
        // teamstone at x 7.
        h.setBlock(at(8, 1, 0), Blocks.REDSTONE_BLOCK);
        ModBoot.tick(2);
        assertTrue(be.payload().containsColor(team) && be.teamNames().contains("Readers"), "teams shown: " + be.teamNames());
    }

    @Test
    void payloadReaderFollowsASourceJoiningOrLeavingALitLine() {
        GameTestHelper h = ModBoot.floored(6, 3);
        ServerPlayer a = join(h, "DustFirst", GameType.SURVIVAL);
        ServerPlayer b = join(h, "DustSecond", GameType.SURVIVAL);
        button(h, at(1, 1, 1));
        // The second button at (3,1,2) touches the wire at (3,1,1) from the south, joining a line
        // that is already lit.
        button(h, at(3, 1, 2));
        ((PlayerButtonBlockEntity) h.getBlockEntity(at(1, 1, 1))).config().set(PlayerButtonBlockEntity.PULSE_TICKS, 4);
        ((PlayerButtonBlockEntity) h.getBlockEntity(at(3, 1, 2))).config().set(PlayerButtonBlockEntity.PULSE_TICKS, 8);
        wires(a, h, PS, 2, 4, 1);
        BlockPos reader = at(5, 1, 1);
        h.setBlock(reader, ModBlocks.PAYLOAD_READER.get());
        PayloadReaderBlockEntity be = h.getBlockEntity(reader);

        // a presses at tick 0 and b at tick 1, so both pulses overlap.
        use(a, h, at(1, 1, 1));
        ModBoot.tick(1);
        use(b, h, at(3, 1, 2));
        ModBoot.tick(1);
        assertEquals(Set.of("DustFirst", "DustSecond"), Set.copyOf(be.playerNames()), "a press on a lit line not shown");
        // Five ticks after a's press its 4-tick pulse is over, while b's 8-tick pulse is still on.
        ModBoot.tick(4);
        assertEquals(List.of("DustSecond"), be.playerNames(), "a source that left is still shown");
    }

    // 4
    @Test
    void contextRepeaterLatchesTheRearPayloadAndOffersItOn() {
        GameTestHelper h = ModBoot.floored(7, 2);
        ServerPlayer p = join(h, "DustRepeated", GameType.SURVIVAL);
        // Row: button x 1, wire x 2, repeater x 3 with its rear to the west, wires x 4 and 5.
        button(h, at(1, 1, 1));
        wires(p, h, PS, 2, 2, 1);
        diode(h, at(3, 1, 1), ModBlocks.REPEATERS.get(PS).get());
        wires(p, h, PS, 4, 5, 1);

        use(p, h, at(1, 1, 1));
        ModBoot.tick(3);
        ContextRepeaterBlockEntity be = h.getBlockEntity(at(3, 1, 1));
        assertTrue(prop(h, at(3, 1, 1), DiodeBlock.POWERED));
        assertTrue(be.latchedPayload().containsPlayer(p.getUUID()), "latched " + be.latchedPayload());
        // A playerstone walk started at x 6, east of the row, heading west, must find the presser
        // past the repeater.
        assertTrue(LevelWalk.collectFrom(h.getLevel(), h.absolutePos(at(6, 1, 1)), Direction.WEST, PS, 64)
                .containsPlayer(p.getUUID()), "not offered onward");
    }

    @Test
    void repeaterDelayLockAndAnOtherTypeRepeaterThatPassesPowerOnly() {
        GameTestHelper h = ModBoot.floored(6, 8);
        ServerPlayer p = join(h, "DustDelayed", GameType.SURVIVAL);
        BlockPos slow = at(2, 1, 1);
        diode(h, slow, ModBlocks.REPEATERS.get(PS).get());
        // One bare click sets the delay to 2.
        use(p, h, slow);
        assertEquals(2, prop(h, slow, ContextRepeaterBlock.DELAY));
        h.setBlock(at(1, 1, 1), Blocks.REDSTONE_BLOCK);
        // With the redstone block placed, the repeater is still off after 3 ticks and must be on
        // by 5.
        ModBoot.tick(3);
        assertFalse(prop(h, slow, DiodeBlock.POWERED), "delay 2 switched within 3 ticks");
        ModBoot.tick(2);
        assertTrue(prop(h, slow, DiodeBlock.POWERED), "delay 2 not switched after 5 ticks");

        BlockPos locked = at(2, 1, 4);
        diode(h, locked, ModBlocks.REPEATERS.get(PS).get());
        // This repeater faces north, so its input is the redstone block at (2,1,2) and its output
        // hits the side of the repeater at (2,1,4).
        h.setBlock(at(2, 1, 3), ModBlocks.REPEATERS.get(PS).get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH));
        h.setBlock(at(2, 1, 2), Blocks.REDSTONE_BLOCK);
        ModBoot.tick(4);
        assertTrue(prop(h, locked, ContextRepeaterBlock.LOCKED), "a powered side diode did not lock it");
        // Powering the locked repeater's rear must not switch it.
        h.setBlock(at(1, 1, 4), Blocks.REDSTONE_BLOCK);
        ModBoot.tick(4);
        assertFalse(prop(h, locked, DiodeBlock.POWERED), "a locked repeater switched");

        button(h, at(1, 1, 7));
        wires(p, h, PS, 2, 2, 7);
        // A teamstone repeater in a playerstone row: power must pass, 15 at x 4, but the player
        // payload must not.
        diode(h, at(3, 1, 7), ModBlocks.REPEATERS.get(TS).get());
        wires(p, h, PS, 4, 5, 7);
        use(p, h, at(1, 1, 7));
        ModBoot.tick(2);
        assertEquals(15, power(h, 4, 7), "power did not cross a teamstone repeater");
        assertFalse(LevelWalk.collectFrom(h.getLevel(), h.absolutePos(at(6, 1, 7)), Direction.WEST, PS, 64)
                .containsPlayer(p.getUUID()), "a teamstone repeater passed a playerstone payload");
    }

    // 5
    @Test
    void contextComparatorMatchesFiltersCyclesAndTakesThePaintbrush() {
        GameTestHelper h = ModBoot.floored(6, 4);
        ServerPlayer p = join(h, "DustComparing", GameType.CREATIVE);
        int red = 0xD06003, blue = 0xD06004;
        BlockPos cmp = at(4, 1, 1);
        // Teamstone comparator with a red emitter feeding its rear through x 2 and 3, and a second
        // red emitter feeding its south side through (4,1,2).
        diode(h, cmp, ModBlocks.COMPARATORS.get(TS).get());
        emitter(h, at(1, 1, 1), red);
        wires(p, h, TS, 2, 3, 1);
        emitter(h, at(4, 1, 3), red);
        wires(p, h, TS, 4, 4, 2);
        // Only the rear emitter is powered at first, so the side carries nothing.
        h.setBlock(at(1, 1, 0), Blocks.REDSTONE_BLOCK);
        ModBoot.tick(4);
        assertFalse(prop(h, cmp, ContextComparatorBlock.POWERED), "MATCH on with nothing at its sides");
        // Powering the side emitter sends red into the side as well.
        h.setBlock(at(5, 1, 3), Blocks.REDSTONE_BLOCK);
        ModBoot.tick(4);
        assertTrue(prop(h, cmp, ContextComparatorBlock.POWERED), "MATCH off though rear and side share a team");

        ItemStack brush = new ItemStack(ModItems.PAINTBRUSH.get());
        PaintbrushItem.setCurrentColor(brush, blue);
        p.setItemInHand(InteractionHand.MAIN_HAND, brush);
        // A brush use paints the comparator blue and must leave the mode as MATCH.
        use(p, h, cmp);
        ContextComparatorBlockEntity be = h.getBlockEntity(cmp);
        assertEquals(blue, be.getLinkColor());
        assertEquals(ComparatorMode.MATCH, prop(h, cmp, ContextComparatorBlock.MODE), "the brush changed the mode");
        hold(p, null);
        // A bare click cycles MATCH to FILTER.
        use(p, h, cmp);
        assertEquals(ComparatorMode.FILTER, prop(h, cmp, ContextComparatorBlock.MODE));
        ModBoot.tick(4);
        // FILTER painted blue with red arriving must stay off.
        assertFalse(prop(h, cmp, ContextComparatorBlock.POWERED), "FILTER passed a colour it was not painted");
        PaintbrushItem.setCurrentColor(brush, red);
        p.setItemInHand(InteractionHand.MAIN_HAND, brush);
        // Repainting to red lets the red payload through.
        use(p, h, cmp);
        ModBoot.tick(4);
        assertTrue(prop(h, cmp, ContextComparatorBlock.POWERED), "FILTER blocked its painted colour");
    }

    @Test
    void repaintingAFilterComparatorReEvaluatesItWithoutAFalsePulse() {
        GameTestHelper h = ModBoot.floored(5, 2);
        ServerPlayer p = join(h, "DustRepainter", GameType.CREATIVE);
        int red = 0xD06005, blue = 0xD06006;
        BlockPos cmp = at(4, 1, 1);
        diode(h, cmp, ModBlocks.COMPARATORS.get(TS).get());
        emitter(h, at(1, 1, 1), red);
        wires(p, h, TS, 2, 3, 1);
        h.setBlock(at(1, 1, 0), Blocks.REDSTONE_BLOCK);
        // A bare click moves the comparator from MATCH to FILTER, as the previous test shows.
        use(p, h, cmp);
        ModBoot.tick(4);
        ItemStack brush = new ItemStack(ModItems.PAINTBRUSH.get());
        List<Boolean> seen = new ArrayList<>();
        // Paints blue and then red, recording POWERED on each of the four ticks after each
        // repaint.
        for (int color : new int[] {blue, red}) {
            PaintbrushItem.setCurrentColor(brush, color);
            p.setItemInHand(InteractionHand.MAIN_HAND, brush);
            use(p, h, cmp);
            for (int t = 0; t < 4; t++) {
                ModBoot.tick(1);
                seen.add(prop(h, cmp, ContextComparatorBlock.POWERED));
            }
        }
        // The four blue readings must all be off, with no brief pulse while the comparator is
        // evaluated again.
        assertEquals(List.of(false, false, false, false), seen.subList(0, 4), "a colour that does not match pulsed");
        // Index 7 is the fourth tick after the red repaint.
        assertTrue(seen.get(7), "the matching colour did not switch it on");
    }

    @Test
    void sneakUseOnAPlayerstoneComparatorOpensThePlayerFilterSettings() {
        GameTestHelper h = ModBoot.floored(2, 2);
        BlockPos cmp = at(1, 1, 1);
        diode(h, cmp, ModBlocks.COMPARATORS.get(PS).get());
        // Uses the client player and client game mode, because the settings screen opens on the
        // client.
        var launcher = ModBoot.launcher();
        Vec3 home = launcher.player.position();
        BlockPos abs = h.absolutePos(cmp);
        // Puts the client player one and a half blocks north of the block's centre, within reach.
        launcher.player.teleportTo(abs.getX() + 0.5, abs.getY(), abs.getZ() - 1.5);
        // Holding left shift through the keyboard handler makes the client player sneak. The tick
        // lets the sneak take effect before the click.
        launcher.client.keyboardHandler.keyPress(GLFW.GLFW_KEY_LEFT_SHIFT, 0, 1, 0);
        try {
            ModBoot.tick(1);
            launcher.client.gameMode.useItemOn(launcher.client.player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(abs), Direction.UP, abs, false));
            ModBoot.tick(1);
            assertInstanceOf(ConfigScreen.class, launcher.client.screen);
            assertEquals(ComparatorMode.MATCH, prop(h, cmp, ContextComparatorBlock.MODE), "sneak-use cycled the mode");
        } finally {
            // Releases shift, closes the screen, sends the player home and ticks, so later tests
            // start from the usual client state.
            launcher.client.keyboardHandler.keyPress(GLFW.GLFW_KEY_LEFT_SHIFT, 0, 0, 0);
            launcher.client.setScreen(null);
            launcher.player.teleportTo(home.x, home.y, home.z);
            ModBoot.tick(1);
        }
    }

    // 6
    @Test
    void teamLookupAndRosterConvertBetweenPlayersAndTeams() {
        GameTestHelper h = ModBoot.floored(8, 4);
        ServerPlayer p = join(h, "DustLookedUp", GameType.SURVIVAL);
        int looked = 0xD06005, rostered = 0xD06006;
        // The UUID belongs to no joined player, so it stands for an offline team member.
        UUID offline = new UUID(0xD06006L, 1L);
        teams().join(looked, p.getUUID());
        teams().join(rostered, offline);
        button(h, at(1, 1, 1));
        wires(p, h, PS, 2, 2, 1);
        // Row z 1: a playerstone press goes into TEAM_LOOKUP and comes out as teamstone.
        diode(h, at(3, 1, 1), ModBlocks.TEAM_LOOKUP.get());
        wires(p, h, TS, 4, 5, 1);
        // Row z 4: the emitter is powered by the redstone block north of it. Its team enters
        // TEAM_ROSTER, and the members come out as playerstone.
        emitter(h, at(1, 1, 4), rostered);
        h.setBlock(at(1, 1, 3), Blocks.REDSTONE_BLOCK);
        wires(p, h, TS, 2, 2, 4);
        diode(h, at(3, 1, 4), ModBlocks.TEAM_ROSTER.get());
        wires(p, h, PS, 4, 5, 4);

        use(p, h, at(1, 1, 1));
        ModBoot.tick(3);
        assertTrue(((ConverterBlockEntity) h.getBlockEntity(at(3, 1, 1))).latchedPayload().containsColor(looked));
        assertTrue(LevelWalk.collectFrom(h.getLevel(), h.absolutePos(at(6, 1, 1)), Direction.WEST, TS, 64).containsColor(looked));
        assertTrue(LevelWalk.collectFrom(h.getLevel(), h.absolutePos(at(6, 1, 4)), Direction.WEST, PS, 64).containsPlayer(offline),
                "the roster missed an offline member");
        for (int z : new int[] {1, 4}) {
            // The wires must join the converter on both its input and output faces.
            assertTrue(prop(h, at(2, 1, z), ContextWireBlock.EAST).isConnected(), "input face not joined, row " + z);
            assertTrue(prop(h, at(4, 1, z), ContextWireBlock.WEST).isConnected(), "output face not joined, row " + z);
        }
    }

    // 7
    private static void commandBlock(GameTestHelper h, BlockPos rel, Block block, String command) {
        // Facing east, so a chain block directly east of an impulse block runs after it.
        h.setBlock(rel, block.defaultBlockState().setValue(CommandBlock.FACING, Direction.EAST));
        CommandBlockEntity be = h.getBlockEntity(rel);
        be.getCommandBlock().setCommand(command);
        // Chain blocks are made always active, so they run when the block before them runs.
        // Impulse blocks need power.
        be.setAutomatic(block == Blocks.CHAIN_COMMAND_BLOCK);
    }

    @Test
    void commandBlocksResolveUAndTFromTheDustBesideThem() {
        GameTestHelper h = ModBoot.floored(6, 8);
        // Each of the five players is captured into the vault, and a vault clear removes the
        // entry, so has() shows whose @u or @t a command resolved to.
        PlayerSnapshotVault vault = PlayerSnapshotVault.get(ModBoot.launcher().server);
        List<ServerPlayer> players = new ArrayList<>();
        for (String name : List.of("DustCmdPlain", "DustCmdExec", "DustCmdChain", "DustCmdTeam", "DustCmdIdle")) {
            ServerPlayer p = join(h, name, GameType.SURVIVAL);
            vault.capture(p);
            players.add(p);
        }
        int team = 0xD06007;
        teams().join(team, players.get(3).getUUID());
        String clear = "minigames_rewired vault clear ";
        // Row 0 clears @u directly, row 1 through execute, and row 2 runs a command with no
        // selector. The chain block east of row 2 then clears @u, which must still resolve there.
        String[] commands = {clear + "@u", "execute as @u run " + clear + "@u", "time query daytime"};
        for (int row = 0; row < 3; row++) {
            button(h, at(1, 1, 2 * row + 1));
            wires(players.get(row), h, PS, 2, 3, 2 * row + 1);
            commandBlock(h, at(4, 1, 2 * row + 1), Blocks.COMMAND_BLOCK, commands[row]);
        }
        commandBlock(h, at(5, 1, 5), Blocks.CHAIN_COMMAND_BLOCK, clear + "@u");
        emitter(h, at(1, 1, 7), team);
        wires(players.get(0), h, TS, 2, 3, 7);
        // Team row at z 7: the emitter, its power coming from the redstone block at (1,1,8), feeds
        // a command block clearing @t.
        commandBlock(h, at(4, 1, 7), Blocks.COMMAND_BLOCK, clear + "@t");

        for (int row = 0; row < 3; row++) use(players.get(row), h, at(1, 1, 2 * row + 1));
        h.setBlock(at(1, 1, 8), Blocks.REDSTONE_BLOCK);
        ModBoot.tick(2);
        // Players 0 to 3 must be cleared, by the plain row, the execute row, the chain block and
        // the team row in that order.
        for (int i = 0; i < 4; i++) assertFalse(vault.has(players.get(i).getUUID()), players.get(i).getGameProfile().getName());
        assertTrue(vault.has(players.get(4).getUUID()), "a player on no dust was cleared too");
        // After the commands run, the shared context must be back to EMPTY.
        assertSame(DustContext.EMPTY, CommandContextHolder.current());
    }

    // 8
    /** Runs {@code command} as an operator and returns its feedback as components (keys, arguments and styles). */
    private static String feedback(String command) {
        List<Component> out = new ArrayList<>();
        // Records every message, and accepts both success and failure feedback, so both end up in
        // the output.
        CommandSource recorder = new CommandSource() {
            @Override public void sendSystemMessage(Component message) { out.add(message); }
            @Override public boolean acceptsSuccess() { return true; }
            @Override public boolean acceptsFailure() { return true; }
            @Override public boolean shouldInformAdmins() { return false; }
        };
        var server = ModBoot.launcher().server;
        // Runs at permission level 4 from the overworld origin.
        server.getCommands().performPrefixedCommand(new CommandSourceStack(recorder, Vec3.ZERO, Vec2.ZERO, server.overworld(), 4,
                "Test", Component.literal("Test"), server, null), command);
        // The list's string form shows each component's structure, so translation keys and click
        // events can be matched as text.
        return out.toString();
    }

    @Test
    void debugLinkListsTheColoursBlocksWithTeleportLinksAndRejectsBadColours() {
        GameTestHelper h = ModBoot.floored(2, 2);
        emitter(h, at(1, 1, 1), 0xD06008);
        BlockPos abs = h.absolutePos(at(1, 1, 1));
        String out = feedback("minigames_rewired debug link #D06008");
        // The emitter's entry must carry a click event that teleports to its absolute position.
        assertTrue(out.contains("RUN_COMMAND, value='/tp @s " + abs.getX() + " " + abs.getY() + " " + abs.getZ() + "'"), out);
        // "Z" is not a hex digit, so the colour is rejected with the badcolor key.
        assertTrue(feedback("minigames_rewired debug link #D0600Z").contains("'commands.minigames_rewired.badcolor'"));
        assertTrue(feedback("minigames_rewired team info #D06008").contains("'commands.minigames_rewired.team.info.header'"));
    }

    // 9
    @Test
    void debugPayloadChatNarratesPayloadsAndTheNodeCapBoundsEveryWalk() {
        // Long row z 1: button, playerstone x 2 to 6, a team assigner at x 7 and an NBT saver
        // touching the wire at (6,1,2). Short row z 3: button, one wire, a reader.
        GameTestHelper h = ModBoot.floored(8, 4);
        ServerPlayer p = join(h, "DustNarrated", GameType.SURVIVAL);
        ServerPlayer q = join(h, "DustCapped", GameType.SURVIVAL);
        int team = 0xD06009;
        PlayerSnapshotVault vault = PlayerSnapshotVault.get(ModBoot.launcher().server);
        button(h, at(1, 1, 1));
        wires(p, h, PS, 2, 6, 1);
        h.setBlock(at(7, 1, 1), ModBlocks.TEAM_ASSIGNER.get());
        ((LinkedBlockEntity) h.getBlockEntity(at(7, 1, 1))).setLinkColor(team);
        h.setBlock(at(6, 1, 2), ModBlocks.NBT_SAVER.get());
        button(h, at(1, 1, 3));
        wires(p, h, PS, 2, 2, 3);
        h.setBlock(at(3, 1, 3), ModBlocks.PAYLOAD_READER.get());

        // Debug chat is written to standard error here, so the stream is redirected into a buffer
        // while the presses run.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        ServerConfig.DEBUG_PAYLOAD_CHAT.set(true);
        // A node cap of 3 is low enough that a walk from the long row's button stops before the
        // assigner and the saver.
        ServerConfig.DUST_WALK_NODE_CAP.set(3);
        try {
            System.setErr(new PrintStream(log, true));
            use(p, h, at(1, 1, 3));
            use(q, h, at(1, 1, 1));
        } finally {
            System.setErr(err);
            ServerConfig.DEBUG_PAYLOAD_CHAT.set(false);
            ServerConfig.DUST_WALK_NODE_CAP.set(ServerConfig.DEFAULT_DUST_WALK_NODE_CAP);
        }
        String text = log.toString();
        // Expects a message addressed to the presser and at least three dust narration lines.
        assertTrue(text.contains("[to DustNarrated] ") && text.lines().filter(l -> l.contains("[dust] ")).count() >= 3, text);
        assertFalse(teams().membersOf(Set.of(team)).contains(q.getUUID()), "the assigner walked past the cap");
        assertFalse(vault.has(q.getUUID()), "the saver walked past the cap");
        // With the default cap back, three ticks later p's press on the long row must reach both
        // the assigner and the saver.
        ModBoot.tick(3);
        use(p, h, at(1, 1, 1));
        assertTrue(teams().membersOf(Set.of(team)).contains(p.getUUID()), "the assigner missed the presser");
        assertTrue(vault.has(p.getUUID()), "the saver missed the presser");
    }
}
