package com.solbelia.core.link;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Pairs the {@code marker} blocks of one colour into {@link MarkerRegion}s.
 *
 * <p>The pairing is produced by three rules, in strict precedence:
 * <ol>
 *   <li><b>Carried pointers, when both ends agree.</b> Both markers must still be present and point at each
 *       other.</li>
 *   <li><b>The stored pairing.</b> A pair survives only if both ends are still present, neither is already paired,
 *       and the stored partners are still each other.</li>
 *   <li><b>Nearest.</b> Only for markers neither rule paired. With an odd count, one marker stays unpaired.</li>
 * </ol>
 */
public final class RegionResolver {

    private RegionResolver() {
    }

    public static MarkerPairing reconcile(Map<BlockPos, BlockPos> storedPairs, List<BlockPos> markers) {
        return reconcile(storedPairs, Map.of(), markers);
    }

    /**
     * @param carried pointers each marker reports on itself. Consulted before the stored pairing.
     */
    public static MarkerPairing reconcile(
            Map<BlockPos, BlockPos> storedPairs,
            Map<BlockPos, BlockPos> carried,
            List<BlockPos> markers
    ) {
        // With no markers there is nothing to pair; LinkIndex.pairing then drops the stored
        // pairing for this colour.
        if (markers.isEmpty()) {
            return MarkerPairing.empty();
        }
        Map<BlockPos, BlockPos> partners = new HashMap<>(markers.size());
        // contains() on this list is a linear scan, so each pass is quadratic in the marker count.
        List<BlockPos> remaining = List.copyOf(markers);

        // First pass: a carried pair holds only if BOTH ends still report it and both are present.
        for (BlockPos marker : remaining) {
            // Skips markers already paired as the partner of an earlier marker in this pass.
            if (partners.containsKey(marker)) {
                continue;
            }
            BlockPos partner = carried.get(marker);
            if (partner == null || partner.equals(marker)) {
                continue;
            }
            // Needs the pointer back: a->b with b->a pairs them, but a->b with b->c leaves a
            // unpaired here.
            if (!remaining.contains(partner) || !marker.equals(carried.get(partner))) {
                continue;
            }
            partners.put(marker, partner);
            partners.put(partner, marker);
        }

        // Second pass: fall back to the pairing stored in the index.
        for (BlockPos marker : remaining) {
            if (partners.containsKey(marker)) {
                continue;
            }
            BlockPos partner = storedPairs.get(marker);
            if (partner == null || partner.equals(marker)) {
                continue;
            }
            // A partner already claimed by a carried pair loses its stored pair, so carried
            // pointers win over the index.
            if (!remaining.contains(partner) || partners.containsKey(partner)) {
                continue;
            }
            if (!marker.equals(storedPairs.get(partner))) {
                continue;
            }
            partners.put(marker, partner);
            partners.put(partner, marker);
        }

        // Third pass: pair the markers neither pass held by distance.
        List<BlockPos> unpaired = new ArrayList<>();
        for (BlockPos marker : remaining) {
            if (!partners.containsKey(marker)) {
                unpaired.add(marker);
            }
        }
        // Pairs made here are stored by the caller, so the second pass keeps them next time while
        // both markers remain.
        pairUp(unpaired, partners);
        return MarkerPairing.fromPartners(partners);
    }

    /** Greedy nearest-neighbour matching: in order, each marker to its closest later unmatched marker. */
    private static void pairUp(List<BlockPos> unpaired, Map<BlockPos, BlockPos> partners) {
        int count = unpaired.size();
        boolean[] taken = new boolean[count];
        // Greedy, not optimal. With markers at x = 0, 5, 6 in that order, 0 takes 5 (distance
        // squared 25) and 6 stays unpaired, even though 5 and 6 are closer.
        for (int i = 0; i < count; i++) {
            if (taken[i]) {
                continue;
            }
            BlockPos here = unpaired.get(i);
            int nearest = -1;
            double nearestDistance = Double.MAX_VALUE;
            for (int j = i + 1; j < count; j++) {
                if (taken[j]) {
                    continue;
                }
                // Squared distance keeps the same ordering without a square root. Strict < makes
                // ties go to the earlier marker.
                double distance = here.distSqr(unpaired.get(j));
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = j;
                }
            }
            // Every later marker is already taken, so this one stays unpaired; that can happen at
            // most once.
            if (nearest < 0) {
                continue;
            }
            BlockPos partner = unpaired.get(nearest);
            taken[i] = true;
            taken[nearest] = true;
            partners.put(here, partner);
            partners.put(partner, here);
        }
    }
}
