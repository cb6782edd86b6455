package com.solbelia.block.team;

import net.minecraft.util.StringRepresentable;

/** How the {@link TeamAssignerBlockEntity} applies the detected players to its team-colour. */
public enum AssignerMode implements StringRepresentable {
    /**
     * ADD joins each player to the assigner's colour and REMOVE makes them leave it.
     */
    ADD("add"),
    REMOVE("remove");

    private final String name;

    AssignerMode(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
