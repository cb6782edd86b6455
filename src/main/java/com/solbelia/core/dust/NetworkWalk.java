package com.solbelia.core.dust;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The one shared BFS over a contiguous dust network.
 *
 * <p>The walk collects the {@linkplain WalkNode#sourcePayload() payloads of the source blocks} it reaches
 * and unions them with {@link Payload#union}. Within one walk a node is visited at most once, so each source
 * contributes once no matter how many paths reach it. A source other than the start node does not relay the
 * walk past itself; the start node always walks its neighbors.
 *
 * <p>All allocation is walk-scoped: the {@code seen} set and frontier live only for the duration of the
 * call. A {@code nodeCap} bound caps a runaway component; reaching it truncates to everything found so far
 * and surfaces through {@link Result#hitCap}.
 */
public final class NetworkWalk {
    private NetworkWalk() {}

    /** The walk's payload plus the number of nodes visited and whether the cap truncated the walk. */
    public record Result(Payload payload, int visited, boolean hitCap) {}

    /**
     * Collects the payload of {@code kind} carried by the network containing {@code start}.
     *
     * @param start     the node the walk begins at
     * @param kind      which payload shape to collect
     * @param nodeCap   the volume budget; walks stop (truncating) at this many nodes
     * @return the union of all {@code kind} payloads reachable; an empty {@code Payload} if none
     */
    public static Payload collect(WalkNode start, PayloadKind kind, int nodeCap) {
        return walk(start, kind, nodeCap).payload();
    }

    /**
     * Like {@link #collect} but also reports the visited volume and whether the cap truncated the walk.
     */
    public static Result walk(WalkNode start, PayloadKind kind, int nodeCap) {
        // A non-positive budget visits nothing and reports truncation, with an empty payload of
        // the requested kind.
        if (nodeCap <= 0) {
            return new Result(Payload.empty(kind), 0, true);
        }

        // Identity set: nodes are compared by reference, not equals, so two distinct node objects
        // are always separate entries.
        Set<WalkNode> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        Deque<WalkNode> frontier = new ArrayDeque<>();
        List<Payload> found = new ArrayList<>();

        // Marking the start as seen keeps a loop back to it from re-queueing it.
        seen.add(start);
        frontier.add(start);

        int visited = 0;
        boolean hitCap = false;
        while (!frontier.isEmpty()) {
            // The cap is checked before polling, so visited never exceeds nodeCap, and hitCap is
            // set only while unvisited nodes remain.
            if (visited >= nodeCap) {
                hitCap = true;
                break;
            }
            WalkNode node = frontier.poll();
            visited++;

            // A source contributes its payload when it matches the walked kind.
            Payload payload = node.sourcePayload();
            if (payload != null) {
                // A source of the other kind still stops the walk but adds nothing. Filtering here
                // keeps unionAll from throwing on a kind mismatch.
                if (payload.kind() == kind) {
                    found.add(payload);
                }
                // A source other than the start node does not relay past itself; only the start node's
                // neighbors are walked from a source.
                if (node != start) {
                    continue;
                }
            }

            for (WalkNode neighbor : node.walkNeighbors()) {
                // add() returns false for already-seen nodes, which also guards against loops.
                if (seen.add(neighbor)) {
                    frontier.add(neighbor);
                }
            }
        }

        return new Result(Payload.unionAll(kind, found), visited, hitCap);
    }
}
