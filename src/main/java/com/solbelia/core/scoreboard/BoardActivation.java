package com.solbelia.core.scoreboard;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

/** What activates a custom scoreboard block. */
public enum BoardActivation implements StringRepresentable {
    /** Only while powered by a redstone signal. */
    WHEN_POWERED("when_powered"),
    /** Always, regardless of redstone. */
    ALWAYS("always");

    private final String name;

    BoardActivation(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** Parses the stored mode, defaulting to {@link #WHEN_POWERED}. */
    public static BoardActivation fromName(@Nullable String name) {
        // Matching is exact and case-sensitive.
        if (name != null) {
            for (BoardActivation mode : values()) {
                if (mode.name.equals(name)) return mode;
            }
        }
        // An unknown or missing value falls back to needing redstone power.
        return WHEN_POWERED;
    }
}
