/*
 * Reads the server team registry for two subcommands. list prints every live colour, sorted by
 * integer value, with its display name and member count. info parses a colour and prints its
 * team's member count, the sorted names of members online now, and how many are not online. Both
 * return a count as the command result: live colours for list and members for info.
 */
package com.solbelia.command;

import com.solbelia.core.color.HexColor;
import com.solbelia.core.team.Team;
import com.solbelia.core.team.TeamRegistry;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** {@code /minigames_rewired team list} and {@code /minigames_rewired team info <color>}: inspect the server team store. */
public final class TeamCommand {
	private static final SimpleCommandExceptionType BAD_COLOR = new SimpleCommandExceptionType(
			Component.translatable("commands.minigames_rewired.badcolor"));

	private TeamCommand() {}

	public static ArgumentBuilder<CommandSourceStack, ?> build() {
		return Commands.literal("team")
				.then(Commands.literal("list").executes(ctx -> list(ctx.getSource())))
				.then(Commands.literal("info")
						.then(Commands.argument("color", StringArgumentType.greedyString())
								.executes(ctx -> info(ctx.getSource(), StringArgumentType.getString(ctx, "color")))));
	}

	private static int list(CommandSourceStack source) {
		MinecraftServer server = source.getServer();
		TeamRegistry registry = TeamRegistry.get(server);
		// Copied into a new list so it can be sorted without touching the registry's collection.
		List<Integer> colors = new ArrayList<>(registry.liveColours());
		Collections.sort(colors);
		// An empty registry prints a single notice and returns 0 instead of a header followed by
		// no entries.
		if (colors.isEmpty()) {
			source.sendSuccess(() -> Component.translatable("commands.minigames_rewired.team.list.empty"), false);
			return 0;
		}
		source.sendSuccess(() -> Component.translatable("commands.minigames_rewired.team.list.header", colors.size()), false);
		for (int color : colors) {
			Team team = registry.team(color);
			source.sendSuccess(() -> Component.translatable("commands.minigames_rewired.team.list.entry",
					HexColor.format(color), team.displayName(), team.members().size()), false);
		}
		return colors.size();
	}

	private static int info(CommandSourceStack source, String hex) throws CommandSyntaxException {
		OptionalInt parsed = HexColor.parse(hex);
		if (parsed.isEmpty()) {
			throw BAD_COLOR.create();
		}
		int color = parsed.getAsInt();
		MinecraftServer server = source.getServer();
		Team team = TeamRegistry.get(server).team(color);
		List<String> online = new ArrayList<>();
		// A member counts as online only if the server's player list currently holds a player with
		// that UUID.
		for (UUID member : team.members()) {
			ServerPlayer player = server.getPlayerList().getPlayer(member);
			if (player != null) {
				online.add(player.getGameProfile().getName());
			}
		}
		// Names sort in String order, which is case-sensitive, so capitalised names come before
		// lowercase ones.
		Collections.sort(online);
		// For example, 5 members with 2 online gives 3 offline.
		int offline = team.members().size() - online.size();

		source.sendSuccess(() -> Component.translatable("commands.minigames_rewired.team.info.header",
				HexColor.format(color), team.displayName(), team.members().size()), false);
		source.sendSuccess(() -> Component.translatable("commands.minigames_rewired.team.info.online",
				online.size(), online.isEmpty() ? "-" : String.join(", ", online)), false);
		source.sendSuccess(() -> Component.translatable("commands.minigames_rewired.team.info.offline", offline), false);
		return team.members().size();
	}
}
