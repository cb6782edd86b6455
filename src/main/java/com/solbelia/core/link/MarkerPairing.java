package com.solbelia.core.link;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;

/**
 * The state of an index once every {@code marker} of one colour has been paired off.
 *
 * <p>Pure data -- the resolution itself is {@link RegionResolver}. This is what gets pushed out to the markers, so
 * a marker can answer questions about its own pairing locally.
 *
 * @param partners       each paired marker mapped to its partner, symmetric -- {@code partners.get(a) == b}
 *                       if and only if {@code partners.get(b) == a}. Unpaired markers are absent.
 * @param regions        the distinct regions, one per pair.
 * @param regionByMarker each paired marker mapped to its region. Unpaired markers are absent.
 */
public record MarkerPairing(
        Map<BlockPos, BlockPos> partners,
        List<MarkerRegion> regions,
        Map<BlockPos, MarkerRegion> regionByMarker
) {

    /**
     * Copies make the record immutable; Map.copyOf and List.copyOf also reject null elements.
     */
    public MarkerPairing {
        partners = Map.copyOf(partners);
        regions = List.copyOf(regions);
        regionByMarker = Map.copyOf(regionByMarker);
    }

    public static MarkerPairing empty() {
        return new MarkerPairing(Map.of(), List.of(), Map.of());
    }

    /**
     * Derives the regions and the per-marker index from bare partner pointers.
     *
     * <p>Both ends of every pair appear as keys, so a seen-set makes sure each pair yields exactly one region.
     */
    public static MarkerPairing fromPartners(Map<BlockPos, BlockPos> partners) {
        // Sized for one region per two keys, since both ends of a pair appear as keys.
        List<MarkerRegion> regions = new ArrayList<>(partners.size() / 2);
        Map<BlockPos, MarkerRegion> regionByMarker = new HashMap<>(partners.size());
        Set<BlockPos> seen = new HashSet<>();
        for (Map.Entry<BlockPos, BlockPos> entry : partners.entrySet()) {
            BlockPos marker = entry.getKey();
            BlockPos partner = entry.getValue();
            // The && short-circuits, so a marker already seen is skipped without marking its
            // partner. If the map is not symmetric, e.g. a->b and c->b, only the entry iterated
            // first gets a region, while partners still holds both entries.
            if (seen.add(marker) && seen.add(partner)) {
                MarkerRegion region = new MarkerRegion(marker, partner);
                regions.add(region);
                regionByMarker.put(marker, region);
                regionByMarker.put(partner, region);
            }
        }
        // The regions list follows HashMap iteration order, so its order is not defined.
        return new MarkerPairing(partners, regions, regionByMarker);
    }

    public boolean isPaired(BlockPos marker) {
        return regionByMarker.containsKey(marker);
    }

    public Optional<MarkerRegion> regionOf(BlockPos marker) {
        return Optional.ofNullable(regionByMarker.get(marker));
    }
}
