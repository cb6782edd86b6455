package com.solbelia.core.scoreboard;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

/**
 * What a {@link ScoreboardLine} displays after its label.
 */
public enum LineValue implements StringRepresentable {
    /** Label only. */
    NONE("none"),
    /** The size of the viewer's team. */
    TEAM_COUNT("team_count"),
    /** The viewer's own team, by name. */
    TEAM_NAME("team_name"),
    /** The round clock. Refreshed faster than other values. */
    CLOCK("clock"),
    /** The line objective's value. */
    OBJECTIVE("objective"),
    /**
     * One row per player, ranked by the line's objective.
     */
    PLAYER_SCORES("player_scores");

    private final String name;

    LineValue(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** True when [ScoreboardLine#color] picks what the value is shown for. */
    public boolean usesColorAsSelector() {
        // Only these values read the colour as a selector; the others treat it as render colour
        // only.
        return this == TEAM_COUNT || this == TEAM_NAME || this == CLOCK;
    }

    /// True when the line names an objective - its value, or the objective ranking player rows.
    public boolean usesObjective() {
        // A line with one of these values reads effectiveObjective.
        return this == OBJECTIVE || this == PLAYER_SCORES;
    }

    /** True when the value must be refreshed at the fast rate. */
    public boolean needsFastRefresh() {
        // RefreshRate switches the whole board to the fast rate if any line returns true here.
        return this == CLOCK;
    }

    /// True when the line occupies several board rows rather than one.
    public boolean expandsToManyRows() {
        // Only PLAYER_SCORES spans several rows, so it is the only value that uses more than one
        // sort value.
        return this == PLAYER_SCORES;
    }

    /**
     * Matching is exact and case-sensitive; an unknown or null name becomes NONE.
     */
    public static LineValue fromName(@Nullable String name) {
        if (name != null) {
            for (LineValue value : values()) {
                if (value.name.equals(name)) return value;
            }
        }
        return NONE;
    }
}
