package com.solbelia.core.mob;

/**
 * Derives a mob's {@code generic.attack_damage} from its {@code generic.max_health}.
 *
 * <p>The mapping is deliberately flat and predictable: a mob hits for a fifth of its max health,
 * floored at 1 and capped at 10.
 */
public final class AttackDamageScale {

    private static final double PER_HEALTH = 0.2;
    private static final double MIN = 1.0;
    private static final double MAX = 10.0;

    private AttackDamageScale() {}

    /** Attack damage for a mob with {@code maxHealth} max health; non-finite or non-positive input yields the minimum. */
    public static double forMaxHealth(double maxHealth) {
        // The guard is needed because Math.clamp returns NaN for NaN input. Infinity also yields
        // MIN here, not MAX.
        if (!Double.isFinite(maxHealth) || maxHealth <= 0) return MIN;
        // For example, 20 health gives 4, 3 health gives 1 (raised from 0.6), and 80 health gives
        // 10 (capped from 16).
        return Math.clamp(maxHealth * PER_HEALTH, MIN, MAX);
    }
}
