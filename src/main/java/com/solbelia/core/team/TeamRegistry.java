package com.solbelia.core.team;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** The persistent team registry. Mutations mark their colours dirty; the tick sync drains the dirty set. */
public final class TeamRegistry extends SavedData {
    /**
     * The saved data is stored under this id. Changing it leaves existing saved teams unread.
     */
    public static final String FILE_ID = "minigames_rewired_teams";

    /**
     * No data-fixer type is given, so stored data is loaded as-is.
     */
    private static final Factory<TeamRegistry> FACTORY = new Factory<>(TeamRegistry::new, TeamRegistry::load, null);

    private final TeamRegistryData data;
    /** Colours whose team changed since the last sync drain; session-only (mirrors are recomputable). */
    private final Set<Integer> dirty = new HashSet<>();

    private TeamRegistry() {
        this.data = new TeamRegistryData();
    }

    private TeamRegistry(final TeamRegistryData data) {
        this.data = data;
    }

    public static TeamRegistry get(final MinecraftServer server) {
        // Always the overworld's storage, so one registry is shared by every dimension.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, FILE_ID);
    }

    private static TeamRegistry load(final CompoundTag tag, final HolderLookup.Provider registries) {
        return new TeamRegistry(TeamRegistryData.load(tag));
    }

    @Override
    public CompoundTag save(final CompoundTag tag, final HolderLookup.Provider registries) {
        // The passed tag is ignored and a fresh tag is returned.
        return data.save();
    }

    public Team team(final int colour) {
        return data.get(colour);
    }

    /** Pure read: the hex colour a player is on, or null when unassigned. */
    public Integer teamOf(final UUID player) {
        return data.teamOf(player);
    }

    // Set conversions delegate to the shared pure TeamConversion.
    /** Pure read: the distinct set of colours a group's members currently belong to (insertion-ordered). */
    public Set<Integer> teamsOf(final Set<UUID> players) {
        return TeamConversion.teamsOf(players, data);
    }

    /** Pure read: the union of every listed team's members. */
    public Set<UUID> membersOf(final Set<Integer> colours) {
        return TeamConversion.membersOf(colours, data);
    }

    /** Pure read: every other live colour with members (ascending hex). */
    public Set<Integer> othersWithMembers(final int colour) {
        return TeamConversion.othersWithMembers(colour, data);
    }

    /** Pure read: the live colours (unordered). */
    public Set<Integer> liveColours() {
        return data.liveColours();
    }

    public void join(final int colour, final UUID player) {
        record(data.join(colour, player));
    }

    public void leaveAny(final UUID player) {
        record(data.leaveAny(player));
    }

    public void leave(final int colour, final UUID player) {
        record(data.leave(colour, player));
    }

    public void clear(final int colour) {
        record(data.clear(colour));
    }

    public void setName(final int colour, final String name) {
        record(data.setName(colour, name));
    }

    /** Marks a colour so the next tick resyncs its vanilla team. */
    public void markDirty(final int colour) {
        // Only queues a mirror resync. setDirty is not called because nothing persisted changed.
        dirty.add(colour);
    }

    private void record(final Set<Integer> changed) {
        // A no-op mutation neither queues a resync nor marks the file for saving.
        if (changed.isEmpty()) {
            return;
        }
        dirty.addAll(changed);
        // Flags the saved data so it is written on the next save.
        setDirty();
    }

    /** Takes and empties the dirty set (the sync pass consumes it exactly once). */
    public Set<Integer> drainDirty() {
        if (dirty.isEmpty()) {
            return Set.of();
        }
        // An immutable copy is taken before clearing, so the caller's set is unaffected by later
        // marks.
        final Set<Integer> drained = Set.copyOf(dirty);
        dirty.clear();
        return drained;
    }
}
