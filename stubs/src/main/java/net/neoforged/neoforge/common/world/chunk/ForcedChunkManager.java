// Stand-in for NeoForge's ForcedChunkManager: ticket controllers and the owner-keyed tickets kept in ForcedChunksSavedData.
package net.neoforged.neoforge.common.world.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ForcedChunksSavedData;

public final class ForcedChunkManager {
    private static final Map<ResourceLocation, TicketController> CONTROLLERS = new LinkedHashMap<>();

    private ForcedChunkManager() {
    }

    static synchronized void registerController(TicketController controller) {
        if (CONTROLLERS.putIfAbsent(controller.id(), controller) != null) {
            throw new IllegalStateException(controller.id() + " is registered twice as a ticket controller");
        }
    }

    static synchronized boolean forceChunk(ServerLevel level, TicketController controller, BlockPos owner, int chunkX, int chunkZ,
            boolean add, boolean ticking) {
        if (!CONTROLLERS.containsKey(controller.id())) {
            throw new IllegalArgumentException(controller.id() + " forces chunks but was never registered as a ticket controller");
        }
        ForcedChunksSavedData data = level.getDataStorage().computeIfAbsent(ForcedChunksSavedData.factory(), "chunks");
        TicketTracker<BlockPos> tracker = data.getBlockForcedChunks();
        TicketOwner<BlockPos> ticketOwner = new TicketOwner<>(controller.id(), owner);
        long chunk = ChunkPos.asLong(chunkX, chunkZ);
        // Only the saved record changes here; NeoForge also adds or removes the ticket in the
        // level's chunk cache, so with this stub no chunk is actually kept loaded.
        boolean changed = add ? tracker.add(ticketOwner, chunk, ticking) : tracker.remove(ticketOwner, chunk, ticking);
        if (changed) {
            data.setDirty();
        }
        return changed;
    }

    // Runs each controller's validation callback on the tickets saved for the level; what it removes is dropped.
    public static void reinstatePersistentChunks(ServerLevel level, ForcedChunksSavedData saveData) {
        for (TicketController controller : Map.copyOf(CONTROLLERS).values()) {
            // Only block-owned tickets reach the callback, and the tickets left afterwards are not
            // put back into the chunk cache, unlike NeoForge, which also offers entity tickets and
            // then re-adds the surviving ones.
            controller.callback().validateTickets(level, new TicketHelper(controller.id(), saveData.getBlockForcedChunks()));
        }
        saveData.setDirty();
    }

    public static void writeModForcedChunks(CompoundTag nbt, TicketTracker<BlockPos> blockForcedChunks,
            TicketTracker<UUID> entityForcedChunks) {
        ListTag list = new ListTag();
        blockForcedChunks.write(list, (tag, pos) -> tag.putLong("Block", pos.asLong()));
        entityForcedChunks.write(list, (tag, uuid) -> tag.putUUID("Entity", uuid));
        nbt.put("ModForced", list);
    }

    public static void readModForcedChunks(CompoundTag nbt, TicketTracker<BlockPos> blockForcedChunks,
            TicketTracker<UUID> entityForcedChunks) {
        ListTag list = nbt.getList("ModForced", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            ResourceLocation id = ResourceLocation.parse(entry.getString("Controller"));
            long chunk = entry.getLong("Chunk");
            boolean ticking = entry.getBoolean("Ticking");
            if (entry.contains("Block")) {
                blockForcedChunks.add(new TicketOwner<>(id, BlockPos.of(entry.getLong("Block"))), chunk, ticking);
            } else if (entry.hasUUID("Entity")) {
                entityForcedChunks.add(new TicketOwner<>(id, entry.getUUID("Entity")), chunk, ticking);
            }
        }
    }

    public record TicketOwner<T>(ResourceLocation id, T owner) {
    }

    public static class TicketTracker<T> {
        private final Map<TicketOwner<T>, Set<Long>> chunks = new LinkedHashMap<>();
        private final Map<TicketOwner<T>, Set<Long>> tickingChunks = new LinkedHashMap<>();

        public Map<TicketOwner<T>, Set<Long>> getTickingChunks() {
            return tickingChunks;
        }

        private Map<TicketOwner<T>, Set<Long>> map(boolean ticking) {
            return ticking ? tickingChunks : chunks;
        }

        boolean add(TicketOwner<T> owner, long chunk, boolean ticking) {
            return map(ticking).computeIfAbsent(owner, o -> new LinkedHashSet<>()).add(chunk);
        }

        boolean remove(TicketOwner<T> owner, long chunk, boolean ticking) {
            Set<Long> set = map(ticking).get(owner);
            if (set == null || !set.remove(chunk)) {
                return false;
            }
            if (set.isEmpty()) {
                map(ticking).remove(owner);
            }
            return true;
        }

        void removeAll(TicketOwner<T> owner) {
            chunks.remove(owner);
            tickingChunks.remove(owner);
        }

        Map<T, TicketSet> ticketsOf(ResourceLocation controllerId) {
            Map<T, TicketSet> result = new HashMap<>();
            Function<T, TicketSet> create = o -> new TicketSet(new LinkedHashSet<>(), new LinkedHashSet<>());
            chunks.forEach((owner, set) -> {
                if (owner.id().equals(controllerId)) {
                    result.computeIfAbsent(owner.owner(), create).nonTicking().addAll(set);
                }
            });
            tickingChunks.forEach((owner, set) -> {
                if (owner.id().equals(controllerId)) {
                    result.computeIfAbsent(owner.owner(), create).ticking().addAll(set);
                }
            });
            return result;
        }

        private void write(ListTag list, java.util.function.BiConsumer<CompoundTag, T> writeOwner) {
            for (boolean ticking : new boolean[] {false, true}) {
                map(ticking).forEach((owner, set) -> {
                    for (long chunk : set) {
                        CompoundTag entry = new CompoundTag();
                        entry.putString("Controller", owner.id().toString());
                        writeOwner.accept(entry, owner.owner());
                        entry.putLong("Chunk", chunk);
                        entry.putBoolean("Ticking", ticking);
                        list.add(entry);
                    }
                });
            }
        }
    }
}
