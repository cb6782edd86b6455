package com.solbelia.core.link;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/**
 * The box spanned by two paired markers, inclusive of both corners. The constructor takes the
 * corners in any order and stores the per-axis minimum and maximum.
 */
public record MarkerRegion(BlockPos min, BlockPos max) {
    public MarkerRegion {
        BlockPos a = min;
        BlockPos b = max;
        min = new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
        max = new BlockPos(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    /** Whether {@code pos} lies inside; the blocks on the boundary count as inside. */
    public boolean contains(BlockPos pos) {
        return pos.getX() >= min.getX() && pos.getX() <= max.getX()
                && pos.getY() >= min.getY() && pos.getY() <= max.getY()
                && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    /**
     * Blocks inside, both corners included; a one-block region counts 1. A long, as a large region
     * overflows an int.
     */
    public long blockCount() {
        return (long) (max.getX() - min.getX() + 1) * (max.getY() - min.getY() + 1) * (max.getZ() - min.getZ() + 1);
    }

    /** Full blocks: from the min corner to the far side of the max block. */
    public AABB toAabb() {
        return new AABB(min.getX(), min.getY(), min.getZ(), max.getX() + 1, max.getY() + 1, max.getZ() + 1);
    }
}
