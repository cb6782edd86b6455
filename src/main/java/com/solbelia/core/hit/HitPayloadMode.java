package com.solbelia.core.hit;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * Which parties a fired hit includes.
 */
public enum HitPayloadMode implements StringRepresentable {
    /** Only the victim. */
    VICTIM,
    /** Only the attacker. */
    ATTACKER,
    /** The victim and the attacker. */
    BOTH;

    /** True if this mode names the attacker -- i.e. needs a player attacker. */
    public boolean namesTheAttacker() {
        return this != VICTIM;
    }

    @Override
    public String getSerializedName() {
        // Serialized as the lower-case constant name, e.g. BOTH becomes "both"; renaming a
        // constant changes that value.
        return name().toLowerCase(Locale.ROOT);
    }
}
