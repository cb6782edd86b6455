package com.solbelia.core.mob;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * How a mob spawner arranges its spawn table into the mobs spawned on one cycle.
 */
public enum SpawnMode implements StringRepresentable {

    /** Every entry, repeated {@code count} times. */
    ALL,

    /** One entry drawn at random per spawned mob. */
    RANDOM,

    /** A single entry per cycle, chosen by a wrap-around index. */
    CYCLE;

    @Override
    public String getSerializedName() {
        // The stored name is the lowercased constant, so renaming a constant changes saved data.
        return name().toLowerCase(Locale.ROOT);
    }
}
