package com.solbelia.core.link;

import java.util.Optional;

import net.minecraft.core.BlockPos;

/**
 * A block entity that displays region-derived state and so must be told when that state moves.
 */
public interface MarkerSyncTarget {

    /**
     * Applies the answer a {@link MarkerPairing} gives for this marker.
     *
     * @param partner the marker this one pairs with. Absent when this marker is unpaired.
     */
    void updateDerivedState(boolean paired, Optional<MarkerRegion> region, Optional<BlockPos> partner);

    /**
     * The partner pointer this marker itself carries, for the reconcile to treat as a hint that the pairing is intact.
     * Empty when the marker has none, which is always safe: the hint is optional, not the pairing.
     */
    default Optional<BlockPos> partnerHint() {
        // With no hint, a marker relies on the stored pairing and the distance pass. A hint only
        // counts if the partner points back at this marker.
        return Optional.empty();
    }
}
