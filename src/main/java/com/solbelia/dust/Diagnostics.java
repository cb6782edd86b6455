package com.solbelia.dust;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;

/** Feedback for dust-fed actions that had nothing to act on. */
public final class Diagnostics {
    private static final Logger LOGGER = LogUtils.getLogger();

    private Diagnostics() {}

    /**
     * Reports, at {@code pos}, that the action found no data: a puff of smoke above the block and a
     * debug log line. The smoke lets a mapmaker see the miss in game without reading the log.
     */
    public static void noData(ServerLevel level, BlockPos pos) {
        level.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 6, 0.2, 0.05, 0.2, 0.01);
        LOGGER.debug("[dust] {} at {} found no data", level.getBlockState(pos).getBlock().getName().getString(),
                pos.toShortString());
    }
}
