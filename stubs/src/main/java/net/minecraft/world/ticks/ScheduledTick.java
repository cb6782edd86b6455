// Stand-in for Minecraft's ScheduledTick: a tick of some type due at a position and game time.
package net.minecraft.world.ticks;

import java.util.Comparator;

import net.minecraft.core.BlockPos;

public record ScheduledTick<T>(T type, BlockPos pos, long triggerTick, long subTickOrder) {
    public static final Comparator<ScheduledTick<?>> DRAIN_ORDER = Comparator.<ScheduledTick<?>>comparingLong(ScheduledTick::triggerTick)
            .thenComparingLong(ScheduledTick::subTickOrder);

    public ScheduledTick {
        pos = pos.immutable();
    }
}
