package com.solbelia.core.game;

import com.solbelia.core.clock.ClockTime;

import net.minecraft.util.Mth;

/**
 * One round phase: how long it runs and how it ends.
 *
 * <ul>
 *   <li>{@link PhaseMode#TIMED}: ends after {@code seconds} seconds.
 *   <li>{@link PhaseMode#HOLD}: runs until the next Start pulse; {@code seconds} is ignored.
 * </ul>
 *
 * <p>Records are immutable, so phase edits are made as copies via the {@code with*} methods.
 */
public record GamePhase(String name, PhaseMode mode, int seconds) {
    /** Maximum characters kept from {@link #name()}. */
    public static final int MAX_NAME = 32;

    /** Maximum phase length in {@link #seconds() seconds} — twenty-four hours. */
    public static final int MAX_SECONDS = 24 * 60 * 60;

    /** The length a fresh phase starts at. */
    public static final int DEFAULT_SECONDS = 30;

    /** A fresh, empty timed phase. */
    public static GamePhase blank() {
        return new GamePhase("", PhaseMode.TIMED, DEFAULT_SECONDS);
    }

    /**
     * Returns this phase with a trimmed name (length capped at {@link #MAX_NAME}), a non-null mode, and a
     * length clamped to {@code [0, }{@link #MAX_SECONDS}{@code ]}.
     */
    public GamePhase sanitized() {
        // A null name becomes empty. Trimming happens before the length cap, so leading spaces do
        // not use up the 32 characters.
        String cleanName = name == null ? "" : name.trim();
        if (cleanName.length() > MAX_NAME) {
            cleanName = cleanName.substring(0, MAX_NAME);
        }
        return new GamePhase(
                cleanName, mode == null ? PhaseMode.TIMED : mode, Mth.clamp(seconds, 0, MAX_SECONDS));
    }

    public int lengthTicks() {
        // There are 20 ticks per second: the default 30 s gives 600 ticks and HOLD gives 0. The
        // 86400 s cap gives 1,728,000, well inside int range.
        return mode == PhaseMode.TIMED ? seconds * ClockTime.TICKS_PER_SECOND : 0;
    }

    /**
     * The with methods do not sanitize. Call sanitized() after edits to keep the bounds.
     */
    public GamePhase withName(String newName) {
        return new GamePhase(newName, mode, seconds);
    }

    public GamePhase withMode(PhaseMode newMode) {
        return new GamePhase(name, newMode, seconds);
    }

    public GamePhase withSeconds(int newSeconds) {
        return new GamePhase(name, mode, newSeconds);
    }
}
