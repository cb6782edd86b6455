package com.solbelia.core.scoreboard;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

// The built-in stats a scoreboard line can show, or NONE for no stat. Each picked stat names the
// vanilla criterion that tracks it and the objective it is backed by.
public enum StatKind implements StringRepresentable {
    NONE("none", null, null),
    PLAYER_KILLS("player_kills", "playerKillCount", "mgr_kills"),
    DEATHS("deaths", "deathCount", "mgr_deaths"),
    TOTAL_KILLS("total_kills", "totalKillCount", "mgr_total_kills"),
    HEALTH("health", "health", "mgr_health"),
    FOOD("food", "food", "mgr_food"),
    ARMOR("armor", "armor", "mgr_armor"),
    AIR("air", "air", "mgr_air");

    private final String name;
    @Nullable
    private final String criterion;
    /** The vanilla objective this stat is backed by; null for NONE. */
    @Nullable
    private final String objective;

    StatKind(final String name, @Nullable final String criterion, @Nullable final String objective) {
        this.name = name;
        this.criterion = criterion;
        this.objective = objective;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** The vanilla criterion tracking this value, or null for {@link #NONE}. */
    @Nullable
    public String criterion() {
        return criterion;
    }

    /** The vanilla objective this stat is backed by, or null for {@link #NONE}. */
    @Nullable
    public String objectiveName() {
        return objective;
    }

    /**
     * True for every kind but NONE, which is also the only kind whose criterion and objective are
     * null.
     */
    public boolean isPicked() {
        return this != NONE;
    }

    /** Lang key of this kind's label. */
    public String translationKey() {
        // The key is built from the serialized name, so changing a name string changes both the
        // stored value and the lang key.
        return "minigames_rewired.screen.scoreboard.stat." + name;
    }

    /**
     * A null or unknown name decodes to NONE instead of failing. Matching is exact and
     * case-sensitive against the serialized name.
     */
    public static StatKind fromName(@Nullable final String name) {
        if (name != null) {
            for (final StatKind value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
        }
        return NONE;
    }
}
