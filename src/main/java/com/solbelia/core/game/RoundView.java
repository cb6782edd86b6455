package com.solbelia.core.game;

import java.util.List;

/**
 * The live facts a round reads during a transition or an evaluation: who the contenders are, how many live
 * members each holds, and each contender's objective score. The engine reasons over these three reads
 * instead of the world.
 */
public interface RoundView {
    /** The contender colors. */
    List<Integer> contenders();

    /** Live members a contender holds right now; zero means eliminated. */
    int liveMemberCount(int color);

    /** A contender's score on {@code objective}. */
    int objectiveScore(String objective, int color);
}
