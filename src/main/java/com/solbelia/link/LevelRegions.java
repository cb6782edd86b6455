package com.solbelia.link;

import com.solbelia.core.link.LinkIndex;
import com.solbelia.core.link.MarkerRegion;
import com.solbelia.core.link.MarkerSyncService;
import com.solbelia.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

/**
 * Minigame-facing lookups over the gameplay marker blocks: MOB_TARGET (single targets) and MOB_MARKER (region pairs).
 */
public final class LevelRegions {

    private LevelRegions() {}

    /** Targets linked to a palette {@code color}, filtered to those still loaded. */
    public static List<BlockPos> targets(ServerLevel level, int color) {
        // Only positions whose block is MOB_TARGET are returned, and unloaded ones are dropped so
        // callers only get loaded positions.
        List<BlockPos> raw = LinkIndex.get(level).query(level, color, id(ModBlocks.MOB_TARGET.get()));
        List<BlockPos> loaded = new ArrayList<>(raw.size());
        for (BlockPos pos : raw) {
            if (level.isLoaded(pos)) loaded.add(pos);
        }
        // The returned list is unmodifiable.
        return List.copyOf(loaded);
    }

    /** The marker regions linked to a palette {@code color}. */
    public static List<MarkerRegion> regions(ServerLevel level, int color) {
        LinkIndex index = LinkIndex.get(level);
        ResourceLocation markerId = id(ModBlocks.MOB_MARKER.get());
        List<BlockPos> all = index.query(level, color, markerId);
        // Marker positions are not filtered by loaded state. They are grouped into regions using
        // the partner hints gathered for the same positions.
        return index.pairing(color, all, MarkerSyncService.partnerHints(level, all)).regions();
    }

    private static ResourceLocation id(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block);
    }
}
