package com.solbelia.core.link;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-dimension index of {@link BlockPos}s grouped by {@code (colour, blockTypeId)}.
 * Backed by vanilla saved data -- changes mark it dirty so Minecraft saves it.
 *
 * <p>Stale entries are filtered lazily: a checked query returns the recorded positions but also prunes any in
 * loaded chunks that no longer hold the expected block.
 */
public final class LinkIndex extends SavedData {

    public static final String FILE_ID = "minigames_rewired_link_index";

    /**
     * The null data-fix type means stored data is loaded as-is, with no format upgrade.
     */
    private static final SavedData.Factory<LinkIndex> FACTORY =
            new SavedData.Factory<>(LinkIndex::new, LinkIndex::load, null);

    private final LinkIndexData data;

    private LinkIndex() {
        this.data = new LinkIndexData();
    }

    private LinkIndex(LinkIndexData data) {
        this.data = data;
    }

    public static LinkIndex get(ServerLevel level) {
        // One instance per dimension, cached in that level's data storage; it is loaded from disk
        // or created empty on first use.
        return level.getDataStorage().computeIfAbsent(FACTORY, FILE_ID);
    }

    private static LinkIndex load(CompoundTag tag, HolderLookup.Provider registries) {
        return new LinkIndex(LinkIndexData.load(tag));
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Ignores the passed-in tag and returns a fresh tag holding the whole index.
        return data.save();
    }

    /** Idempotent. No-op when the position is already recorded. */
    public void add(int color, ResourceLocation type, BlockPos pos) {
        if (data.add(color, type, pos)) {
            setDirty();
        }
    }

    /** Idempotent. Silent if the position is not currently recorded. */
    public void remove(int color, ResourceLocation type, BlockPos pos) {
        if (data.remove(color, type, pos)) {
            setDirty();
        }
    }

    /**
     * Returns the positions indexed for {@code (colour, type)}. Positions in loaded chunks whose block no longer
     * matches {@code type} are dropped and removed from the index; positions in unloaded chunks are kept. A
     * {@code type} that is not a registered block returns the raw recorded list without pruning.
     */
    public List<BlockPos> query(ServerLevel level, int colour, ResourceLocation type) {
        if (!BuiltInRegistries.BLOCK.containsKey(type)) {
            return data.get(colour, type);
        }
        Block expected = BuiltInRegistries.BLOCK.get(type);
        List<BlockPos> survivors = new ArrayList<>();
        List<BlockPos> stale = new ArrayList<>();
        for (BlockPos pos : data.get(colour, type)) {
            // Positions in unloaded chunks are kept unchecked, so a query never reads blocks from
            // chunks that are not loaded.
            if (!level.isLoaded(pos) || level.getBlockState(pos).is(expected)) {
                survivors.add(pos);
            } else {
                stale.add(pos);
            }
        }
        // Pruning goes through remove() so the index is marked dirty and the stale entries are
        // dropped on the next save.
        for (BlockPos pos : stale) {
            remove(colour, type, pos);
        }
        return survivors;
    }

    /**
     * No registry check, world check or pruning, so it may list positions whose block has since
     * changed.
     */
    public List<BlockPos> queryUnchecked(int colour, ResourceLocation type) {
        return data.get(colour, type);
    }

    /**
     * Reconciles the stored marker pairs against {@code current} -- the live {@code marker} blocks of one colour,
     * in insertion order -- persisting the result and returning it. See {@link RegionResolver}.
     */
    public MarkerPairing pairing(int color, List<BlockPos> current) {
        return pairing(color, current, Map.of());
    }

    /**
     * {@link #pairing(int, List)} with the markers' own carried partner pointers fed in as hints -- see
     * {@link RegionResolver#reconcile(java.util.Map, java.util.Map, List)} for what the hints are for.
     */
    public MarkerPairing pairing(int color, List<BlockPos> current, Map<BlockPos, BlockPos> hints) {
        // The previous stored pairs are read before being overwritten with the new result.
        MarkerPairing pairing = RegionResolver.reconcile(data.markerPairs(color), hints, current);
        // Marks dirty only when the pairing actually changed, so a recompute with no change does
        // not force a save.
        if (data.setMarkerPairs(color, pairing.partners())) {
            setDirty();
        }
        return pairing;
    }

    /**
     * The underlying index data, without dirty-tracking.
     */
    public LinkIndexData rawData() {
        // Changes made through this object skip setDirty, so they are not saved unless something
        // else marks the index dirty.
        return data;
    }
}
