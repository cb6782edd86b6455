/*
 * Removes stored player snapshots from the server's snapshot vault, either all of them or those of
 * the named players. It broadcasts the number removed to operators and returns that number as the
 * command result.
 */
package com.solbelia.command;

import com.solbelia.core.vault.PlayerSnapshotVault;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;

/** {@code /minigames_rewired vault} snapshot-vault management. */
public final class VaultCommand {
	private VaultCommand() {}

	public static ArgumentBuilder<CommandSourceStack, ?> build() {
		return Commands.literal("vault")
				.then(Commands.literal("clear")
						.then(Commands.literal("*").executes(ctx -> clearAll(ctx.getSource())))
						.then(Commands.argument("player", GameProfileArgument.gameProfile())
								.executes(ctx -> clearOne(ctx.getSource(), GameProfileArgument.getGameProfiles(ctx, "player")))));
	}

	private static int clearAll(CommandSourceStack source) {
		PlayerSnapshotVault vault = PlayerSnapshotVault.get(source.getServer());
		// Size is read first so the message reports how many snapshots the clear removes.
		int cleared = vault.size();
		vault.clearAll();
		source.sendSuccess(() -> Component.translatable("commands.minigames_rewired.vault.clear.all", cleared), true);
		return cleared;
	}

	private static int clearOne(CommandSourceStack source, Collection<GameProfile> profiles) throws CommandSyntaxException {
		PlayerSnapshotVault vault = PlayerSnapshotVault.get(source.getServer());
		int cleared = 0;
		// A profile argument can resolve to several profiles. Only those that held a snapshot add
		// to the count, so unknown or already cleared players contribute 0.
		for (GameProfile profile : profiles) {
			if (vault.has(profile.getId())) {
				vault.clear(profile.getId());
				cleared++;
			}
		}
		// Copied to an effectively final local so the message lambda can capture it.
		int count = cleared;
		source.sendSuccess(() -> Component.translatable("commands.minigames_rewired.vault.clear.one", count), true);
		return cleared;
	}
}
