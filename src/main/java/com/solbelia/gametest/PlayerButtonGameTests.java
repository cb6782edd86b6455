/*
 * Tests the player button in a live level. Each test first sets a stone support and then a button
 * state on it, and checks either the block or its block entity. Press tests call press with a
 * player UUID and the server, then read the boolean result and isPulsing; the result depends on
 * whichever gate the test sets in the entity's config. The two gate tests add mock players to the
 * server's shared player list, so they form one batch and clearPlayers runs after it.
 */
package com.solbelia.gametest;

import com.solbelia.block.dust.ButtonGameMode;
import com.solbelia.block.dust.PlayerButtonBlock;
import com.solbelia.block.dust.PlayerButtonBlockEntity;
import com.solbelia.registry.ModBlocks;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.ServerOpListEntry;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Integration tests for the player button: staying attached to the
 * surface it was placed on, its strong power reaching only that
 * supporting block, and the operator and gamemode gates on a press.
 */
@GameTestHolder("minigames_rewired")
@PrefixGameTestTemplate(false)
public class PlayerButtonGameTests {

    /**
     * Every relative BlockPos given to the helper is measured from the origin of this template.
     */
    public static final String TEMPLATE = "empty";
    /**
     * Groups the two tests that add players to the server-wide player list, so clearPlayers can
     * run after just those tests.
     */
    public static final String PLAYER_BATCH = "player_button_players";

    @GameTest(template = TEMPLATE)
    public void wallButtonSurvivesAndPopsOff(GameTestHelper helper) {
        BlockPos support = new BlockPos(1, 2, 1);
        // A wall button facing SOUTH hangs on the block north of it, so the support sits one step
        // lower in z, at z 1.
        BlockPos button = new BlockPos(1, 2, 2);
        helper.setBlock(support, Blocks.STONE);
        helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
                .setValue(PlayerButtonBlock.FACE, AttachFace.WALL)
                .setValue(PlayerButtonBlock.FACING, Direction.SOUTH));
        helper.assertBlockPresent(ModBlocks.PLAYER_BUTTON.get(), button);

        // Pull the supporting block — the button has nothing to stand
        // on, so it must refuse to stay placed and pop off.
        helper.setBlock(support, Blocks.AIR);
        // This is asserted in the same tick as the setBlock above, with no idle ticks in between,
        // so the button has to drop during that call's neighbour updates.
        helper.assertBlockNotPresent(ModBlocks.PLAYER_BUTTON.get(), button);
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void ceilingButtonSurvivesAndPopsOff(GameTestHelper helper) {
        BlockPos support = new BlockPos(1, 3, 1);
        // A ceiling button hangs below its support, so the stone goes one block higher at y 3.
        BlockPos button = new BlockPos(1, 2, 1);
        helper.setBlock(support, Blocks.STONE);
        helper.setBlock(button, ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
                .setValue(PlayerButtonBlock.FACE, AttachFace.CEILING)
                .setValue(PlayerButtonBlock.FACING, Direction.NORTH));
        helper.assertBlockPresent(ModBlocks.PLAYER_BUTTON.get(), button);

        helper.setBlock(support, Blocks.AIR);
        helper.assertBlockNotPresent(ModBlocks.PLAYER_BUTTON.get(), button);
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void floorButtonStillPulses(GameTestHelper helper) {
        BlockPos button = new BlockPos(1, 2, 1);
        helper.setBlock(new BlockPos(1, 1, 1), Blocks.STONE);
        helper.setBlock(button, floorButton());

        PlayerButtonBlockEntity be = helper.getBlockEntity(button);
        // No gate is configured here, so a random UUID that matches no player is still expected to
        // be accepted, unlike the refusals in the gate tests.
        helper.assertTrue(be.press(UUID.randomUUID(), helper.getLevel().getServer()),
                "a floor button refused a first press");
        helper.assertTrue(be.isPulsing(), "a floor button did not start pulsing");
        helper.succeed();
    }

    /** A pressed button gives strong power only toward the block it is attached to. */
    @GameTest(template = TEMPLATE)
    public void strongPowerGoesOnlyToTheAttachedBlock(GameTestHelper helper) {
        // Buttons sit two blocks apart in x, so no support block touches another case's button.
        // For the FLOOR case at (1,2,1), the support is button.relative(UP.getOpposite()), which
        // is (1,1,1).
        var cases = new ButtonCase[] {
                new ButtonCase(AttachFace.FLOOR, Direction.NORTH, Direction.UP, new BlockPos(1, 2, 1)),
                new ButtonCase(AttachFace.CEILING, Direction.NORTH, Direction.DOWN, new BlockPos(3, 2, 1)),
                new ButtonCase(AttachFace.WALL, Direction.SOUTH, Direction.SOUTH, new BlockPos(5, 2, 2)),
        };
        for (var c : cases) {
            // The support block the button attaches to.
            helper.setBlock(c.button().relative(c.connected().getOpposite()), Blocks.STONE);
            // POWERED is set directly, so the power check needs no press and no ticks.
            helper.setBlock(c.button(), ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
                    .setValue(PlayerButtonBlock.FACE, c.face())
                    .setValue(PlayerButtonBlock.FACING, c.facing())
                    .setValue(PlayerButtonBlock.POWERED, true));

            // getDirectSignal is the raw strong-power value.
            BlockPos abs = helper.absolutePos(c.button());
            // The state is read back from the level, so the assertion sees the state that was
            // actually placed, not the one built above.
            BlockState pressed = helper.getLevel().getBlockState(abs);
            // Exactly one of the six directions should carry 15. For the WALL SOUTH case only
            // SOUTH expects 15, and the other five expect 0.
            for (Direction dir : Direction.values()) {
                helper.assertValueEqual(pressed.getDirectSignal(helper.getLevel(), abs, dir),
                        dir == c.connected() ? 15 : 0,
                        "a pressed " + c.face() + " button's strong power toward " + dir);
            }
        }
        helper.succeed();
    }

    /** An operator-restricted button refuses unknown and un-opped players and accepts an opped one. */
    @GameTest(template = TEMPLATE, batch = PLAYER_BATCH)
    public void restrictToOpGate(GameTestHelper helper) {
        BlockPos button = new BlockPos(1, 2, 1);
        helper.setBlock(new BlockPos(1, 1, 1), Blocks.STONE);
        helper.setBlock(button, floorButton());

        PlayerButtonBlockEntity be = helper.getBlockEntity(button);
        // After this, press must resolve the UUID to a player on the server and check their
        // operator status before it pulses.
        be.config().set(PlayerButtonBlockEntity.RESTRICT_TO_OP, true);

        // A random UUID matches no player on the server, so there is no one whose op status could
        // be checked, and the press must be refused.
        helper.assertFalse(be.press(UUID.randomUUID(), helper.getLevel().getServer()),
                "an operator-restricted button accepted a press from an unresolvable player");

        MinecraftServer server = helper.getLevel().getServer();
        // The press calls below find this player through the server by UUID; the opped press at
        // 442 only succeeds if that lookup works.
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        helper.assertFalse(be.press(player.getUUID(), server),
                "an un-opped player pressed an operator-restricted button");
        helper.assertFalse(be.isPulsing(), "the button pulsed for an un-opped player");

        // Op level 2 is granted through the server's own op list, so press sees the same player
        // become an operator between the two attempts.
        server.getPlayerList().getOps().add(
                new ServerOpListEntry(player.getGameProfile(), 2, false));
        helper.assertTrue(be.press(player.getUUID(), server),
                "an opped player was refused an operator-restricted button");
        helper.assertTrue(be.isPulsing(), "the button did not pulse for an opped player");

        // Leave no trace for the next batch member to trip over.
        server.getPlayerList().getOps().remove(player.getGameProfile());
        // If an assertion above fails, it throws before reaching this point; clearPlayers then
        // removes the leftover player.
        server.getPlayerList().remove(player);
        helper.succeed();
    }

    /** A survival-restricted button refuses unknown and adventure-mode players and accepts a survival one. */
    @GameTest(template = TEMPLATE, batch = PLAYER_BATCH)
    public void restrictToGamemodeGate(GameTestHelper helper) {
        BlockPos button = new BlockPos(1, 2, 1);
        helper.setBlock(new BlockPos(1, 1, 1), Blocks.STONE);
        helper.setBlock(button, floorButton());

        PlayerButtonBlockEntity be = helper.getBlockEntity(button);
        be.config().set(PlayerButtonBlockEntity.GAMEMODE, ButtonGameMode.SURVIVAL);

        helper.assertFalse(be.press(UUID.randomUUID(), helper.getLevel().getServer()),
                "a gamemode-restricted button accepted a press from an unresolvable player");

        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        // The same player is used for both attempts, so only the gamemode differs between the
        // refusal and the acceptance.
        player.setGameMode(GameType.ADVENTURE);
        helper.assertFalse(be.press(player.getUUID(), helper.getLevel().getServer()),
                "an adventure-mode player pressed a survival-restricted button");
        helper.assertFalse(be.isPulsing(), "the button pulsed for an adventure-mode player");

        player.setGameMode(GameType.SURVIVAL);
        helper.assertTrue(be.press(player.getUUID(), helper.getLevel().getServer()),
                "a survival-mode player was refused a survival-restricted button");
        helper.assertTrue(be.isPulsing(), "the button did not pulse for a survival-mode player");

        // The mock player is only removed on success; a failed assertion leaves it to
        // clearPlayers.
        helper.getLevel().getServer().getPlayerList().remove(player);
        helper.succeed();
    }

    /** Removes any player the batch's tests left on the server. */
    @AfterBatch(batch = PLAYER_BATCH)
    public void clearPlayers(ServerLevel level) {
        PlayerList list = level.getServer().getPlayerList();
        // The snapshot is needed because remove changes the live player list while the loop walks
        // it.
        for (ServerPlayer player : List.copyOf(list.getPlayers())) {
            list.remove(player);
        }
    }

    /**
     * This is a NORTH-facing floor button with POWERED left at its default. Callers must place
     * stone at y 1 under the button at y 2 so it has support.
     */
    private static BlockState floorButton() {
        return ModBlocks.PLAYER_BUTTON.get().defaultBlockState()
                .setValue(PlayerButtonBlock.FACE, AttachFace.FLOOR)
                .setValue(PlayerButtonBlock.FACING, Direction.NORTH);
    }
}
