package com.solbelia.core.vault;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Persists per-player snapshots (inventory, ender chest, …) across server stop,
 * crash and save reload, in the world's save directory via {@link SavedData}.
 */
public final class PlayerSnapshotVault extends SavedData {
    /** {@link SavedData} file id — the {@code .dat} file in {@code data/}. */
    public static final String FILE_ID = "minigames_rewired_snapshots";

    /**
     * The third argument is the data-fix type; passing null means no data fixing runs when the
     * file loads.
     */
    private static final SavedData.Factory<PlayerSnapshotVault> FACTORY =
            new SavedData.Factory<>(PlayerSnapshotVault::new, PlayerSnapshotVault::load, null);

    private final PlayerSnapshotData data;

    private PlayerSnapshotVault() {
        this.data = new PlayerSnapshotData();
    }

    private PlayerSnapshotVault(PlayerSnapshotData data) {
        this.data = data;
    }

    /**
     * The vault for {@code server}, loaded from disk on first access for this
     * server. Backed by the overworld's data storage — the vault is server-wide.
     */
    public static PlayerSnapshotVault get(MinecraftServer server) {
        // The overworld's storage is used for every lookup, so there is one vault per server
        // whichever dimension the player is in. When no file exists, the no-arg constructor makes
        // an empty vault.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, FILE_ID);
    }

    private static PlayerSnapshotVault load(CompoundTag tag, HolderLookup.Provider registries) {
        return new PlayerSnapshotVault(PlayerSnapshotData.load(tag));
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // The incoming tag is ignored; the returned tag holds every snapshot keyed by UUID string.
        return data.save();
    }

    public void capture(ServerPlayer player) {
        // Stores the full saveWithoutId tree and replaces any earlier snapshot for this player.
        // setDirty makes the next world save write the file.
        data.put(player.getUUID(), player.saveWithoutId(new CompoundTag()));
        setDirty();
    }

    /**
     * A copy of the stored snapshot, or {@code null} when there is none.
     */
    @Nullable
    public CompoundTag snapshot(UUID player) {
        return data.get(player);
    }

    /** Whether {@code player} has a snapshot. */
    public boolean has(UUID player) {
        return data.has(player);
    }

    /** Number of snapshots currently held. */
    public int size() {
        return data.size();
    }

    /** Drop {@code player}'s snapshot. */
    public void clear(UUID player) {
        // Marks dirty only when an entry was actually removed, so a missing player causes no
        // rewrite.
        if (data.remove(player)) {
            setDirty();
        }
    }

    /** Drop every snapshot. */
    public void clearAll() {
        if (data.clear()) {
            setDirty();
        }
    }
}
