package com.solbelia.core.link;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

/**
 * Keeps the marker blocks' derived pairing state in step with the index.
 *
 * <p>Each recompute reconciles one colour's current markers and pushes the result to every loaded marker of that
 * colour, so only the markers of the colour that changed are touched.
 */
public final class MarkerSyncService {

    private MarkerSyncService() {
    }

    /** Reconciles {@code colour} and pushes the resulting pairing out to that colour's loaded markers. */
    public static void recompute(ServerLevel level, ResourceLocation markerType, int colour) {
        LinkIndex index = LinkIndex.get(level);
        // query() prunes markers whose block is gone in loaded chunks, so removed markers drop out
        // before pairing.
        List<BlockPos> positions = index.query(level, colour, markerType);
        // Hints are read here, before the loop below overwrites each marker's derived state.
        MarkerPairing pairing = index.pairing(colour, positions, partnerHints(level, positions));
        for (BlockPos pos : positions) {
            // Markers in unloaded chunks keep their old state but still take part in the pairing
            // through the index.
            if (!level.isLoaded(pos)) {
                continue;
            }
            // Block entities that are not MarkerSyncTarget are skipped without error.
            if (level.getBlockEntity(pos) instanceof MarkerSyncTarget target) {
                target.updateDerivedState(
                        pairing.isPaired(pos), pairing.regionOf(pos), Optional.ofNullable(pairing.partners().get(pos)));
            }
        }
    }

    /**
     * Collects the partner pointers the loaded markers carry themselves, for the reconcile to use as hints.
     */
    public static Map<BlockPos, BlockPos> partnerHints(ServerLevel level, List<BlockPos> positions) {
        Map<BlockPos, BlockPos> hints = new HashMap<>();
        for (BlockPos pos : positions) {
            // Unloaded markers give no hint, so their pair can only be kept through the stored
            // pairing or re-made by distance.
            if (!level.isLoaded(pos) || !(level.getBlockEntity(pos) instanceof MarkerSyncTarget target)) {
                continue;
            }
            target.partnerHint().ifPresent(partner -> hints.put(pos, partner));
        }
        return hints;
    }
}
