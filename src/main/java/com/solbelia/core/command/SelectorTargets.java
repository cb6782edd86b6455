package com.solbelia.core.command;

import com.solbelia.core.dust.Payload;
import com.solbelia.core.dust.PayloadKind;

import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * A payload as it applies to the {@code u} and {@code t} selectors: {@code u} is a player
 * list, {@code t} a list of team colours expanded to their members.
 */
public final class SelectorTargets {
    private SelectorTargets() {
    }

    public static Set<UUID> users(Payload payload) {
        // Any other payload kind yields nobody rather than failing.
        return payload.kind() == PayloadKind.PLAYERS ? payload.players() : Set.of();
    }

    /**
     * The members of the teams named in a non-empty colour payload, as resolved by
     * {@code membersOf}; otherwise nobody.
     */
    public static Set<UUID> teamMembers(Payload payload, Function<Set<Integer>, Set<UUID>> membersOf) {
        // Empty or non-colour payloads return before membersOf is called, so the resolver never
        // sees an empty set.
        if (payload.kind() != PayloadKind.COLORS || payload.isEmpty()) return Set.of();
        return membersOf.apply(payload.colors());
    }
}
