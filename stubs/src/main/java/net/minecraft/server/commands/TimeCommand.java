// Stand-in for Minecraft's TimeCommand: /time query daytime|gametime|day.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class TimeCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only time query is registered here; the game's time command also has set and add.
        dispatcher.register(Commands.literal("time")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("query")
                        .then(Commands.literal("daytime")
                                .executes(ctx -> queryTime(ctx.getSource(), getDayTime(ctx.getSource().getLevel()))))
                        .then(Commands.literal("gametime")
                                .executes(ctx -> queryTime(ctx.getSource(),
                                        (int) (ctx.getSource().getLevel().getGameTime() % Integer.MAX_VALUE))))
                        .then(Commands.literal("day")
                                .executes(ctx -> queryTime(ctx.getSource(),
                                        (int) (ctx.getSource().getLevel().getDayTime() / 24000L % Integer.MAX_VALUE))))));
    }

    private static int getDayTime(ServerLevel level) {
        return (int) (level.getDayTime() % 24000L);
    }

    private static int queryTime(CommandSourceStack source, int time) {
        source.sendSuccess(() -> Component.translatable("commands.time.query", time), false);
        return time;
    }
}
