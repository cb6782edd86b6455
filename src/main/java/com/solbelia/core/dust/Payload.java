package com.solbelia.core.dust;

import com.solbelia.core.color.HexColor;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * What a contiguous dust network carries. Immutable.
 *
 * <p>A payload is exactly one of two kinds, split into two collections:
 *
 * <ul>
 *   <li>{@link PayloadKind#PLAYERS} — a set of member player UUIDs. {@link #colors()} is empty.
 *   <li>{@link PayloadKind#COLORS} — a set of contender team colors. {@link #players()} is empty.
 * </ul>
 *
 * <p>Two payloads can only be {@linkplain #union(Payload) unioned} when their kinds match.
 */
public final class Payload {
    /** The payload with no players, shared so empty networks do not allocate. */
    private static final Payload EMPTY_PLAYERS = new Payload(PayloadKind.PLAYERS, Set.of(), Set.of());

    /** The payload with no colors, shared so empty networks do not allocate. */
    private static final Payload EMPTY_COLORS = new Payload(PayloadKind.COLORS, Set.of(), Set.of());

    private final PayloadKind kind;
    private final Set<UUID> players;
    private final Set<Integer> colors;

    /**
     * The factories always leave the set of the other kind empty.
     */
    private Payload(PayloadKind kind, Set<UUID> players, Set<Integer> colors) {
        this.kind = kind;
        this.players = players;
        this.colors = colors;
    }

    /** The empty payload for {@code kind} — the value returned by {@link #unionAll} over nothing. */
    public static Payload empty(PayloadKind kind) {
        // Returns a shared instance, so all empty payloads of one kind are the same object.
        return kind == PayloadKind.PLAYERS ? EMPTY_PLAYERS : EMPTY_COLORS;
    }

    /** A players payload. The set is copied into an immutable set. */
    public static Payload ofPlayers(Set<UUID> players) {
        // Empty input maps to the shared empty payload, so a players payload with no entries never
        // allocates.
        return players.isEmpty() ? EMPTY_PLAYERS : new Payload(PayloadKind.PLAYERS, Set.copyOf(players), Set.of());
    }

    /** A colors payload. Each color is passed through {@link HexColor#clamp}; the set is copied. */
    public static Payload ofColors(Set<Integer> colors) {
        if (colors.isEmpty()) {
            return EMPTY_COLORS;
        }
        // Insertion order is kept. Inputs that clamp to the same value collapse to one entry, so
        // size() can be smaller than the input.
        Set<Integer> masked = new java.util.LinkedHashSet<>(colors.size());
        for (int color : colors) {
            masked.add(HexColor.clamp(color));
        }
        return new Payload(PayloadKind.COLORS, Set.of(), Collections.unmodifiableSet(masked));
    }

    public PayloadKind kind() {
        return kind;
    }

    public boolean isEmpty() {
        return players.isEmpty() && colors.isEmpty();
    }

    /** The number of entries of this payload's own kind. */
    public int size() {
        return kind == PayloadKind.PLAYERS ? players.size() : colors.size();
    }

    /** The players of a {@code PLAYERS} payload; empty for a {@code COLORS} payload. */
    public Set<UUID> players() {
        return players;
    }

    /** The colors of a {@code COLORS} payload; empty for a {@code PLAYERS} payload. */
    public Set<Integer> colors() {
        return colors;
    }

    public boolean containsPlayer(UUID player) {
        return players.contains(player);
    }

    public boolean containsColor(int color) {
        // Stored colors are clamped, so the query is clamped the same way before the lookup.
        return colors.contains(HexColor.clamp(color));
    }

    /**
     * Returns the union of this payload and {@code other}.
     *
     * @throws IllegalArgumentException if the two payloads are of different {@link #kind() kinds}
     */
    public Payload union(Payload other) {
        // The kind check comes first, so even an empty payload of the other kind throws.
        if (kind != other.kind) {
            throw new IllegalArgumentException("Cannot union a " + kind + " payload with a " + other.kind + " payload");
        }
        // One side empty returns an existing instance, so callers must not expect a new object.
        if (other.isEmpty()) {
            return this;
        }
        if (isEmpty()) {
            return other;
        }
        // Rebuilt through the factories, so the result is copied and, for colors, clamped again.
        if (kind == PayloadKind.PLAYERS) {
            Set<UUID> merged = new HashSet<>(players);
            merged.addAll(other.players);
            return ofPlayers(merged);
        }
        Set<Integer> merged = new java.util.LinkedHashSet<>(colors);
        merged.addAll(other.colors);
        return ofColors(merged);
    }

    /**
     * Returns true if this payload and {@code other} are of the same kind and share at least one entry.
     * False for payloads of different kinds.
     */
    public boolean intersects(Payload other) {
        if (kind != other.kind) {
            return false;
        }
        if (kind == PayloadKind.PLAYERS) {
            return players.stream().anyMatch(other.players::contains);
        }
        return colors.stream().anyMatch(other.colors::contains);
    }

    /**
     * Unions {@code payloads} together. Every element must be of {@code kind}; an empty iterable yields
     * {@link Payload#empty(PayloadKind) empty(kind)}.
     *
     * @throws IllegalArgumentException if an element is not of {@code kind}
     */
    public static Payload unionAll(PayloadKind kind, Iterable<Payload> payloads) {
        // Starting from the shared empty means zero elements return empty(kind) and one element
        // returns that element itself.
        Payload result = empty(kind);
        for (Payload payload : payloads) {
            result = result.union(payload);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Kinds are compared too, so two empty payloads of different kinds are not equal.
        return o instanceof Payload other
                && kind == other.kind
                && players.equals(other.players)
                && colors.equals(other.colors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, players, colors);
    }

    @Override
    public String toString() {
        return "Payload[" + kind + ", " + (kind == PayloadKind.PLAYERS ? players : colors) + "]";
    }
}
