package com.solbelia.core.dust;

import java.util.List;

/**
 * A block as seen by the network walk: its walk-neighbors and, if it is a source, its payload.
 *
 * <p>This interface abstracts the block world away from the BFS so the walk can run on an in-memory graph.
 */
public interface WalkNode {
    /** The walk-neighbors of this block. Order is not semantically significant. */
    List<WalkNode> walkNeighbors();

    /**
     * The payload this block currently carries if it is a source, or {@code null} if it is not.
     */
    Payload sourcePayload();
}
