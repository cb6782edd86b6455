package com.solbelia.block.scoreboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

/**
 * In-memory index of the {@link ScoreboardBlockEntity} instances that are currently loaded, grouped
 * by the {@link Level} they live in.
 *
 * <p>Lets server code find the boards of a level without scanning loaded chunks. Boards register
 * when their block entity is loaded on the server and unregister when it is removed.</p>
 *
 * <p>Stored under a {@link WeakHashMap} keyed by {@link Level} so a torn-down level expires its
 * whole board set automatically, independently of the per-board removal bookkeeping.</p>
 */
public final class LoadedBoards
{
    /**
     * All access goes through this monitor, because neither WeakHashMap is thread-safe.
     */
    private static final Map<Level, Set<ScoreboardBlockEntity>> BY_LEVEL = new WeakHashMap<>();

    private LoadedBoards() {}

    public static void add(final Level level, final ScoreboardBlockEntity board) {
        synchronized (BY_LEVEL) {
            // The per-level set also holds its boards weakly, so a board that was never
            // unregistered can still be collected.
            BY_LEVEL.computeIfAbsent(level, k -> Collections.newSetFromMap(new WeakHashMap<>())).add(board);
        }
    }

    public static void remove(final Level level, final ScoreboardBlockEntity board) {
        synchronized (BY_LEVEL) {
            final Set<ScoreboardBlockEntity> set = BY_LEVEL.get(level);
            if (set != null) {
                set.remove(board);
            }
        }
    }

    /**
     * Snapshot of the boards currently indexed for {@code level}, leaving out removed ones. The
     * list is a copy so callers may iterate without holding the index lock.
     */
    public static List<ScoreboardBlockEntity> in(final Level level) {
        synchronized (BY_LEVEL) {
            final Set<ScoreboardBlockEntity> set = BY_LEVEL.get(level);
            if (set == null || set.isEmpty()) {
                return List.of();
            }
            final List<ScoreboardBlockEntity> snapshot = new ArrayList<>(set.size());
            for (ScoreboardBlockEntity be : set) {
                // A board may be marked removed before remove is called, so removed boards are
                // filtered here as well.
                if (!be.isRemoved()) {
                    snapshot.add(be);
                }
            }
            return snapshot;
        }
    }
}
