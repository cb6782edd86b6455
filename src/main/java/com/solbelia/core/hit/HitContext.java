package com.solbelia.core.hit;

import org.jetbrains.annotations.Nullable;

/**
 * The frozen inputs from one damage event: whether the attacker is a player, whether anyone is attacking at all,
 * the attacker's team if a player, and whether the victim died.
 */
public record HitContext(
        boolean hasPlayerAttacker,
        boolean hasAnyAttacker,
        @Nullable Integer attackerTeam,
        boolean fromDeathEvent
) {
}
