/*
 * Resolves the player sets of a dust context for one block in one level. Each accessor walks dust
 * of its kind's type from the stored position, capped by the configured node count, and converts
 * the result to UUIDs through SelectorTargets. The result is kept, so later calls on the same
 * instance reuse it.
 */
package com.solbelia.command;

import com.solbelia.config.ServerConfig;
import com.solbelia.core.command.DustContext;
import com.solbelia.core.command.SelectorKind;
import com.solbelia.core.command.SelectorTargets;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.LevelWalk;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/**
 * {@link DustContext} backed by the dust walked from a block position in a level, using the
 * configured node cap. Each selector set is computed lazily and cached.
 */
public final class LevelDustContext implements DustContext {
	private final Level level;
	private final BlockPos pos;
	private Set<UUID> users;
	private Set<UUID> teamMembers;

	public LevelDustContext(Level level, BlockPos pos) {
		this.level = level;
		// Stored as an immutable position so a caller that later moves a mutable BlockPos cannot
		// shift this context.
		this.pos = pos.immutable();
	}

	@Override
	public Set<UUID> users() {
		// Null means not yet computed.
		if (this.users == null) {
			this.users = SelectorTargets.users(collect(SelectorKind.USERS));
		}
		return this.users;
	}

	@Override
	public Set<UUID> teamMembers() {
		if (this.teamMembers == null) {
			MinecraftServer server = this.level.getServer();
			Payload teams = collect(SelectorKind.TEAM_MEMBERS);
			// Without a server there is no team registry to resolve colours against, so the result
			// is an empty set.
			this.teamMembers = server == null
					? Set.of()
					: SelectorTargets.teamMembers(teams, colors -> TeamRegistry.get(server).membersOf(colors));
		}
		return this.teamMembers;
	}

	private Payload collect(SelectorKind kind) {
		return LevelWalk.collect(this.level, this.pos, kind.dustType(), ServerConfig.dustWalkNodeCap());
	}

	@Override
	public String toString() {
		return "LevelDustContext[" + this.pos.toShortString() + "]";
	}
}
