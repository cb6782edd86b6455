/*
 * Registers the root command when commands are registered, attaching the reindex, team, vault and
 * debug link subtrees.
 */
package com.solbelia.command;

import net.minecraft.commands.Commands;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Registers the {@code /minigames_rewired} command tree (op permission level 2). */
@EventBusSubscriber(modid = "minigames_rewired")
public final class ModCommands {
	private ModCommands() {}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		// The permission check sits on the root node, so every subcommand beneath it also needs
		// level 2.
		event.getDispatcher().register(
				Commands.literal("minigames_rewired")
						.requires(source -> source.hasPermission(2))
						.then(ReindexCommand.build())
						.then(Commands.literal("debug").then(DebugLinkCommand.build()))
						.then(TeamCommand.build())
						.then(VaultCommand.build()));
	}
}
