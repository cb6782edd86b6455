// Stand-in for NeoForge's TicketHelper: one controller's saved tickets, given to its validation callback.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class TicketHelper {
    private final ForcedChunkManager.TicketTracker<BlockPos> blockTracker;
    private final ForcedChunkManager.TicketTracker<UUID> entityTracker;
    private final ResourceLocation controllerId;
    private final Map<BlockPos, TicketSet> blockTickets;
    private final Map<UUID, TicketSet> entityTickets;

    TicketHelper(ResourceLocation controllerId, ForcedChunkManager.TicketTracker<BlockPos> blockTracker,
            ForcedChunkManager.TicketTracker<UUID> entityTracker) {
        this.controllerId = controllerId;
        this.blockTracker = blockTracker;
        this.entityTracker = entityTracker;
        this.blockTickets = blockTracker.ticketsOf(controllerId);
        this.entityTickets = entityTracker.ticketsOf(controllerId);
    }

    public Map<BlockPos, TicketSet> getBlockTickets() {
        return blockTickets;
    }

    public void removeAllTickets(BlockPos owner) {
        blockTracker.removeAll(new ForcedChunkManager.TicketOwner<>(controllerId, owner));
    }

    public void removeAllTickets(UUID owner) {
        entityTracker.removeAll(new ForcedChunkManager.TicketOwner<>(controllerId, owner));
    }
}
