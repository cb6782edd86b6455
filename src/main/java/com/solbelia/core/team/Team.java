package com.solbelia.core.team;

import java.util.Set;
import java.util.UUID;

/** An immutable snapshot of one team; {@link #members()} is a defensive, duplicate-free copy. */
public record Team(int colour, String displayName, Set<UUID> members) {
    public Team {
        // The set is copied, so later changes to the caller's set never show. Set.copyOf rejects a
        // null set or null members.
        members = Set.copyOf(members);
    }

    public static Team empty(final int colour) {
        return new Team(colour, "", Set.of());
    }

    /** A team is live once any member joins or it is named; a live team owns a vanilla team. */
    public boolean isLive() {
        // A whitespace-only name does not count as a name.
        return !members.isEmpty() || !displayName.isBlank();
    }
}
