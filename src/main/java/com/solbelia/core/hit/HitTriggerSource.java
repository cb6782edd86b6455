package com.solbelia.core.hit;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * How broad the damage source is allowed to be before the trigger fires. Ordered from most to least specific; each
 * one is a superset of the one above it.
 */
public enum HitTriggerSource implements StringRepresentable {
    PLAYER_ATTACKER,
    ANY_ATTACKER,
    ANY_DAMAGE;

    @Override
    public String getSerializedName() {
        // Serialized as the lower-case constant name, e.g. ANY_DAMAGE becomes "any_damage";
        // renaming a constant changes that value.
        return name().toLowerCase(Locale.ROOT);
    }
}
