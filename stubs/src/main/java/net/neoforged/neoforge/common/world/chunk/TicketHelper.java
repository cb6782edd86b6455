// Stand-in for NeoForge's TicketHelper: one controller's saved tickets, given to its validation callback.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Only block-owned tickets are offered; NeoForge's helper also hands over entity-owned ones and
 * can remove them by UUID.
 */
public class TicketHelper {
    private final ForcedChunkManager.TicketTracker<BlockPos> blockTracker;
    private final ResourceLocation controllerId;

    TicketHelper(ResourceLocation controllerId, ForcedChunkManager.TicketTracker<BlockPos> blockTracker) {
        this.controllerId = controllerId;
        this.blockTracker = blockTracker;
    }

    public Map<BlockPos, TicketSet> getBlockTickets() {
        return blockTracker.ticketsOf(controllerId);
    }

    public void removeAllTickets(BlockPos owner) {
        blockTracker.removeAll(new ForcedChunkManager.TicketOwner<>(controllerId, owner));
    }
}
