// Stand-in for Minecraft's Commands: the server's command dispatcher with the vanilla commands, and running command text.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.EffectCommands;
import net.minecraft.server.commands.ExecuteCommand;
import net.minecraft.server.commands.SetBlockCommand;
import net.minecraft.server.commands.TimeCommand;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Only execute, effect, setblock and time are registered before the NeoForge event; Minecraft
     * registers its full command set here, some of it depending on the selection.
     */
    public Commands(CommandSelection selection, CommandBuildContext context) {
        ExecuteCommand.register(dispatcher, context);
        EffectCommands.register(dispatcher, context);
        SetBlockCommand.register(dispatcher, context);
        TimeCommand.register(dispatcher);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, selection, context));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        try {
            source.callback().onSuccess(dispatcher.execute(command, source));
        } catch (CommandSyntaxException e) {
            source.callback().onFailure();
            source.sendFailure(e.getRawMessage() instanceof Component c ? c : Component.literal(e.getRawMessage().getString()));
            if (e.getContext() != null) {
                source.sendFailure(Component.literal(e.getContext()));
            }
        } catch (Exception e) {
            source.callback().onFailure();
            LOGGER.error("/{} stopped with an error", command, e);
            source.sendFailure(Component.literal("The command stopped with an error: " + e));
        }
    }

    /**
     * Only INTEGRATED exists here; Minecraft also has ALL and DEDICATED.
     */
    public enum CommandSelection {
        INTEGRATED
    }
}
