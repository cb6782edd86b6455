/*
 * Names how a phase ends, after its seconds or held until the next Start pulse, and round-trips it
 * through a lower-case serialized name via fromName.
 */
package com.solbelia.core.game;

import net.minecraft.util.StringRepresentable;

public enum PhaseMode implements StringRepresentable {
    /** Ends after {@code seconds} seconds. */
    TIMED("timed"),
    /** Runs until the next Start pulse. */
    HOLD("hold");

    private final String name;

    PhaseMode(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static PhaseMode fromName(String name) {
        for (PhaseMode mode : values()) {
            if (mode.name.equals(name)) {
                return mode;
            }
        }
        // Any unmatched name, including null, becomes TIMED.
        return TIMED;
    }
}
