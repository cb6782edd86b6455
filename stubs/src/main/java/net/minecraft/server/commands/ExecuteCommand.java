// Stand-in for Minecraft's ExecuteCommand: /execute as|at <targets> ... run <command> (forks per target, run redirects to the root).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class ExecuteCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        LiteralCommandNode<CommandSourceStack> root = dispatcher.register(
                Commands.literal("execute").requires(source -> source.hasPermission(2)));
        // Only run, as and at exist here; the game's execute also has if, unless, store,
        // positioned and more.
        dispatcher.register(Commands.literal("execute")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("run").redirect(dispatcher.getRoot()))
                .then(Commands.literal("as")
                        .then(Commands.argument("targets", EntityArgument.entities()).fork(root, ctx -> {
                            List<CommandSourceStack> sources = new ArrayList<>();
                            for (Entity entity : EntityArgument.getOptionalEntities(ctx, "targets")) {
                                sources.add(ctx.getSource().withEntity(entity));
                            }
                            return sources;
                        })))
                .then(Commands.literal("at")
                        .then(Commands.argument("targets", EntityArgument.entities()).fork(root, ctx -> {
                            List<CommandSourceStack> sources = new ArrayList<>();
                            for (Entity entity : EntityArgument.getOptionalEntities(ctx, "targets")) {
                                // The game's execute at also takes the entity's rotation; here the
                                // source keeps its own.
                                sources.add(ctx.getSource().withLevel((ServerLevel) entity.level())
                                        .withPosition(entity.position()));
                            }
                            return sources;
                        }))));
    }
}
