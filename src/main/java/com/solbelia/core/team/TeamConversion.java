package com.solbelia.core.team;

import com.solbelia.core.color.HexColor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** Pure queries that convert between player sets and colours against a registry view. */
public final class TeamConversion {
    private TeamConversion() {}

    /** The set of colours the given players currently belong to (insertion-ordered, no duplicates). */
    public static Set<Integer> teamsOf(Set<UUID> players, TeamRegistryData data) {
        final Set<Integer> colors = new LinkedHashSet<>();
        for (final UUID player : players) {
            // Unassigned players are skipped, so the result can be smaller than the input. Empty
            // input gives an empty set.
            final Integer color = data.teamOf(player);
            if (color != null) {
                colors.add(color);
            }
        }
        return colors;
    }

    /** The union of every listed colour's members (insertion-ordered; unknown colours contribute nothing). */
    public static Set<UUID> membersOf(Set<Integer> colors, TeamRegistryData data) {
        final Set<UUID> members = new LinkedHashSet<>();
        for (final int color : colors) {
            // get returns an empty team for an unrecorded colour, so no null check is needed.
            members.addAll(data.get(color).members());
        }
        return members;
    }

    /** Every live colour other than {@code exclude} that actually has members, in ascending hex order. */
    public static Set<Integer> othersWithMembers(int exclude, TeamRegistryData data) {
        // Registry keys are stored clamped, so exclude is clamped before comparing against them.
        final int key = HexColor.clamp(exclude);
        final List<Integer> sorted = new ArrayList<>(data.liveColours());
        // Sorting with a null comparator uses natural Integer order. This makes the output
        // deterministic even though liveColours is unordered.
        sorted.sort(null);
        final Set<Integer> out = new LinkedHashSet<>();
        for (final int color : sorted) {
            // Teams that are live only because of a name are left out.
            if (color != key && !data.get(color).members().isEmpty()) {
                out.add(color);
            }
        }
        return out;
    }
}
