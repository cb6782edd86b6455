package com.solbelia.dust;

import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.NetworkWalk;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.dust.WalkNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The live-{@link Level} adapter over {@link NetworkWalk}: collects the dust feeding a consumer that picks its own
 * input sides.
 *
 * <p>The walk enters the network at the neighbour on the given side, and the consumer's own position is never walked
 * through. {@link #collect} enters through all six sides and merges; single-ingress consumers use
 * {@link #collectFrom}. Node expansion follows cube adjacency only ({@link Direction#values()}).
 */
public final class LevelWalk {
    /** Default per-walk visited-node cap. */
    public static final int DEFAULT_NODE_CAP = 1024;

    private LevelWalk() {}

    /**
     * Everything of {@code type} reachable from {@code consumerPos} through any of its six sides, merged into one
     * payload.
     *
     * @param nodeCap visited-node cap, per walk
     */
    public static Payload collect(Level level, BlockPos consumerPos, DustType type, int nodeCap) {
        // Each side gets its own walk and graph, so nodeCap applies per side. Up to six times
        // nodeCap positions may be visited in total.
        List<Payload> fromEachSide = new ArrayList<>();
        for (Direction side : Direction.values()) {
            fromEachSide.add(collectFrom(level, consumerPos, side, type, nodeCap));
        }
        return Payload.unionAll(type.kind(), fromEachSide);
    }

    /**
     * Everything of {@code type} on the single ingress at {@code consumerPos} + {@code ingressSide}, walked outward from
     * the neighbour on that side (the consumer itself is always excluded) — the right query for per-side consumers (a
     * repeater input face, a comparator's rear).
     */
    public static Payload collectFrom(Level level, BlockPos consumerPos, Direction ingressSide, DustType type,
                                      int nodeCap) {
        BlockPos neighbor = consumerPos.relative(ingressSide);
        // the ingress neighbour must be a loaded network member, else there is nothing to walk
        if (!level.isLoaded(neighbor) || !isNetworkOf(level, neighbor, type)) return Payload.empty(type.kind());
        // The consumer's own position is excluded, so a walk can't pass through it and pick up
        // dust feeding its other sides.
        LevelGraph graph = new LevelGraph(level, type, consumerPos);
        return NetworkWalk.collect(graph.node(neighbor), type.kind(), nodeCap);
    }

    /** Membership test: context wires must match the type, other blocks must accept the connection. */
    private static boolean isNetworkOf(Level level, BlockPos pos, DustType type) {
        BlockState state = level.getBlockState(pos);
        // Wires join only on an exact type match. Other blocks are asked with a null side, because
        // the approach direction isn't tracked here.
        if (state.getBlock() instanceof ContextWireBlock wire) return wire.dustType() == type;
        return state.getBlock() instanceof DustConnectable connectable && connectable.connectsToDust(state, type, null);
    }

    // -- the live-world graph

    /** One walk's worth of context: type, the position to route around, and node interning. */
    private static final class LevelGraph {
        private final Level level;
        private final DustType type;
        private final BlockPos excluded;
        /**
         * Interning gives exactly one node object per position within a single walk.
         */
        private final Map<BlockPos, LevelNode> nodes = new HashMap<>();

        LevelGraph(Level level, DustType type, BlockPos excluded) {
            this.level = level;
            this.type = type;
            this.excluded = excluded.immutable();
        }

        LevelNode node(BlockPos pos) {
            // The key is made immutable because a MutableBlockPos could change after insertion and
            // corrupt the map.
            return nodes.computeIfAbsent(pos.immutable(), p -> new LevelNode(this, p));
        }
    }

    /** Per-position node: neighbours recomputed from the live blockstate on each expansion. */
    private static final class LevelNode implements WalkNode {
        private final LevelGraph graph;
        private final BlockPos pos;

        LevelNode(LevelGraph graph, BlockPos pos) {
            this.graph = graph;
            this.pos = pos;
        }

        @Override
        public List<WalkNode> walkNeighbors() {
            BlockState state = graph.level.getBlockState(pos);
            // non-wire members (e.g. switches) are endpoints: they yield their own payload but expand to nothing
            if (!(state.getBlock() instanceof ContextWireBlock)) return List.of();
            List<WalkNode> out = new ArrayList<>(6);
            for (Direction side : Direction.values()) {
                BlockPos next = pos.relative(side);
                // The excluded consumer and unloaded positions are never expanded into.
                if (next.equals(graph.excluded) || !graph.level.isLoaded(next)) continue;
                if (isNetworkOf(graph.level, next, graph.type)) out.add(graph.node(next));
            }
            return out;
        }

        @Override
        public Payload sourcePayload() {
            // Returns null when the block entity is neither a source nor a latch.
            BlockEntity be = graph.level.getBlockEntity(pos);
            // a live source wins over a latched payload
            if (be instanceof PayloadSource source) return source.currentPayload();
            if (be instanceof PayloadLatch latch) return latch.latchedPayload();
            return null;
        }

        @Override
        public String toString() {
            return "LevelNode[" + pos.toShortString() + "]";
        }
    }
}
