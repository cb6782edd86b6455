/*
 * Tests the network walk over in-memory nodes and the team deal that splits players among color
 * rows. Graphs are built from Node and link. The walk gathers payloads of one kind from source
 * nodes reached through wires, up to a visit cap, and reports how many nodes it visited and
 * whether the cap stopped it. The deal tests feed an ordered player list into count and rest rows
 * and check which slice of that list each color receives.
 */
package com.solbelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbelia.core.config.ColorCount;
import com.solbelia.core.dust.NetworkWalk;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.dust.PayloadKind;
import com.solbelia.core.dust.WalkNode;
import com.solbelia.core.team.TeamDeal;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class DustAndTeamRulesTest {
    /** A mutable in-memory node: wire when payload is null, else a source. */
    private static final class Node implements WalkNode {
        /**
         * The walk reads this list directly through walkNeighbors, so links added after
         * construction are seen.
         */
        final List<WalkNode> neighbors = new ArrayList<>();
        final Payload payload;

        Node(Payload payload) {
            this.payload = payload;
        }

        @Override
        public List<WalkNode> walkNeighbors() {
            return neighbors;
        }

        @Override
        public Payload sourcePayload() {
            return payload;
        }
    }

    /**
     * Links run both ways, making the graph undirected; linking the same pair twice would add
     * duplicate entries.
     */
    private static void link(Node a, Node b) {
        a.neighbors.add(b);
        b.neighbors.add(a);
    }

    @Test
    void walkUnionsSourcesOfItsKindWithoutRelayingPastThem() {
        UUID alice = UUID.randomUUID();
        UUID bob = UUID.randomUUID();
        UUID hidden = UUID.randomUUID();
        Node start = new Node(null);
        Node wire = new Node(null);
        Node a = new Node(Payload.ofPlayers(Set.of(alice)));
        Node b = new Node(Payload.ofPlayers(Set.of(bob)));
        // This node holds colors rather than players, so a PLAYERS walk must ignore it.
        Node colors = new Node(Payload.ofColors(Set.of(0xFF0000)));
        // This node is reachable only through source a, so its player shows whether the walk
        // relays past a source.
        Node behindA = new Node(Payload.ofPlayers(Set.of(hidden)));
        link(start, wire);
        link(wire, a);
        link(wire, b);
        link(wire, colors);
        link(a, behindA);
        // Closing the loop start, wire, b, start checks that the walk neither revisits nodes nor
        // counts b twice.
        link(b, start);

        // Only alice and bob are expected: hidden sits behind source a, and the colors node is of
        // the wrong kind.
        Payload found = NetworkWalk.collect(start, PayloadKind.PLAYERS, 100);
        assertEquals(Set.of(alice, bob), found.players());
    }

    @Test
    void walkStopsAtItsCap() {
        Node start = new Node(null);
        Node previous = start;
        // Ten wires follow start, so the color source is the twelfth node in the chain.
        for (int i = 0; i < 10; i++) {
            Node next = new Node(null);
            link(previous, next);
            previous = next;
        }
        link(previous, new Node(Payload.ofColors(Set.of(1))));

        NetworkWalk.Result capped = NetworkWalk.walk(start, PayloadKind.COLORS, 5);
        // With a cap of 5, the walk stops after five wires and never reaches the source, so its
        // payload is empty.
        assertEquals(5, capped.visited());
        assertTrue(capped.hitCap());
        assertTrue(capped.payload().isEmpty());
        NetworkWalk.Result full = NetworkWalk.walk(start, PayloadKind.COLORS, 100);
        assertFalse(full.hitCap());
        assertEquals(Set.of(1), full.payload().colors());
        // Even a cap of 0 reports hitCap.
        assertTrue(NetworkWalk.walk(start, PayloadKind.COLORS, 0).hitCap());
    }

    @Test
    void dealFillsCountRowsThenSpreadsTheRestEarlierRowsFirst() {
        List<UUID> players = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            players.add(UUID.randomUUID());
        }
        // Nine players go in. The count row takes 2, and the 7 left are spread over three rest
        // rows: 7 / 3 is 2 remainder 1, so the earliest rest row gets 3 and the others 2.
        TeamDeal.Result result = TeamDeal.deal(players, List.of(
                ColorCount.of(0xAA0000, 2), ColorCount.rest(0x00AA00), ColorCount.rest(0x0000AA),
                ColorCount.rest(0xAAAA00)));
        assertEquals(players.subList(0, 2), result.assignments().get(0xAA0000));
        assertEquals(players.subList(2, 5), result.assignments().get(0x00AA00));
        assertEquals(players.subList(5, 7), result.assignments().get(0x0000AA));
        assertEquals(players.subList(7, 9), result.assignments().get(0xAAAA00));
        assertTrue(result.leftovers().isEmpty());
    }

    @Test
    void dealWithoutRestRowsLeavesTheUndealtOver() {
        List<UUID> players = List.of(UUID.randomUUID(), UUID.randomUUID(), UUID.randomUUID());
        // Two rows share color 1, and their players merge under that color. The count-0 row for
        // color 2 maps to an empty list, and with no rest row the third player is left over.
        TeamDeal.Result result = TeamDeal.deal(players, List.of(ColorCount.of(1, 1), ColorCount.of(1, 1),
                ColorCount.of(2, 0)));
        assertEquals(players.subList(0, 2), result.assignments().get(1));
        assertEquals(List.of(), result.assignments().get(2));
        assertEquals(players.subList(2, 3), result.leftovers());
    }
}
