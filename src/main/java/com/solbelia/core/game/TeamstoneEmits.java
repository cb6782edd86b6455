/*
 * Selects whether a teamstone emits the winning or the losing contestants, with lower-case
 * serialized names read back by fromName.
 */
package com.solbelia.core.game;

import net.minecraft.util.StringRepresentable;

/** Which contestants a teamstone emits. */
public enum TeamstoneEmits implements StringRepresentable {
    WINNERS("winners"),
    LOSERS("losers");

    private final String name;

    TeamstoneEmits(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static TeamstoneEmits fromName(String name) {
        for (TeamstoneEmits emits : values()) {
            if (emits.name.equals(name)) {
                return emits;
            }
        }
        // Names matching neither value default to WINNERS.
        return WINNERS;
    }
}
