/*
 * Lists the three round lifecycle states, each with a lower-case serialized name that fromName
 * maps back to its state.
 */
package com.solbelia.core.game;

import net.minecraft.util.StringRepresentable;

public enum GameManagerState implements StringRepresentable {
    /** Not running. */
    IDLE("idle"),
    /** A phase is active. */
    RUNNING("running"),
    /** The round has ended. */
    ENDED("ended");

    private final String name;

    GameManagerState(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static GameManagerState fromName(String name) {
        for (GameManagerState state : values()) {
            if (state.name.equals(name)) {
                return state;
            }
        }
        // A name matching no state, including null, falls back to IDLE, so an unreadable saved
        // value loads as not running.
        return IDLE;
    }
}
