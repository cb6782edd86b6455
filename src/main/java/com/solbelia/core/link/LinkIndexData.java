/*
 * Holds block positions for each colour, grouped by block type id, plus a symmetric map of marker
 * partners for each colour, and converts both to and from NBT. The mutators add, remove and
 * setMarkerPairs each report whether anything changed, and LinkIndex uses that answer to decide
 * when to mark its saved data dirty. Empty position sets and empty colours are pruned on removal,
 * so colors(), typesFor() and isEmpty() only see keys that still hold positions. save() writes two
 * lists that load() reads back through the same mutators.
 */
package com.solbelia.core.link;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * The in-memory shape of the link index. Holds a two-level map of {@code colour -> (type -> LinkedHashSet<pos>)}
 * plus, per colour, how the {@code marker} blocks pair up into regions.
 *
 * <p>{@link LinkIndex} (the {@link net.minecraft.world.level.saveddata.SavedData}) wraps one of these for storage
 * and dirty-tracking.
 */
public final class LinkIndexData {

    /**
     * These are NBT keys. KEY_COLOR and KEY_PAIR_COLOR share the string "Color" but live in
     * different compounds, so they do not collide.
     */
    private static final String KEY_COLORS = "Colors";
    private static final String KEY_COLOR = "Color";
    private static final String KEY_TYPES = "Types";
    private static final String KEY_TYPE = "Type";
    private static final String KEY_POSITIONS = "Positions";
    private static final String KEY_PAIRS = "MarkerPairs";
    private static final String KEY_PAIR_COLOR = "Color";
    private static final String KEY_PAIR_POSITIONS = "Pairs";

    // LinkedHashSet preserves insertion order so a query is deterministic, and ignores duplicate positions.
    private final Map<Integer, Map<ResourceLocation, LinkedHashSet<BlockPos>>> byColor = new HashMap<>();

    /** The resolved pairing per colour, as symmetric partner pointers. Absent = unresolved; see {@link RegionResolver}. */
    private final Map<Integer, Map<BlockPos, BlockPos>> markerPairs = new HashMap<>();

    /**
     * Starts empty, and load() fills one of these through add and setMarkerPairs.
     */
    public LinkIndexData() {
    }

    /** @return {@code true} if the index actually changed. */
    public boolean add(int colour, ResourceLocation type, BlockPos pos) {
        // An immutable copy is stored so that a caller's mutable position changing later cannot
        // alter the key. LinkedHashSet.add returns false for a duplicate, which makes a repeated
        // add a no-op.
        return byColor.computeIfAbsent(colour, c -> new HashMap<>())
                .computeIfAbsent(type, t -> new LinkedHashSet<>())
                .add(pos.immutable());
    }

    /** @return {@code true} if the index actually changed. */
    public boolean remove(int colour, ResourceLocation type, BlockPos pos) {
        Map<ResourceLocation, LinkedHashSet<BlockPos>> byType = byColor.get(colour);
        if (byType == null) {
            return false;
        }
        LinkedHashSet<BlockPos> set = byType.get(type);
        if (set == null) {
            return false;
        }
        // The lookup uses an immutable copy, the same form add stored.
        boolean removed = set.remove(pos.immutable());
        // Emptied sets and colour maps are dropped so that get, colors and typesFor never expose
        // empty containers.
        if (set.isEmpty()) {
            byType.remove(type);
        }
        if (byType.isEmpty()) {
            byColor.remove(colour);
        }
        return removed;
    }

    /**
     * Returns an immutable snapshot in insertion order, so callers can hold it while the index
     * changes underneath.
     */
    public List<BlockPos> get(int colour, ResourceLocation type) {
        Map<ResourceLocation, LinkedHashSet<BlockPos>> byType = byColor.get(colour);
        if (byType == null) {
            return List.of();
        }
        LinkedHashSet<BlockPos> set = byType.get(type);
        if (set == null) {
            return List.of();
        }
        return List.copyOf(set);
    }

    /**
     * This is a read-only view backed by the live map, so it reflects later changes, and iterating
     * it while calling add or remove may throw ConcurrentModificationException.
     */
    public Set<Integer> colors() {
        return Collections.unmodifiableSet(byColor.keySet());
    }

    public Set<ResourceLocation> typesFor(int colour) {
        Map<ResourceLocation, LinkedHashSet<BlockPos>> byType = byColor.get(colour);
        return byType == null ? Set.of() : Collections.unmodifiableSet(byType.keySet());
    }

    /** The resolved pairing per colour, as symmetric partner pointers. Absent = unresolved; see {@link RegionResolver}. */
    public Map<BlockPos, BlockPos> markerPairs(int colour) {
        // A colour with no stored pairing yields an empty read-only map rather than null.
        return Collections.unmodifiableMap(markerPairs.getOrDefault(colour, Map.of()));
    }

    /** @return {@code true} if the stored pairing actually changed. */
    public boolean setMarkerPairs(int colour, Map<BlockPos, BlockPos> pairs) {
        Map<BlockPos, BlockPos> existing = markerPairs.get(colour);
        // An empty pairing clears the colour, and the call returns true only if a pairing was
        // stored before.
        if (pairs.isEmpty()) {
            return existing != null && markerPairs.remove(colour) != null;
        }
        // Map equality compares entries, so storing {a->b, b->a} a second time returns false and
        // leaves LinkIndex clean.
        if (pairs.equals(existing)) {
            return false;
        }
        // Kept as an immutable copy so later edits to the caller's map cannot leak in.
        markerPairs.put(colour, Map.copyOf(pairs));
        return true;
    }

    /**
     * Only positions count here, so a colour that has marker pairs but no positions still reads as
     * empty.
     */
    public boolean isEmpty() {
        return byColor.isEmpty();
    }

    public CompoundTag save() {
        ListTag colorList = new ListTag();
        byColor.forEach((colour, byType) -> {
            CompoundTag colorTag = new CompoundTag();
            colorTag.putInt(KEY_COLOR, colour);
            ListTag typeList = new ListTag();
            byType.forEach((type, positions) -> {
                CompoundTag typeTag = new CompoundTag();
                typeTag.putString(KEY_TYPE, type.toString());
                // Positions are written in insertion order, so load re-adds them in that same
                // order.
                long[] encoded = new long[positions.size()];
                int i = 0;
                for (BlockPos pos : positions) {
                    encoded[i++] = pos.asLong();
                }
                typeTag.put(KEY_POSITIONS, new LongArrayTag(encoded));
                typeList.add(typeTag);
            });
            colorTag.put(KEY_TYPES, typeList);
            colorList.add(colorTag);
        });

        ListTag pairList = new ListTag();
        markerPairs.forEach((colour, partners) -> {
            CompoundTag pairTag = new CompoundTag();
            pairTag.putInt(KEY_PAIR_COLOR, colour);
            // Each entry becomes two longs, key then value, so a symmetric pair is written from
            // both ends; for example, {a->b, b->a} becomes [a, b, b, a].
            long[] flat = new long[partners.size() * 2];
            int i = 0;
            for (Map.Entry<BlockPos, BlockPos> pair : partners.entrySet()) {
                flat[i++] = pair.getKey().asLong();
                flat[i++] = pair.getValue().asLong();
            }
            pairTag.put(KEY_PAIR_POSITIONS, new LongArrayTag(flat));
            pairList.add(pairTag);
        });

        CompoundTag root = new CompoundTag();
        root.put(KEY_COLORS, colorList);
        root.put(KEY_PAIRS, pairList);
        return root;
    }

    public static LinkIndexData load(CompoundTag root) {
        LinkIndexData out = new LinkIndexData();
        // getList returns an empty list when the key is absent or holds another type, so a tag
        // without it loads as an empty index.
        ListTag colorList = root.getList(KEY_COLORS, Tag.TAG_COMPOUND);
        for (int i = 0; i < colorList.size(); i++) {
            CompoundTag colorTag = colorList.getCompound(i);
            int colour = colorTag.getInt(KEY_COLOR);
            ListTag typeList = colorTag.getList(KEY_TYPES, Tag.TAG_COMPOUND);
            for (int j = 0; j < typeList.size(); j++) {
                CompoundTag typeTag = typeList.getCompound(j);
                ResourceLocation type = ResourceLocation.tryParse(typeTag.getString(KEY_TYPE));
                if (type == null) {
                    // Skip entries whose type id does not parse.
                    continue;
                }
                long[] encoded = typeTag.getLongArray(KEY_POSITIONS);
                for (long raw : encoded) {
                    // Going through add deduplicates positions and rebuilds the nested maps.
                    out.add(colour, type, BlockPos.of(raw));
                }
            }
        }
        ListTag pairList = root.getList(KEY_PAIRS, Tag.TAG_COMPOUND);
        for (int i = 0; i < pairList.size(); i++) {
            CompoundTag pairTag = pairList.getCompound(i);
            long[] flat = pairTag.getLongArray(KEY_PAIR_POSITIONS);
            Map<BlockPos, BlockPos> partners = new HashMap<>(flat.length);
            // Steps two longs at a time, and the j + 1 bound drops a trailing unmatched long; a
            // length of 5 reads pairs at 0 and 2 and ignores index 4.
            for (int j = 0; j + 1 < flat.length; j += 2) {
                partners.put(BlockPos.of(flat[j]), BlockPos.of(flat[j + 1]));
            }
            // A later entry for the same colour wins: a non-empty one replaces the earlier pairing
            // and an empty one clears it.
            out.setMarkerPairs(pairTag.getInt(KEY_PAIR_COLOR), partners);
        }
        return out;
    }
}
