package com.solbelia.core.scoreboard;

import com.solbelia.core.color.HexColor;

/**
 * One line of a custom scoreboard: a label of arbitrary text plus what follows it.
 *
 * @param label   the authored text; may be JSON or empty, trimmed when too long
 * @param value   what to render after the label
 * @param color   RGB, used both as render colour and as selector input for context-driven values
 * @param objective vanilla objective to read; empty for the context-driven values
 * @param holder    score holder string
 * @param stat      stat to read ({@link StatKind#NONE} for none)
 * @param secondStat second stat of a first/second pair, shown after {@link LineFormat#STAT_SEPARATOR}
 */
public record ScoreboardLine(String label, LineValue value, int color, String objective, String holder,
                             StatKind stat, StatKind secondStat) {

    /** Upper bound on authored label size. */
    public static final int MAX_LABEL = 8000;

    /** Upper bound on an objective or holder name. */
    public static final int MAX_ID = 32;

    /** A fresh, empty line with no value bound. */
    public static ScoreboardLine blank() {
        // The blank line starts white, with no objective, holder or stats.
        return new ScoreboardLine("", LineValue.NONE, 0xFFFFFF, "", "", StatKind.NONE, StatKind.NONE);
    }

    /**
     * The objective that actually backs this line's value.
     *
     * <p>A line that picks a stat reads that stat's objective; otherwise the line's own [objective].
     */
    public String effectiveObjective() {
        // When a stat is picked, the line's own objective field is ignored.
        return stat.isPicked() ? stat.objectiveName() : objective;
    }

    public ScoreboardLine withLabel(String newLabel) {
        // None of the with* copies sanitize their input; call sanitized before rendering.
        return new ScoreboardLine(newLabel, value, color, objective, holder, stat, secondStat);
    }

    public ScoreboardLine withValue(LineValue newValue) {
        return new ScoreboardLine(label, newValue, color, objective, holder, stat, secondStat);
    }

    public ScoreboardLine withColor(int newColor) {
        return new ScoreboardLine(label, value, newColor, objective, holder, stat, secondStat);
    }

    public ScoreboardLine withObjective(String newObjective) {
        return new ScoreboardLine(label, value, color, newObjective, holder, stat, secondStat);
    }

    public ScoreboardLine withHolder(String newHolder) {
        return new ScoreboardLine(label, value, color, objective, newHolder, stat, secondStat);
    }

    /// Returns this line with a different `stat`.
    public ScoreboardLine withStat(StatKind newStat) {
        return new ScoreboardLine(label, value, color, objective, holder, newStat, secondStat);
    }

    /// Returns this line with a different `secondStat`.
    public ScoreboardLine withSecondStat(StatKind newSecondStat) {
        return new ScoreboardLine(label, value, color, objective, holder, stat, newSecondStat);
    }

    /**
     * Bounds the label, objective and holder, clamps the colour and replaces missing values with
     * their defaults.
     */
    public ScoreboardLine sanitized() {
        // A missing value or stat becomes NONE, so later switches never see null.
        LineValue safeValue = value == null ? LineValue.NONE : value;
        StatKind safeStat = stat == null ? StatKind.NONE : stat;
        return new ScoreboardLine(
                trim(label, MAX_LABEL),
                safeValue,
                HexColor.clamp(color),
                trim(objective, MAX_ID),
                trim(holder, MAX_ID),
                safeStat,
                // A second stat is only kept on a player-scores line that picks a first stat.
                safeStat.isPicked() && safeValue == LineValue.PLAYER_SCORES && secondStat != null
                        ? secondStat : StatKind.NONE);
    }

    private static String trim(String text, int max) {
        String safe = text == null ? "" : text;
        // The cut is by char count; for example, a 40-char objective keeps its first 32 chars. A
        // null field becomes empty.
        return safe.length() > max ? safe.substring(0, max) : safe;
    }
}
