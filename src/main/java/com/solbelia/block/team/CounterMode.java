/*
 * Enumerates four comparison modes, each carrying the lowercase string that getSerializedName
 * returns as its serialized form.
 */
package com.solbelia.block.team;

import net.minecraft.util.StringRepresentable;

/** Comparison modes of the team counter. */
public enum CounterMode implements StringRepresentable {
    RAW("raw"),
    EQUALS("equals"),
    AT_LEAST("at_least"),
    AT_MOST("at_most");

    private final String name;

    CounterMode(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
