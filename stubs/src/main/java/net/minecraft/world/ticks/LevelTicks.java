// Stand-in for Minecraft's LevelTicks: a level's scheduled ticks, run by due time, then in the order they were asked for.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;

public class LevelTicks<T> implements LevelTickAccess<T> {
    private final PriorityQueue<ScheduledTick<T>> scheduled = new PriorityQueue<>(ScheduledTick.DRAIN_ORDER);
    private final Map<Key<T>, ScheduledTick<T>> byKey = new HashMap<>();
    private final Set<Key<T>> runningThisTick = new HashSet<>();

    private record Key<T>(BlockPos pos, T type) {
    }

    @Override
    public void schedule(ScheduledTick<T> tick) {
        Key<T> key = new Key<>(tick.pos(), tick.type());
        if (!byKey.containsKey(key)) {
            byKey.put(key, tick);
            scheduled.add(tick);
        }
    }

    @Override
    public boolean hasScheduledTick(BlockPos pos, T type) {
        return byKey.containsKey(new Key<>(pos, type));
    }

    @Override
    public int count() {
        return byKey.size();
    }

    @Override
    public boolean willTickThisTick(BlockPos pos, T type) {
        return runningThisTick.contains(new Key<>(pos, type));
    }

    /** Runs every tick due at {@code gameTime} (at most {@code maxAllowedTicks}), in drain order. */
    public void tick(long gameTime, int maxAllowedTicks, BiConsumer<BlockPos, T> ticker) {
        List<ScheduledTick<T>> due = new ArrayList<>();
        // This stub runs every due tick wherever it is; Minecraft's LevelTicks also checks each
        // tick's chunk position with the tick-check predicate it is built with, and a position
        // that fails keeps its tick scheduled.
        while (!scheduled.isEmpty() && scheduled.peek().triggerTick() <= gameTime && due.size() < maxAllowedTicks) {
            ScheduledTick<T> tick = scheduled.poll();
            Key<T> key = new Key<>(tick.pos(), tick.type());
            if (Objects.equals(byKey.get(key), tick)) {
                byKey.remove(key);
                due.add(tick);
                runningThisTick.add(key);
            }
        }
        try {
            for (ScheduledTick<T> tick : due) {
                runningThisTick.remove(new Key<>(tick.pos(), tick.type()));
                ticker.accept(tick.pos(), tick.type());
            }
        } finally {
            runningThisTick.clear();
        }
    }
}
