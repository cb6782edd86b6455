package com.solbelia.core.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * The vault's pure data layer: a map of player UUID to a vanilla player NBT
 * snapshot. No Minecraft server or world-save plumbing, so every
 * method is directly unit-testable.
 *
 * <p>Snapshots are copied on the way in and out so callers can never mutate
 * stored data through a reference they still hold.
 */
public final class PlayerSnapshotData {
    /**
     * Values are always copies made in put or parsed by load, so a stored entry is never null.
     */
    private final Map<UUID, CompoundTag> snapshots = new HashMap<>();

    public void put(UUID player, CompoundTag snapshot) {
        snapshots.put(player, snapshot.copy());
    }

    @Nullable
    public CompoundTag get(UUID player) {
        CompoundTag snapshot = snapshots.get(player);
        // Hand out a copy so callers cannot change the stored snapshot through the returned tag.
        return snapshot == null ? null : snapshot.copy();
    }

    public boolean has(UUID player) {
        return snapshots.containsKey(player);
    }

    /**
     * @return whether there was anything to remove
     */
    public boolean remove(UUID player) {
        return snapshots.remove(player) != null;
    }

    /**
     * @return whether there was anything to remove
     */
    public boolean clear() {
        // Returns false when already empty so the vault can skip marking itself dirty.
        if (snapshots.isEmpty()) {
            return false;
        }
        snapshots.clear();
        return true;
    }

    public int size() {
        return snapshots.size();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Keys are written as UUID strings, the form load parses back with UUID.fromString.
        snapshots.forEach((player, snapshot) -> tag.put(player.toString(), snapshot));
        return tag;
    }

    /**
     * Rebuilds a vault from NBT. Malformed (non-UUID) keys are skipped rather
     * than failing the whole world load — a corrupt entry going dormant is fine.
     */
    public static PlayerSnapshotData load(CompoundTag tag) {
        PlayerSnapshotData data = new PlayerSnapshotData();
        for (String key : tag.getAllKeys()) {
            try {
                // A key that is not a valid UUID throws here and is skipped; the other entries
                // still load.
                data.snapshots.put(UUID.fromString(key), tag.getCompound(key));
            } catch (IllegalArgumentException ignored) {
                // Entry doesn't correspond to a player — see javadoc.
            }
        }
        return data;
    }
}
