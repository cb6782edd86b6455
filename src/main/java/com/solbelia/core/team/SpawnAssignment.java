package com.solbelia.core.team;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/** Pure assignment of shuffled players onto spawn points, cycling when spawns run out; the teleport stays in the caller. */
public final class SpawnAssignment {
    private SpawnAssignment() {}

    /** Maps {@code shuffled[i]} onto {@code spawns[i % spawns.size()]}; no spawns means no one moves. */
    public static Map<UUID, BlockPos> assign(List<UUID> shuffled, List<BlockPos> spawns) {
        final Map<UUID, BlockPos> out = new LinkedHashMap<>();
        if (spawns.isEmpty()) {
            return out;
        }
        // With 5 players and 2 spawns, players 0, 2 and 4 get spawn 0 and players 1 and 3 get
        // spawn 1. The map keeps the shuffled order.
        for (int i = 0; i < shuffled.size(); i++) {
            out.put(shuffled.get(i), spawns.get(i % spawns.size()));
        }
        return out;
    }
}
