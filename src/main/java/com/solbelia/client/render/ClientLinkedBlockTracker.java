package com.solbelia.client.render;

import com.solbelia.block.LinkedBlockEntity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The set of {@link LinkedBlockEntity block entities} this client currently
 * knows about - the blocks the {@link RegionOverlayRenderer region overlay}
 * draws.
 *
 * <p>The set is weak, so an entity that is no longer referenced elsewhere
 * drops out on its own.
 */
public final class ClientLinkedBlockTracker {
    /** Guarded by {@code TRACKED} itself. */
    private static final Set<LinkedBlockEntity> TRACKED =
            Collections.newSetFromMap(new WeakHashMap<>());

    private ClientLinkedBlockTracker() {
    }

    /** Starts tracking {@code blockEntity}. */
    public static void add(LinkedBlockEntity blockEntity) {
        // WeakHashMap is not thread-safe, so every read and write of the set holds its lock.
        synchronized (TRACKED) {
            TRACKED.add(blockEntity);
        }
    }

    /** Stops tracking {@code blockEntity}. */
    public static void remove(LinkedBlockEntity blockEntity) {
        synchronized (TRACKED) {
            TRACKED.remove(blockEntity);
        }
    }

    /** A stable copy of the tracked set, safe to iterate while it changes. */
    public static Set<LinkedBlockEntity> snapshot() {
        synchronized (TRACKED) {
            // The copy is made under the lock so callers can iterate it without holding the lock.
            // Set.copyOf throws on a null element, so add must never be given null.
            return Set.copyOf(TRACKED);
        }
    }
}
