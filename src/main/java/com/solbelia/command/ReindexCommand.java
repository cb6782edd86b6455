/*
 * For every colour and type stored in a level's link index, compares the entries returned
 * unchecked with those returned by the level-checked query. It reports the difference as pruned,
 * along with the surviving count. With no argument, it uses the source's own level.
 */
package com.solbelia.command;

import com.solbelia.core.link.LinkIndex;
import com.solbelia.core.link.LinkIndexData;
import com.mojang.brigadier.builder.ArgumentBuilder;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

/** {@code /minigames_rewired reindex [<dimension>]} orphan-prune command. */
public final class ReindexCommand {
	private ReindexCommand() {}

	public static ArgumentBuilder<CommandSourceStack, ?> build() {
		return Commands.literal("reindex")
				.executes(ctx -> run(ctx.getSource(), ctx.getSource().getLevel()))
				.then(Commands.argument("dimension", DimensionArgument.dimension())
						.executes(ctx -> run(ctx.getSource(), DimensionArgument.getDimension(ctx, "dimension"))));
	}

	private static int run(CommandSourceStack source, ServerLevel level) {
		LinkIndex index = LinkIndex.get(level);
		LinkIndexData data = index.rawData();
		int before = 0;
		int kept = 0;
		// Both loops walk copies of the index collections, so changes made during query cannot
		// disturb the iteration.
		for (int color : List.copyOf(data.colors())) {
			for (ResourceLocation type : List.copyOf(data.typesFor(color))) {
				before += index.queryUnchecked(color, type).size();
				kept += index.query(level, color, type).size();
			}
		}
		// For example, 12 unchecked and 9 checked entries report 3 pruned and 9 kept. The pruned
		// count is the command result.
		int pruned = before - kept;
		int survivors = kept;
		// Passing true also broadcasts the message to other operators.
		source.sendSuccess(() -> Component.translatable("commands.minigames_rewired.reindex.success",
				pruned, survivors, level.dimension().location().toString()), true);
		return pruned;
	}
}
