/*
 * Game tests for the team blocks and commands, each built on a fresh 7-by-7 floored area from
 * ModBoot.floored. A test places linked blocks tinted with a team colour through place, logs in
 * fake players with member, and drives the blocks with redstone pulses, button presses, settings
 * packets or damage. It then checks the TeamRegistry, redstone levels, dust payloads or the
 * vanilla scoreboard. The tests share the static PLAYERS list and the colours BASE..BASE+15 and
 * RED_ISH, and the after-each hook logs those players out and empties and unnames those colours.
 * ModBoot.tick advances the server wherever a result only appears after ticks.
 */
package com.solbelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbelia.block.team.AssignerMode;
import com.solbelia.block.team.CounterMode;
import com.solbelia.block.team.HitDetectorBlock;
import com.solbelia.block.team.HitDetectorBlockEntity;
import com.solbelia.block.team.TeamCounterBlockEntity;
import com.solbelia.block.team.TeamEmitterBlock;
import com.solbelia.block.team.TeamEmitterBlockEntity;
import com.solbelia.block.team.TeamManagerBlockEntity;
import com.solbelia.block.team.TeamRandomizerBlock;
import com.solbelia.block.team.TeamRandomizerBlockEntity;
import com.solbelia.block.team.TeamAssignerBlockEntity;
import com.solbelia.block.team.TeamSpawnBlock;
import com.solbelia.block.team.TeamTeleporterBlockEntity;
import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.dust.PlayerButtonBlock;
import com.solbelia.core.config.ColorCount;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.hit.HitPayloadMode;
import com.solbelia.core.team.TeamMirror;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.core.team.TeamRegistryData;
import com.solbelia.dust.LevelWalk;
import com.solbelia.net.SetConfigPacket;
import com.solbelia.registry.ModBlocks;
import com.solbelia.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TeamJobsTest {
    // This file's own colours (0x7A3B00..0x7A3B0F, and RED_ISH), cleared after every test.
    private static final int BASE = 0x7A3B00;
    /**
     * Its mirror team is looked up as "mgr_ff5556" and is expected to take the RED chat colour, so
     * the value is tied to those assertions.
     */
    private static final int RED_ISH = 0xFF5556;
    /**
     * Each player that member logs in is kept here, so the after-each hook can log them out even
     * when a test fails part way through.
     */
    private static final List<ServerPlayer> PLAYERS = new ArrayList<>();

    @AfterEach
    void leaveNoTeamsOrPlayersBehind() {
        // Removing a player from the player list logs them out, which stops one test's players
        // from counting as online in the next test.
        PLAYERS.forEach(player -> ModBoot.launcher().server.getPlayerList().remove(player));
        PLAYERS.clear();
        for (int colour = BASE; colour < BASE + 16; colour++) {
            forget(colour);
        }
        forget(RED_ISH);
        // A tick lets registry-driven updates, such as the scoreboard mirrors, which the tests
        // below only see after a tick, settle before the next test starts.
        ModBoot.tick(1);
    }

    /**
     * Dropping the members and resetting the name to "" returns the colour to an unnamed, empty
     * team, which the list test relies on when it expects "" for BASE+2.
     */
    private static void forget(int colour) {
        registry().clear(colour);
        registry().setName(colour, "");
    }

    private static TeamRegistry registry() {
        // Looked up anew on each call from the launched server, so no stale reference is held
        // across tests.
        return TeamRegistry.get(ModBoot.launcher().server);
    }

    /**
     * The block must carry a block entity of type T that is a LinkedBlockEntity, or the generic
     * cast fails at the caller. The link colour is the team the block acts for.
     */
    private static <T extends LinkedBlockEntity> T place(GameTestHelper helper, BlockPos pos, Block block, int colour) {
        helper.setBlock(pos, block);
        T be = helper.getBlockEntity(pos);
        be.setLinkColor(colour);
        return be;
    }

    /** A player who logs in at {@code pos} and, unless {@code colour} is null, joins that team. */
    private static ServerPlayer member(GameTestHelper helper, String name, Integer colour, BlockPos pos) {
        // absolutePos turns the test-relative position into a world one. Full health makes damage
        // assertions start from a known value.
        ServerPlayer player = ModBoot.join(name, GameType.SURVIVAL, helper.absolutePos(pos));
        PLAYERS.add(player);
        player.setHealth(player.getMaxHealth());
        if (colour != null) {
            registry().join(colour, player.getUUID());
        }
        return player;
    }

    /** A redstone block set and taken away beside {@code pos}: one rising edge. */
    private static void pulse(GameTestHelper helper, BlockPos pos) {
        // Placing and removing the redstone block in one go gives the block at pos a single rising
        // edge and leaves it unpowered afterwards.
        helper.setBlock(pos.west(), Blocks.REDSTONE_BLOCK);
        helper.setBlock(pos.west(), Blocks.AIR);
    }

    /** The settings screen's Done: the local player, beside the block, sends the edited values. */
    private static void sendSettings(GameTestHelper helper, BlockPos pos, ConfigValues values) {
        // The launcher's own player sends the packet, so it is moved next to the block first, 2.5
        // blocks south of its centre and one up.
        ServerPlayer dev = ModBoot.launcher().player;
        BlockPos at = helper.absolutePos(pos);
        dev.teleportTo(at.getX() + 0.5, at.getY() + 1, at.getZ() + 2.5);
        PacketDistributor.sendToServer(new SetConfigPacket(at, values.saveForSync(helper.getLevel().registryAccess())));
        // Three ticks let the server receive and apply the packet before the caller asserts.
        ModBoot.tick(3);
    }

    private static Payload collect(GameTestHelper helper, BlockPos pos, DustType type) {
        // Walks the dust network of the given type from pos and returns what it carries, so a test
        // can read a payload without a receiving block.
        return LevelWalk.collect(helper.getLevel(), helper.absolutePos(pos), type, 64);
    }

    @Test
    void theManagersTeamNameNamesItsTeamSurvivesAReloadAndShowsOnTheMirror() {
        GameTestHelper helper = ModBoot.floored(7, 7);
        BlockPos pos = new BlockPos(1, 1, 1);
        TeamManagerBlockEntity manager = place(helper, pos, ModBlocks.TEAM_MANAGER.get(), BASE);
        ConfigValues values = manager.config().copy();
        values.set(TeamManagerBlockEntity.DISPLAY_NAME, "Seekers");
        sendSettings(helper, pos, values);

        assertEquals("Seekers", registry().team(BASE).displayName());
        // Round trip: the saved tag is loaded back on its own, without the live registry.
        CompoundTag saved = registry().save(new CompoundTag(), helper.getLevel().registryAccess());
        assertEquals("Seekers", TeamRegistryData.load(saved).get(BASE).displayName());
        PlayerTeam mirror = ModBoot.launcher().server.getScoreboard().getPlayerTeam(TeamMirror.teamName(BASE));
        assertEquals("Seekers", mirror.getDisplayName().getString());
    }

    @Test
    void theAssignerAddsAndRemovesThePlayersOnItsPlayerstone() {
        GameTestHelper helper = ModBoot.floored(7, 7);
        BlockPos pos = new BlockPos(2, 1, 2);
        BlockPos button = pos.south();
        TeamAssignerBlockEntity assigner = place(helper, pos, ModBlocks.TEAM_ASSIGNER.get(), BASE + 1);
        helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
                .setValue(PlayerButtonBlock.FACE, AttachFace.WALL).setValue(PlayerButtonBlock.FACING, Direction.SOUTH));
        ServerPlayer ada = member(helper, "TmAda", null, new BlockPos(2, 1, 4));

        helper.useBlock(button, ada);
        assertEquals(BASE + 1, registry().teamOf(ada.getUUID()));

        // Fifteen ticks pass so the button is idle again before the next press.
        ModBoot.tick(15);
        assigner.config().set(TeamAssignerBlockEntity.MODE, AssignerMode.REMOVE);
        helper.useBlock(button, ada);
        assertNull(registry().teamOf(ada.getUUID()));

        // Unfed (a plain redstone edge, the button idle): nothing to apply.
        ModBoot.tick(15);
        assigner.config().set(TeamAssignerBlockEntity.MODE, AssignerMode.ADD);
        // A bare redstone edge carries no players, so ADD mode has no one to add.
        pulse(helper, pos);
        assertNull(registry().teamOf(ada.getUUID()));
    }

    @Test
    void theCounterFollowsTheTeamLoginsAndItsSettings() {
        GameTestHelper helper = ModBoot.floored(7, 7);
        BlockPos pos = new BlockPos(2, 1, 2);
        BlockPos wire = pos.east();
        int team = BASE + 2;
        TeamCounterBlockEntity counter = place(helper, pos, ModBlocks.TEAM_COUNTER.get(), team);
        helper.setBlock(wire, Blocks.REDSTONE_WIRE);
        ServerPlayer bea = member(helper, "TmBea", team, new BlockPos(5, 1, 5));
        member(helper, "TmCal", team, new BlockPos(5, 1, 6));
        // A name-based UUID with no logged-in player, so this member stays offline.
        registry().join(team, UUID.nameUUIDFromBytes("TmOffline".getBytes()));
        ModBoot.tick(1);
        assertEquals(2, helper.getBlockState(wire).getValue(RedStoneWireBlock.POWER), "RAW counts the online members");

        ModBoot.launcher().server.getPlayerList().remove(bea);
        ModBoot.tick(1);
        assertEquals(1, helper.getBlockState(wire).getValue(RedStoneWireBlock.POWER), "a logout lowers the count");
        // Bea rejoins with no colour, yet the count returns to 2, because her registry membership
        // outlived the logout.
        bea = member(helper, "TmBea", null, new BlockPos(5, 1, 5));
        ModBoot.tick(1);
        assertEquals(2, helper.getBlockState(wire).getValue(RedStoneWireBlock.POWER), "a login raises it");

        ConfigValues values = counter.config().copy();
        values.set(TeamCounterBlockEntity.MODE, CounterMode.AT_LEAST);
        values.set(TeamCounterBlockEntity.THRESHOLD, 3);
        sendSettings(helper, pos, values);
        // AT_LEAST with threshold 3 against 2 online members gives 0.
        assertEquals(0, helper.getBlockState(wire).getValue(RedStoneWireBlock.POWER), "2 is not at least 3");

        // The configuration-inator copies another counter's settings (online-only off: 3 members) onto it.
        BlockPos source = new BlockPos(5, 1, 2);
        TeamCounterBlockEntity other = place(helper, source, ModBlocks.TEAM_COUNTER.get(), BASE + 3);
        other.config().set(TeamCounterBlockEntity.MODE, CounterMode.EQUALS);
        other.config().set(TeamCounterBlockEntity.THRESHOLD, 3);
        other.config().set(TeamCounterBlockEntity.ONLINE_ONLY, false);
        ServerPlayer dev = ModBoot.launcher().player;
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CONFIGURATION_INATOR.get()));
        dev.setShiftKeyDown(true);
        // The finally clause restores the shared launcher player's sneak and empty hand, even if a
        // use throws.
        try {
            helper.useBlock(source, dev);
            helper.useBlock(pos, dev);
        } finally {
            dev.setShiftKeyDown(false);
            dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        assertEquals(15, helper.getBlockState(wire).getValue(RedStoneWireBlock.POWER), "3 equals 3");
    }

    @Test
    void theCounterModesAndFiltersDecideItsSignal() {
        GameTestHelper helper = ModBoot.floored(7, 7);
        BlockPos pos = new BlockPos(2, 1, 2);
        int team = BASE + 4;
        TeamCounterBlockEntity counter = place(helper, pos, ModBlocks.TEAM_COUNTER.get(), team);
        ServerPlayer dan = member(helper, "TmDan", team, new BlockPos(5, 1, 5));
        for (int i = 0; i < 20; i++) {
            registry().join(team, new UUID(0x7A3B, i));
        }
        ServerLevel nether = ModBoot.launcher().server.getLevel(Level.NETHER);
        dan.teleportTo(nether, 0.5, 64, 0.5, 0, 0);
        // RAW with this-dimension-only gives 0, since the offline members and Dan, who is in the
        // Nether, are left out. AT_MOST 0 with both filters sees 0 members and gives 15. AT_MOST
        // 20 unfiltered sees 21 and gives 0.
        Object[][] cases = {
                {CounterMode.RAW, 0, false, false, 15}, {CounterMode.RAW, 0, true, false, 1},
                {CounterMode.RAW, 0, false, true, 0}, {CounterMode.EQUALS, 1, true, false, 15},
                {CounterMode.AT_MOST, 0, true, true, 15}, {CounterMode.AT_MOST, 20, false, false, 0},
        };
        for (Object[] c : cases) {
            counter.config().set(TeamCounterBlockEntity.MODE, (CounterMode) c[0]);
            counter.config().set(TeamCounterBlockEntity.THRESHOLD, (Integer) c[1]);
            counter.config().set(TeamCounterBlockEntity.ONLINE_ONLY, (Boolean) c[2]);
            counter.config().set(TeamCounterBlockEntity.THIS_DIMENSION_ONLY, (Boolean) c[3]);
            // Setting values straight on the config does not recount, so refreshCount runs before
            // each read. The row itself is the failure message.
            counter.refreshCount();
            assertEquals(c[4], helper.getLevel().getSignal(helper.absolutePos(pos), Direction.EAST), List.of(c).toString());
        }
    }

    @Test
    void theEmitterOffersItsTeamOnTeamstoneWhilePowered() {
        GameTestHelper helper = ModBoot.floored(7, 7);
        BlockPos pos = new BlockPos(2, 1, 2);
        BlockPos teamstone = pos.east();
        BlockPos redstone = pos.north();
        int team = BASE + 5;
        TeamEmitterBlockEntity emitter = place(helper, pos, ModBlocks.TEAM_EMITTER.get(), team);
        helper.setBlock(teamstone, ModBlocks.WIRES.get(DustType.TEAMSTONE).get());
        helper.setBlock(teamstone.east(), ModBlocks.WIRES.get(DustType.TEAMSTONE).get());
        helper.setBlock(redstone, Blocks.REDSTONE_WIRE);
        registry().join(BASE + 6, new UUID(0x7A3B, 99));

        helper.setBlock(pos.west(), Blocks.REDSTONE_BLOCK);
        // Read two blocks past the emitter, at the far end of the teamstone line, to show that the
        // colour travels along the wire.
        assertEquals(Set.of(team), collect(helper, teamstone.east().east(), DustType.TEAMSTONE).colors());
        assertEquals(15, helper.getBlockState(teamstone).getValue(RedStoneWireBlock.POWER));
        BlockState state = helper.getBlockState(pos);
        // Queried from the east neighbour (Direction.WEST), the teamstone side gets full power.
        // From the north neighbour (Direction.SOUTH), where the vanilla wire lies, it gets none.
        assertEquals(15, state.getSignal(helper.getLevel(), helper.absolutePos(pos), Direction.WEST), "to its teamstone");
        assertEquals(0, state.getSignal(helper.getLevel(), helper.absolutePos(pos), Direction.SOUTH), "to vanilla wire");
        // Inverted, it carries teams that have members other than its own, here at least BASE+6.
        emitter.config().set(TeamEmitterBlockEntity.INVERT, true);
        Set<Integer> others = collect(helper, teamstone.east().east(), DustType.TEAMSTONE).colors();
        assertTrue(others.contains(BASE + 6) && !others.contains(team), others.toString());

        helper.setBlock(pos.west(), Blocks.AIR);
        // With the redstone block gone, POWERED drops even though its own powered teamstone still
        // touches it, and the wire empties to power 0.
        assertFalse(helper.getBlockState(pos).getValue(TeamEmitterBlock.POWERED), "its own teamstone keeps it on");
        assertTrue(collect(helper, teamstone.east().east(), DustType.TEAMSTONE).isEmpty());
        assertEquals(0, helper.getBlockState(teamstone).getValue(RedStoneWireBlock.POWER));
    }

    @Test
    void theRandomizerDealsItsOnlineMembersAndRollsItsFaces() {
        GameTestHelper helper = ModBoot.floored(7, 7);
        BlockPos pos = new BlockPos(2, 1, 2);
        int source = BASE + 7;
        int seekers = BASE + 8;
        int hiders = BASE + 9;
        TeamRandomizerBlockEntity randomizer = place(helper, pos, ModBlocks.TEAM_RANDOMIZER.get(), source);
        randomizer.config().set(TeamRandomizerBlockEntity.TEAMS, List.of(ColorCount.of(seekers, 1), ColorCount.rest(hiders)));
        for (String name : List.of("TmEve", "TmFay", "TmGus")) {
            member(helper, name, source, new BlockPos(5, 1, 5));
        }
        UUID offline = new UUID(0x7A3B, 7);
        registry().join(source, offline);

        pulse(helper, pos);
        assertEquals(1, registry().team(seekers).members().size());
        assertEquals(2, registry().team(hiders).members().size());
        assertEquals(Set.of(offline), registry().team(source).members(), "offline members are not dealt");
        int faces = helper.getBlockState(pos).getValue(TeamRandomizerBlock.ARRANGEMENT);
        assertNotEquals(0, faces);

        // Offline too, no rest row, undealt removed: one seeker, the other leaves.
        registry().join(source, registry().team(hiders).members().iterator().next());
        randomizer.config().set(TeamRandomizerBlockEntity.TEAMS, List.of(ColorCount.of(seekers, 1)));
        randomizer.config().set(TeamRandomizerBlockEntity.ONLINE_ONLY, false);
        randomizer.config().set(TeamRandomizerBlockEntity.REMOVE_UNDISTRIBUTED, true);
        pulse(helper, pos);
        assertTrue(registry().team(source).members().isEmpty());
        assertEquals(2, registry().team(seekers).members().size());
        // The left argument reads the old faces before the assignment stores the new ones, so
        // faces holds the new arrangement for the last check.
        assertNotEquals(faces, faces = helper.getBlockState(pos).getValue(TeamRandomizerBlock.ARRANGEMENT));

        // An empty pool deals nothing and keeps the faces.
        pulse(helper, pos);
        assertEquals(faces, helper.getBlockState(pos).getValue(TeamRandomizerBlock.ARRANGEMENT));
    }

    @Test
    void theTeleporterSendsOnlineMembersOntoTheirSpawns() {
        GameTestHelper helper = ModBoot.floored(7, 7);
        BlockPos pos = new BlockPos(2, 1, 2);
        int team = BASE + 10;
        // Absolute positions are set on the level directly, since the assertions compare them with
        // the players' block positions.
        List<BlockPos> spawns = List.of(helper.absolutePos(new BlockPos(1, 1, 6)), helper.absolutePos(new BlockPos(4, 1, 6)));
        for (BlockPos spawn : spawns) {
            helper.getLevel().setBlock(spawn, ModBlocks.TEAM_SPAWN.get().defaultBlockState()
                    .setValue(TeamSpawnBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
            ((LinkedBlockEntity) helper.getLevel().getBlockEntity(spawn)).setLinkColor(team);
        }
        place(helper, new BlockPos(6, 1, 6), ModBlocks.TEAM_SPAWN.get(), BASE + 11);
        place(helper, pos, ModBlocks.TEAM_TELEPORTER.get(), team);
        ServerPlayer hal = member(helper, "TmHal", team, new BlockPos(0, 1, 0));
        ServerPlayer ivy = member(helper, "TmIvy", team, new BlockPos(7, 1, 0));
        // Set above zero so that the check after teleporting shows it was reset.
        hal.fallDistance = 12;
        registry().join(team, new UUID(0x7A3B, 10));

        pulse(helper, pos);
        for (ServerPlayer player : List.of(hal, ivy)) {
            assertTrue(spawns.contains(player.blockPosition()), player.blockPosition().toString());
            assertEquals(Vec3.atBottomCenterOf(player.blockPosition()), player.position());
            assertEquals(Direction.EAST.toYRot(), player.getYRot());
        }
        assertNotEquals(hal.blockPosition(), ivy.blockPosition(), "round-robin over the spawns");
        assertEquals(0, hal.fallDistance);

        // A teleporter with no spawns of its colour moves nobody.
        BlockPos lonely = new BlockPos(6, 1, 2);
        place(helper, lonely, ModBlocks.TEAM_TELEPORTER.get(), BASE + 12);
        // Hal is now a member of BASE+12, whose teleporter finds no spawn of that colour, so the
        // pulse leaves his position unchanged.
        registry().join(BASE + 12, hal.getUUID());
        Vec3 before = hal.position();
        pulse(helper, lonely);
        assertEquals(before, hal.position());
    }

    @Test
    void aHurtTeamMemberFiresTheDetectorsOfTheirColour() {
        GameTestHelper helper = ModBoot.floored(7, 7);
        BlockPos pos = new BlockPos(2, 1, 2);
        BlockPos wire = pos.east();
        int team = BASE + 13;
        HitDetectorBlockEntity detector = place(helper, pos, ModBlocks.HIT_DETECTOR.get(), team);
        detector.config().set(HitDetectorBlockEntity.PAYLOAD, HitPayloadMode.BOTH);
        helper.setBlock(wire, ModBlocks.WIRES.get(DustType.PLAYERSTONE).get());
        ServerPlayer jay = member(helper, "TmJay", team, new BlockPos(5, 1, 5));
        ServerPlayer kim = member(helper, "TmKim", BASE + 14, new BlockPos(5, 1, 6));

        // hurt returns true when the damage is applied, which confirms that this hit counted.
        assertTrue(jay.hurt(jay.damageSources().playerAttack(kim), 2));
        assertTrue(helper.getBlockState(pos).getValue(HitDetectorBlock.POWERED));
        assertEquals(Set.of(jay.getUUID(), kim.getUUID()), collect(helper, wire.east(), DustType.PLAYERSTONE).players());
        ModBoot.tick(3);
        assertFalse(helper.getBlockState(pos).getValue(HitDetectorBlock.POWERED), "POWERED ends with the pulse");
        assertTrue(collect(helper, wire.east(), DustType.PLAYERSTONE).isEmpty());

        kim.hurt(kim.damageSources().playerAttack(jay), 2);
        assertFalse(helper.getBlockState(pos).getValue(HitDetectorBlock.POWERED), "Kim's colour has no detector");
        float health = jay.getHealth();
        // With CANCEL_DAMAGE on, even a 30-point hit is refused: hurt returns false and health is
        // unchanged, yet the detector still fires.
        detector.config().set(HitDetectorBlockEntity.CANCEL_DAMAGE, true);
        assertFalse(jay.hurt(jay.damageSources().playerAttack(kim), 30));
        assertEquals(health, jay.getHealth());
        assertTrue(helper.getBlockState(pos).getValue(HitDetectorBlock.POWERED));
    }

    @Test
    void onKillOnlyFiresOnTheDeathAlone() {
        GameTestHelper helper = ModBoot.floored(7, 7);
        BlockPos pos = new BlockPos(2, 1, 2);
        int team = BASE + 15;
        HitDetectorBlockEntity detector = place(helper, pos, ModBlocks.HIT_DETECTOR.get(), team);
        detector.config().set(HitDetectorBlockEntity.ON_KILL_ONLY, true);
        ServerPlayer lou = member(helper, "TmLou", team, new BlockPos(5, 1, 5));
        ServerPlayer max = member(helper, "TmMax", null, new BlockPos(5, 1, 6));

        lou.hurt(lou.damageSources().playerAttack(max), 2);
        assertFalse(helper.getBlockState(pos).getValue(HitDetectorBlock.POWERED));
        // Twenty ticks let the vanilla hurt cooldown from the first hit run out, so the 100-point
        // hit lands and kills.
        ModBoot.tick(20);
        lou.hurt(lou.damageSources().playerAttack(max), 100);
        assertTrue(helper.getBlockState(pos).getValue(HitDetectorBlock.POWERED));
        assertEquals(Payload.ofPlayers(Set.of(lou.getUUID())), detector.currentPayload());
    }

    @Test
    void everyLiveTeamHasAVanillaMirrorThatGoesWithIt() {
        GameTestHelper helper = ModBoot.floored(7, 7);
        ServerPlayer ned = member(helper, "TmNed", RED_ISH, new BlockPos(5, 1, 5));
        ModBoot.tick(1);
        PlayerTeam mirror = ModBoot.launcher().server.getScoreboard().getPlayerTeam("mgr_ff5556");
        assertEquals(ChatFormatting.RED, mirror.getColor());
        assertEquals("#FF5556", mirror.getDisplayName().getString());
        assertEquals(Set.of("TmNed"), Set.copyOf(mirror.getPlayers()));

        registry().leaveAny(ned.getUUID());
        ModBoot.tick(1);
        assertNull(ModBoot.launcher().server.getScoreboard().getPlayerTeam("mgr_ff5556"));
    }

    @Test
    void teamListAndInfoReportTheTeams() {
        GameTestHelper helper = ModBoot.floored(7, 7);
        registry().setName(BASE + 1, "Named");
        member(helper, "TmPam", BASE + 2, new BlockPos(5, 1, 5));
        member(helper, "TmOla", BASE + 2, new BlockPos(5, 1, 5));
        registry().join(BASE + 2, new UUID(0x7A3B, 2));

        List<String> list = ModBoot.run("minigames_rewired team list");
        int named = list.indexOf("  #7A3B01 \"Named\" \u2014 0 members");
        assertTrue(list.get(0).endsWith(" teams with members:") && named > 0, list.toString());
        assertEquals(named + 1, list.indexOf("  #7A3B02 \"\" \u2014 3 members"), list.toString());
        assertEquals(List.of("Team #7A3B02 \"\" \u2014 3 members", "  Online (2): TmOla, TmPam", "  Offline: 1"),
                ModBoot.run("minigames_rewired team info 7a3b02"));
        assertEquals(List.of("Not a hex color. Expected something like FF3B3B or #FF3B3B."),
                ModBoot.run("minigames_rewired team info nope"));
    }
}
