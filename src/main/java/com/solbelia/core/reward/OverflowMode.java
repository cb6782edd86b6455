package com.solbelia.core.reward;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * What happens to reward copies that have no room in the player's inventory.
 */
public enum OverflowMode implements StringRepresentable {
    DROP, VOID;

    @Override
    public String getSerializedName() {
        // The lowercase constant name is what gets stored, so renaming a constant changes saved
        // data.
        return name().toLowerCase(Locale.ROOT);
    }
}
