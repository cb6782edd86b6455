/*
 * Names the two win conditions, last team standing and objective threshold, each with a lower-case
 * serialized name.
 */
package com.solbelia.core.game;

import net.minecraft.util.StringRepresentable;

public enum WinCondition implements StringRepresentable {
    LAST_TEAM_STANDING("last_team_standing"),
    OBJECTIVE_THRESHOLD("objective_threshold");

    private final String name;

    WinCondition(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
