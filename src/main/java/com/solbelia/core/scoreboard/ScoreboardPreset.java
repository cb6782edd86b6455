package com.solbelia.core.scoreboard;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.StringRepresentable;

/**
 * Ready-made sidebar layouts a builder applies with one click instead of hand-assembling lines.
 *
 * <p>Adding a preset is adding one enum entry.
 */
public enum ScoreboardPreset implements StringRepresentable {
    /** Per-player kills with deaths beside them. */
    KILLS_AND_DEATHS("kills_and_deaths") {
        @Override
        public List<ScoreboardLine> lines() {
            // A label-only heading followed by a player-scores line pairing kills with deaths.
            return List.of(heading("Kills / Deaths"),
                    new ScoreboardLine("", LineValue.PLAYER_SCORES, 0xFFFFFF, "", "",
                            StatKind.PLAYER_KILLS, StatKind.DEATHS));
        }
    },

    /** Everyone's health, one row each. */
    HEALTH("health") {
        @Override
        public List<ScoreboardLine> lines() {
            // Health is a single stat, so the second stat is NONE.
            return List.of(heading("Health"),
                    new ScoreboardLine("", LineValue.PLAYER_SCORES, 0xFFFFFF, "", "",
                            StatKind.HEALTH, StatKind.NONE));
        }
    },

    /** The round clock - a single line. */
    ROUND_TIMER("round_timer") {
        @Override
        public List<ScoreboardLine> lines() {
            return List.of(new ScoreboardLine("Time", LineValue.CLOCK, 0xFFFFFF, "", "",
                    StatKind.NONE, StatKind.NONE));
        }
    },

    /** The viewer's team size - a single line. */
    TEAM_COUNT("team_count") {
        @Override
        public List<ScoreboardLine> lines() {
            return List.of(new ScoreboardLine("Players", LineValue.TEAM_COUNT, 0xFFFFFF, "", "",
                    StatKind.NONE, StatKind.NONE));
        }
    };

    private final String name;

    ScoreboardPreset(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** The translation key naming this preset in the UI. */
    public String translationKey() {
        // The key is built from the serialized name, so renaming a preset's name also changes its
        // translation key.
        return "minigames_rewired.screen.scoreboard.preset." + name;
    }

    /** The lines this preset inserts. */
    public abstract List<ScoreboardLine> lines();

    /**
     * A heading is a label-only line in white.
     */
    private static ScoreboardLine heading(String text) {
        return new ScoreboardLine(text, LineValue.NONE, 0xFFFFFF, "", "", StatKind.NONE, StatKind.NONE);
    }

    /** [existing] followed by this preset's lines, stopping once [maxLines] lines are reached. */
    public List<ScoreboardLine> appendTo(List<ScoreboardLine> existing, int maxLines) {
        // The input list is copied and never modified.
        List<ScoreboardLine> out = new ArrayList<>(existing);
        for (ScoreboardLine line : lines()) {
            // For example, with 9 existing lines and maxLines 10, KILLS_AND_DEATHS adds only its
            // heading. A list already at or over maxLines is returned unchanged, not cut.
            if (out.size() >= maxLines) break;
            out.add(line);
        }
        // The result is unmodifiable, and a null line in the existing list throws here.
        return List.copyOf(out);
    }
}
