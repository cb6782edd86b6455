package com.solbelia.core.reward;

import net.minecraft.util.RandomSource;

/**
 * One weighted draw over prize slots: slot i comes up with probability w[i] / sum(w). Negative
 * weights count as 0.
 */
public final class WeightedPrizeDraw {
    private WeightedPrizeDraw() {
    }

    /** The drawn index, or -1 when no slot has a positive weight. */
    public static int draw(int[] weights, RandomSource random) {
        // Summed as a long, so many large weights cannot overflow.
        long total = 0L;
        for (int weight : weights) {
            total += Math.max(0, weight);
        }
        if (total <= 0L) {
            return -1;
        }
        // floorMod keeps a negative random value in 0..total-1.
        long roll = Math.floorMod(random.nextLong(), total);
        for (int i = 0; i < weights.length; i++) {
            roll -= Math.max(0, weights[i]);
            if (roll < 0L) {
                return i;
            }
        }
        // Not reached: the roll is below the total, so some slot takes it.
        return -1;
    }
}
