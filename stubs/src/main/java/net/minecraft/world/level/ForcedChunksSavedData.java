// Stand-in for Minecraft's ForcedChunksSavedData: force-loaded chunks, with NeoForge's owner-keyed tickets.
package net.minecraft.world.level;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.world.chunk.ForcedChunkManager;

public class ForcedChunksSavedData extends SavedData {
    public static final String FILE_ID = "chunks";
    private static final String TAG_FORCED = "Forced";
    /**
     * This insertion-ordered set keeps forced chunks in the order they were loaded, and nothing
     * here hands it out. Minecraft keeps them in a hash set of longs and offers getChunks() to
     * change them.
     */
    private final Set<Long> chunks;
    private final ForcedChunkManager.TicketTracker<BlockPos> blockForcedChunks = new ForcedChunkManager.TicketTracker<>();
    private final ForcedChunkManager.TicketTracker<UUID> entityForcedChunks = new ForcedChunkManager.TicketTracker<>();

    private ForcedChunksSavedData(Set<Long> chunks) {
        this.chunks = chunks;
    }

    public ForcedChunksSavedData() {
        this(new LinkedHashSet<>());
    }

    public static SavedData.Factory<ForcedChunksSavedData> factory() {
        return new SavedData.Factory<>(ForcedChunksSavedData::new, ForcedChunksSavedData::load, DataFixTypes.SAVED_DATA_FORCED_CHUNKS);
    }

    public static ForcedChunksSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        Set<Long> chunks = new LinkedHashSet<>();
        for (long chunk : tag.getLongArray(TAG_FORCED)) {
            chunks.add(chunk);
        }
        ForcedChunksSavedData data = new ForcedChunksSavedData(chunks);
        ForcedChunkManager.readModForcedChunks(tag, data.blockForcedChunks, data.entityForcedChunks);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLongArray(TAG_FORCED, chunks.stream().mapToLong(Long::longValue).toArray());
        ForcedChunkManager.writeModForcedChunks(tag, blockForcedChunks, entityForcedChunks);
        return tag;
    }

    public ForcedChunkManager.TicketTracker<BlockPos> getBlockForcedChunks() {
        return blockForcedChunks;
    }

    public ForcedChunkManager.TicketTracker<UUID> getEntityForcedChunks() {
        return entityForcedChunks;
    }
}
