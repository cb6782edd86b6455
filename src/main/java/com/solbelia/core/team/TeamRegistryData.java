package com.solbelia.core.team;

import com.solbelia.core.color.HexColor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * The pure, MC-serialisable state of the team registry. Holds only live teams (a name or at least
 * one member), and knows nothing of saved data, the server, or vanilla scoreboard teams —
 * the mirror layer rewrites those from this. Encoded to a {@link CompoundTag}, which
 * {@link TeamRegistry} wraps as the persisted blob.
 */
public final class TeamRegistryData {
    private static final String KEY_TEAMS = "Teams";
    private static final String KEY_COLOR = "Color";
    private static final String KEY_NAME = "Name";
    private static final String KEY_MEMBERS = "Members";
    private static final String KEY_ID = "Id";

    /**
     * name is never null: it starts empty and setName stores a trimmed string. Members keep join
     * order, which save writes out in that order.
     */
    private static final class Entry {
        String name = "";
        final Set<UUID> members = new LinkedHashSet<>();

        boolean isLive() {
            return !members.isEmpty() || !name.isBlank();
        }
    }

    /**
     * Keys are always clamped colours. After every mutation, each value is live, because every
     * removal path ends in prune.
     */
    private final Map<Integer, Entry> teams = new HashMap<>();

    /** The team for a colour; empty (and not live) when nothing is recorded. */
    public Team get(final int colour) {
        // Clamping makes every equivalent colour value reach the same team.
        final int key = HexColor.clamp(colour);
        final Entry entry = teams.get(key);
        return entry == null ? Team.empty(key) : new Team(key, entry.name, entry.members);
    }

    /** The live colours (unordered). */
    public Set<Integer> liveColours() {
        return Set.copyOf(teams.keySet());
    }

    public Integer teamOf(final UUID player) {
        // A linear scan over all teams. join removes the player from any prior team, so through
        // mutations a player is in at most one team.
        for (final Map.Entry<Integer, Entry> entry : teams.entrySet()) {
            if (entry.getValue().members.contains(player)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Assigns {@code player} to {@code colour}, removing them from any prior team. Returns the affected colours. */
    public Set<Integer> join(final int colour, final UUID player) {
        final int key = HexColor.clamp(colour);
        final Integer previous = teamOf(player);
        // The Integer unboxes here, so this is a value comparison. It would become a reference
        // comparison if key were also an Integer.
        if (previous != null && previous == key) {
            return Set.of();
        }
        final Set<Integer> dirty = new HashSet<>();
        if (previous != null) {
            // Removing the player may prune the previous team entirely. Its colour is still
            // reported so its mirror gets removed.
            removeFrom(previous, player);
            dirty.add(previous);
        }
        teams.computeIfAbsent(key, c -> new Entry()).members.add(player);
        dirty.add(key);
        return dirty;
    }

    /** Removes {@code player} from whatever team holds them. Returns the affected colours. */
    public Set<Integer> leaveAny(final UUID player) {
        final Integer colour = teamOf(player);
        return colour == null ? Set.of() : leave(colour, player);
    }

    /** Removes {@code player} from {@code colour}. Returns the affected colours (empty if absent). */
    public Set<Integer> leave(final int colour, final UUID player) {
        final int key = HexColor.clamp(colour);
        final Entry entry = teams.get(key);
        // An unknown colour or a non-member changes nothing and reports nothing to resync.
        if (entry == null || !entry.members.contains(player)) {
            return Set.of();
        }
        removeFrom(key, player);
        return Set.of(key);
    }

    /** Empties a team's membership (keeping its name). Returns the affected colours (empty if already empty). */
    public Set<Integer> clear(final int colour) {
        final int key = HexColor.clamp(colour);
        final Entry entry = teams.get(key);
        if (entry == null || entry.members.isEmpty()) {
            return Set.of();
        }
        entry.members.clear();
        // The name is kept, but an unnamed team is dropped once empty.
        prune(key);
        return Set.of(key);
    }

    /** Names a team; blank clears the name. A bare empty team drops out of the registry. Returns affected colours. */
    public Set<Integer> setName(final int colour, final String name) {
        final int key = HexColor.clamp(colour);
        // Null counts as blank. Names are stored trimmed, so " Red " and "Red" count as equal.
        final String trimmed = name == null ? "" : name.trim();
        Entry entry = teams.get(key);
        if (entry == null) {
            // Clearing the name of an unrecorded colour does nothing rather than creating an empty
            // entry.
            if (trimmed.isBlank()) {
                return Set.of();
            }
            entry = new Entry();
            teams.put(key, entry);
        } else if (entry.name.equals(trimmed)) {
            return Set.of();
        }
        entry.name = trimmed;
        // A now-blank name on a memberless team removes the team.
        prune(key);
        return Set.of(key);
    }

    private void removeFrom(final int colour, final UUID player) {
        final Entry entry = teams.get(colour);
        if (entry != null) {
            entry.members.remove(player);
            prune(colour);
        }
    }

    /** Drops a team from the registry once it holds neither a name nor a member. */
    private void prune(final int colour) {
        final Entry entry = teams.get(colour);
        if (entry != null && !entry.isLive()) {
            teams.remove(colour);
        }
    }

    public CompoundTag save() {
        final ListTag list = new ListTag();
        // Entries are written in HashMap order. An empty name is written too.
        teams.forEach((colour, entry) -> {
            final CompoundTag team = new CompoundTag();
            team.putInt(KEY_COLOR, colour);
            team.putString(KEY_NAME, entry.name);
            final ListTag members = new ListTag();
            for (final UUID member : entry.members) {
                final CompoundTag holder = new CompoundTag();
                holder.putUUID(KEY_ID, member);
                members.add(holder);
            }
            team.put(KEY_MEMBERS, members);
            list.add(team);
        });
        final CompoundTag tag = new CompoundTag();
        tag.put(KEY_TEAMS, list);
        return tag;
    }

    public static TeamRegistryData load(final CompoundTag tag) {
        final TeamRegistryData data = new TeamRegistryData();
        // A missing key or wrong element type yields an empty list, so an empty tag loads as an
        // empty registry.
        final ListTag list = tag.getList(KEY_TEAMS, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            final CompoundTag team = list.getCompound(i);
            final Entry entry = new Entry();
            // Missing fields read as defaults: an empty name, no members and colour 0.
            entry.name = team.getString(KEY_NAME);
            final ListTag members = team.getList(KEY_MEMBERS, Tag.TAG_COMPOUND);
            for (int m = 0; m < members.size(); m++) {
                entry.members.add(members.getCompound(m).getUUID(KEY_ID));
            }
            // Dead entries are dropped on load, keeping the live-only rule.
            if (entry.isLive()) {
                // If two saved entries clamp to the same colour, the later one replaces the
                // earlier.
                data.teams.put(HexColor.clamp(team.getInt(KEY_COLOR)), entry);
            }
        }
        return data;
    }
}
