// Stand-in for Minecraft's LevelTickAccess: scheduling and asking about ticks of one kind.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public interface LevelTickAccess<T> {
    void schedule(ScheduledTick<T> tick);

    boolean hasScheduledTick(BlockPos pos, T type);

    int count();

    boolean willTickThisTick(BlockPos pos, T type);
}
