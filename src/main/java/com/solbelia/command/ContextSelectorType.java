package com.solbelia.command;

import com.solbelia.core.command.CommandContextHolder;
import com.solbelia.core.command.DustContext;
import com.solbelia.core.command.SelectorKind;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.commands.arguments.selector.EntitySelectorParser;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.common.command.EntitySelectorManager;
import net.neoforged.neoforge.common.command.IEntitySelectorType;

/** Player selector types, one per {@link SelectorKind}, for command dust. */
public final class ContextSelectorType implements IEntitySelectorType {
	private final SelectorKind kind;

	private ContextSelectorType(SelectorKind kind) {
		this.kind = kind;
	}

	/** Registers a selector type for every {@link SelectorKind} under its token. */
	public static void registerAll() {
		for (SelectorKind kind : SelectorKind.values()) {
			EntitySelectorManager.register(kind.token(), new ContextSelectorType(kind));
		}
	}

	/** Builds a selector resolving to the players currently in the command's dust context. */
	@Override
	public EntitySelector build(EntitySelectorParser parser) throws CommandSyntaxException {
		// The selector returns every matching player in any order, and never non-player entities.
		parser.setMaxResults(Integer.MAX_VALUE);
		parser.setIncludesEntities(false);
		parser.setOrder(EntitySelector.ORDER_ARBITRARY);
		parser.limitToType(EntityType.PLAYER);
		// selected() runs when the predicate is tested, not at parse time. A parsed selector
		// therefore resolves against whichever dust context is current when it runs.
		parser.addPredicate(entity -> this.selected().contains(entity.getUUID()));
		// Optional bracketed selector options.
		if (parser.getReader().canRead() && parser.getReader().peek() == '[') {
			parser.getReader().skip();
			parser.parseOptions();
		}
		// This must come after parseOptions so that predicates added by options are included.
		parser.finalizePredicates();
		return parser.getSelector();
	}

	/** Players of this kind in the current command's dust context. */
	private Set<UUID> selected() {
		DustContext context = CommandContextHolder.current();
		// The switch is exhaustive over SelectorKind, so a new kind will not compile until it is
		// handled here.
		return switch (this.kind) {
			case USERS -> context.users();
			case TEAM_MEMBERS -> context.teamMembers();
		};
	}

	/** Suggestion tooltip, localised under the kind's tooltip key. */
	@Override
	public Component getSuggestionTooltip() {
		return Component.translatable(this.kind.tooltipKey());
	}
}
