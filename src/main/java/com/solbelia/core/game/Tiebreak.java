package com.solbelia.core.game;

import net.minecraft.util.StringRepresentable;

/** How a timeline that runs out resolves. A tie at the top is always a draw. */
public enum Tiebreak implements StringRepresentable {
    MOST_MEMBERS("most_members"),
    HIGHEST_OBJECTIVE("highest_objective"),
    DRAW("draw");

    private final String name;

    Tiebreak(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /**
     * A name that matches no constant, null included, falls back to MOST_MEMBERS rather than
     * throwing. A tie at the top still ends in a draw.
     */
    public static Tiebreak fromName(String name) {
        for (Tiebreak tiebreak : values()) {
            if (tiebreak.name.equals(name)) {
                return tiebreak;
            }
        }
        return MOST_MEMBERS;
    }
}
