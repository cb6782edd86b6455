// Stand-in for NeoForge's TicketController: a mod's named source of chunk-loading tickets.
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public record TicketController(ResourceLocation id, LoadingValidationCallback callback) {
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        return ForcedChunkManager.forceChunk(level, this, owner, chunkX, chunkZ, add, ticking);
    }
}
