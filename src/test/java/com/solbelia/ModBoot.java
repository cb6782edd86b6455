package com.solbelia;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import standin.Launcher;

/**
 * Boots the mod once per test JVM through the launcher's own start-up (in the build's test-run
 * folder), and gives each test its own empty area of the overworld.
 */
public final class ModBoot {
    private static final Path RUN_DIR = Path.of(System.getProperty("standin.runDir", "target/test-run"));
    private static int areas;

    static {
        // Each test JVM starts from an empty world: nothing an earlier run saved carries over.
        try (Stream<Path> files = Files.exists(RUN_DIR) ? Files.walk(RUN_DIR) : Stream.empty()) {
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ModBoot() {
    }

    public static Launcher launcher() {
        try {
            return Launcher.boot(RUN_DIR);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ServerLevel level() {
        return launcher().server.overworld();
    }

    /** A game-test helper whose origin is a fresh area, 64 blocks away from every other. */
    public static synchronized GameTestHelper area() {
        BlockPos origin = new BlockPos(1000 + 64 * areas++, 64, 1000);
        return new GameTestHelper(new GameTestInfo("area" + areas, level(), origin, 1200));
    }

    /** A fresh area with stone at y 0 over x 0..x1, z 0..z1 (both inclusive). */
    public static GameTestHelper floored(int x1, int z1) {
        GameTestHelper helper = area();
        for (int x = 0; x <= x1; x++) {
            for (int z = 0; z <= z1; z++) {
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
            }
        }
        return helper;
    }

    /** Runs {@code ticks} game ticks. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            launcher().tick();
        }
    }

    /** A player who logs in to the server (login events fire), standing at {@code pos}. */
    public static ServerPlayer join(String name, GameType mode, BlockPos pos) {
        Launcher launcher = launcher();
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name), false);
        ServerPlayer player = new ServerPlayer(launcher.server, level(), cookie.gameProfile(), cookie.clientInformation());
        launcher.server.getPlayerList().placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), player, cookie);
        player.setGameMode(mode);
        player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return player;
    }

    /** Runs {@code command} as an operator console and returns the text of every message it sent. */
    public static List<String> run(String command) {
        Launcher launcher = launcher();
        List<String> feedback = new ArrayList<>();
        CommandSource recorder = new CommandSource() {
            @Override
            public void sendSystemMessage(Component message) {
                feedback.add(message.getString());
            }

            @Override
            public boolean acceptsSuccess() {
                return true;
            }

            @Override
            public boolean acceptsFailure() {
                return true;
            }

            @Override
            public boolean shouldInformAdmins() {
                return false;
            }
        };
        CommandSourceStack source = new CommandSourceStack(recorder, Vec3.ZERO, Vec2.ZERO, level(),
                4, "Test", Component.literal("Test"), launcher.server, null);
        launcher.server.getCommands().performPrefixedCommand(source, command);
        return feedback;
    }
}
