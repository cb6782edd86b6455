package com.solbelia.dust;

import net.minecraft.util.StringRepresentable;

public enum ComparatorMode implements StringRepresentable {
    MATCH("match"),  // rear colors/players ∩ either side → on
    FILTER("filter"); // rear contains the configured name/color → on

    private final String name;

    ComparatorMode(String name) {
        this.name = name;
    }

    /**
     * With only two modes, next() just alternates. A third constant would never be reached from
     * here.
     */
    public ComparatorMode next() {
        return this == MATCH ? FILTER : MATCH;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
