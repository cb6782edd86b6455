package com.solbelia.core.scoreboard;

import net.minecraft.core.BlockPos;

/**
 * One custom-scoreboard block competing for the shared scoreboard, distilled to what selection needs.
 */
public record BoardCandidate(BlockPos pos, BoardActivation activation, int priority, boolean powered) {

    /** Whether this candidate is armed to drive the sidebar. */
    public boolean isActive() {
        // An ALWAYS board is active even when it is unpowered.
        return activation == BoardActivation.ALWAYS || powered;
    }
}
