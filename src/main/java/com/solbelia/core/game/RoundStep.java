package com.solbelia.core.game;

/** What one transition produced: the new state and whether a boundary or ended pulse fires. */
public record RoundStep(RoundState state, boolean boundaryPulse, boolean endedPulse) {}
