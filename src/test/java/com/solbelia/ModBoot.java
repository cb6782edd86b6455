package com.solbelia;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import standin.Launcher;

/** Boots the mod once per test JVM through the launcher's own start-up, in target/test-run. */
public final class ModBoot {
    private ModBoot() {
    }

    public static Launcher launcher() {
        try {
            return Launcher.boot(Path.of("target", "test-run"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
        CommandSourceStack source = new CommandSourceStack(recorder, Vec3.ZERO, Vec2.ZERO, launcher.server.overworld(),
                4, "Test", Component.literal("Test"), launcher.server, null);
        launcher.server.getCommands().performPrefixedCommand(source, command);
        return feedback;
    }
}
