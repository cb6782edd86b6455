/*
 * Holds a round's position (lifecycle state, phase index, ticks left in the phase and winner
 * colors) and writes it to and reads it back from an NBT compound under four fixed keys, with load
 * reversing save.
 */
package com.solbelia.core.game;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/** Serializable round state. */
public record RoundState(GameManagerState state, int phaseIndex, int phaseTicksRemaining, Set<Integer> winners) {
    private static final String KEY_STATE = "State";
    private static final String KEY_INDEX = "PhaseIndex";
    private static final String KEY_TICKS = "PhaseTicks";
    private static final String KEY_WINNERS = "Winners";

    public RoundState {
        // Set.copyOf makes the winner set immutable, so later changes to the caller's set cannot
        // leak into the record; it also rejects null elements.
        winners = Set.copyOf(winners);
    }

    public static RoundState idle() {
        return new RoundState(GameManagerState.IDLE, 0, 0, Set.of());
    }

    /** The phase indicator's redstone analog: zero when not running, else {@code 1 + phaseIndex} capped at 15. */
    public int phaseAnalog() {
        // For example, RUNNING at phaseIndex 2 gives 3, and phaseIndex 20 gives 15, the strongest
        // redstone signal.
        return state == GameManagerState.RUNNING ? Math.min(15, phaseIndex + 1) : 0;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString(KEY_STATE, state.getSerializedName());
        tag.putInt(KEY_INDEX, phaseIndex);
        tag.putInt(KEY_TICKS, phaseTicksRemaining);
        tag.putIntArray(KEY_WINNERS, winners.stream().mapToInt(Integer::intValue).toArray());
        return tag;
    }

    public static RoundState load(CompoundTag tag) {
        Set<Integer> winners = new java.util.LinkedHashSet<>();
        for (int color : tag.getIntArray(KEY_WINNERS)) {
            winners.add(color);
        }
        // A missing or unrecognised State string loads as IDLE through fromName.
        return new RoundState(
                GameManagerState.fromName(tag.getString(KEY_STATE)),
                tag.getInt(KEY_INDEX),
                tag.getInt(KEY_TICKS),
                winners);
    }
}
