package com.solbelia.core.team;

import com.solbelia.core.color.HexColor;
import com.solbelia.dust.PlayerNames;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Mirrors the registry into vanilla scoreboard teams (named {@code mgr_<hex>}). A mirror team
 * is live iff it has members or a name — otherwise it is removed. The mirror's member list is
 * synchronised from the registry's, resolving identities through {@link PlayerNames}.
 */
public final class TeamMirror {
    private TeamMirror() {}

    public static String teamName(final int colour) {
        // Six zero-padded lowercase hex digits: 0x00FF00 becomes "mgr_00ff00". Locale.ROOT keeps
        // the name independent of the server locale.
        return String.format(Locale.ROOT, "mgr_%06x", HexColor.clamp(colour));
    }

    /** Rewrite the vanilla team for one colour to match the registry, creating it if needed. */
    public static void rewrite(final MinecraftServer server, final TeamRegistry registry, final int colour) {
        final Scoreboard scoreboard = server.getScoreboard();
        final String name = teamName(colour);
        final Team team = registry.team(colour);
        PlayerTeam vanilla = scoreboard.getPlayerTeam(name);
        // A team with neither members nor a name loses its vanilla team, if one exists, and
        // nothing else is written.
        if (!team.isLive()) {
            if (vanilla != null) {
                scoreboard.removePlayerTeam(vanilla);
            }
            return;
        }
        if (vanilla == null) {
            vanilla = scoreboard.addPlayerTeam(name);
        }
        // The chat colour is only the nearest palette entry, while the display name below carries
        // the exact RGB.
        vanilla.setColor(NearestChatColor.of(colour));
        // An unnamed team shows its formatted hex colour as its display name.
        vanilla.setDisplayName(Component.literal(team.displayName().isBlank() ? HexColor.format(colour) : team.displayName())
                .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(HexColor.clamp(colour)))));
        syncMembers(server, scoreboard, vanilla, team.members());
    }

    private static void syncMembers(final MinecraftServer server, final Scoreboard scoreboard,
                                    final PlayerTeam vanilla, final Set<UUID> members) {
        // Members whose identity does not resolve are left out of the vanilla team rather than
        // added under some other key.
        final Set<String> desired = new HashSet<>();
        for (final UUID member : members) {
            final String resolved = PlayerNames.resolved(server, member);
            if (resolved != null) {
                desired.add(resolved);
            }
        }
        // The player collection is copied first because removing players mutates it during
        // iteration.
        for (final String present : new HashSet<>(vanilla.getPlayers())) {
            if (!desired.contains(present)) {
                scoreboard.removePlayerFromTeam(present, vanilla);
            }
        }
        // Every desired name is added, even one already present. Strays were removed above, so the
        // team ends up holding exactly the desired set.
        for (final String wanted : desired) {
            scoreboard.addPlayerToTeam(wanted, vanilla);
        }
    }
}
