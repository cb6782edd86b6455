package com.solbelia.core.mob;

/**
 * The built-in faction an entity type belongs to.
 *
 * <p>This is what a {@link com.solbelia.core.mob.AiOverride} is compared against when
 * told to preserve natural behavior.
 */
public record NaturalClassification(boolean enemy, boolean neutralMob) {

    /** Passive mobs: neither hostile nor neutral. */
    public boolean friendly() {
        // A mob flagged as both enemy and neutral is not friendly.
        return !enemy && !neutralMob;
    }
}
