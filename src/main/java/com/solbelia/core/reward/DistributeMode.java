package com.solbelia.core.reward;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * How a reward's stacks are distributed among recipients: copied to each, or split between them.
 */
public enum DistributeMode implements StringRepresentable {
    COPY, SPLIT;

    @Override
    public String getSerializedName() {
        // The lowercase constant name is what gets stored, so renaming a constant changes saved
        // data.
        return name().toLowerCase(Locale.ROOT);
    }
}
