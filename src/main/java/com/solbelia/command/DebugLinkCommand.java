/*
 * Lists every position the link index holds for one colour in the executing source's level,
 * grouped by type, as clickable teleport coordinates. build supplies the subcommand node. run
 * parses the colour, prints a header, then one line per position, then a notice when nothing
 * matched. It returns the position count as the command result.
 */
package com.solbelia.command;

import com.solbelia.core.color.HexColor;
import com.solbelia.core.link.LinkIndex;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.List;
import java.util.OptionalInt;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

/** {@code /minigames_rewired debug link <color>} inspection command. */
public final class DebugLinkCommand {
	private static final SimpleCommandExceptionType BAD_COLOR = new SimpleCommandExceptionType(
			Component.translatable("commands.minigames_rewired.badcolor"));

	private DebugLinkCommand() {}

	public static ArgumentBuilder<CommandSourceStack, ?> build() {
		// A greedy string takes the rest of the input, so the colour text may contain spaces
		// before HexColor.parse sees it.
		return Commands.literal("link")
				.then(Commands.argument("color", StringArgumentType.greedyString())
						.executes(ctx -> run(ctx.getSource(), StringArgumentType.getString(ctx, "color"))));
	}

	private static int run(CommandSourceStack source, String hex) throws CommandSyntaxException {
		OptionalInt parsed = HexColor.parse(hex);
		if (parsed.isEmpty()) {
			// An unparseable colour aborts with a syntax error before any output is sent.
			throw BAD_COLOR.create();
		}
		int color = parsed.getAsInt();
		ServerLevel level = source.getLevel();
		LinkIndex index = LinkIndex.get(level);

		int total = 0;
		source.sendSuccess(() -> Component.translatable("commands.minigames_rewired.link.header",
				HexColor.format(color), level.dimension().location().toString()), false);
		// Loops over a copy of the type collection, so any change the index makes to it during
		// query cannot disturb the iteration.
		for (ResourceLocation type : List.copyOf(index.rawData().typesFor(color))) {
			// Positions come from query with the level rather than queryUnchecked, so both the
			// listing and the total reflect the level-checked results.
			List<BlockPos> positions = index.query(level, color, type);
			for (BlockPos pos : positions) {
				source.sendSuccess(() -> Component.translatable("commands.minigames_rewired.link.entry",
						type.toString(), teleportLink(pos)), false);
			}
			total += positions.size();
		}
		if (total == 0) {
			source.sendSuccess(() -> Component.translatable("commands.minigames_rewired.link.empty"), false);
		}
		return total;
	}

	private static Component teleportLink(BlockPos pos) {
		// Clicking the coordinates runs this command as the clicking player, teleporting them to
		// that block position.
		String command = "/tp @s " + pos.getX() + " " + pos.getY() + " " + pos.getZ();
		return Component.literal(pos.toShortString()).withStyle(style -> style
				.withColor(ChatFormatting.AQUA)
				.withUnderlined(true)
				.withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command)));
	}
}
