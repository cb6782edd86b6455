package com.solbelia.core.mob;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * The arrangement of entries a spawner spawns on one cycle.
 *
 * <p>The result never holds more than {@code limit} entries.
 */
public final class SpawnPlan {

    private SpawnPlan() {
    }

    /**
     * The entries one cycle spawns, in spawn order.
     *
     * @param cycleIndex whichever counter the caller advances once per cycle; only {@code CYCLE} reads it
     */
    public static <T> List<T> plan(List<T> entries, SpawnMode mode, int count, int cycleIndex,
                            RandomSource random, int limit) {
        // An empty table, a non-positive count or a non-positive limit all give an empty plan.
        if (entries.isEmpty() || count <= 0 || limit <= 0) {
            return List.of();
        }
        // The starting capacity is capped at 64, so a huge limit does not preallocate a huge list.
        List<T> plan = new ArrayList<>(Math.min(limit, 64));
        switch (mode) {
            // Stop as soon as the limit is reached.
            case ALL -> {
                // For example, entries [a, b] with count 3 and limit 5 give a, b, a, b, a.
                for (int i = 0; i < count && plan.size() < limit; i++) {
                    for (T entry : entries) {
                        if (plan.size() == limit) break;
                        plan.add(entry);
                    }
                }
            }
            case RANDOM -> {
                for (int i = 0; i < count && plan.size() < limit; i++) {
                    // Draws one random number per mob, and the same entry may be drawn more than
                    // once.
                    plan.add(entries.get(random.nextInt(entries.size())));
                }
            }
            case CYCLE -> {
                // floorMod keeps the index in range when the counter is negative.
                T entry = entries.get(Math.floorMod(cycleIndex, entries.size()));
                for (int i = 0; i < count && plan.size() < limit; i++) {
                    plan.add(entry);
                }
            }
        }
        // The result is unmodifiable, and a null entry makes List.copyOf throw.
        return List.copyOf(plan);
    }

}
