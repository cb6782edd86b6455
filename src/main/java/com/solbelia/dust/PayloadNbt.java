package com.solbelia.dust;

import com.solbelia.core.dust.Payload;
import com.solbelia.core.dust.PayloadKind;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;

/**
 * Reads and writes a Dust payload as NBT.
 *
 * <p>A payload persists as one of two distinct shapes rather than a shared list: a player set is a
 * list of UUIDs, while a colour set is a primitive {@code int[]}.
 */
public final class PayloadNbt {

    /**
     * The player set and colour set use separate keys, so a tag can hold one shape without being
     * mistaken for the other.
     */
    private static final String KEY_PLAYERS = "Players";
    private static final String KEY_COLORS = "Colors";

    private PayloadNbt() {}

    /** Writes {@code payload} in the shape matching its {@linkplain Payload#kind() kind}. */
    public static CompoundTag save(Payload payload) {
        CompoundTag tag = new CompoundTag();
        if (payload.kind() == PayloadKind.PLAYERS) {
            ListTag players = new ListTag();
            for (UUID id : payload.players()) {
                // createUUID stores each id as a four-int array tag, so the list's element type is
                // TAG_INT_ARRAY, which load must ask for.
                players.add(NbtUtils.createUUID(id));
            }
            tag.put(KEY_PLAYERS, players);
        } else {
            // Unboxed into a primitive array in the set's iteration order, which load reads back
            // into a LinkedHashSet.
            int[] colors = payload.colors().stream().mapToInt(Integer::intValue).toArray();
            tag.put(KEY_COLORS, new IntArrayTag(colors));
        }
        return tag;
    }

    /**
     * Reads a payload stored by {@link #save}, interpreting the shape against {@code expected} so the
     * kind is known rather than guessed from which key happened to be present.
     */
    public static Payload load(CompoundTag tag, PayloadKind expected) {
        if (expected == PayloadKind.PLAYERS) {
            // A missing key yields an empty payload of the expected kind, even when the other
            // kind's key is present.
            if (!tag.contains(KEY_PLAYERS)) {
                return Payload.empty(PayloadKind.PLAYERS);
            }
            // The element type must match what save wrote; a list stored with another element type
            // reads back empty.
            ListTag list = tag.getList(KEY_PLAYERS, Tag.TAG_INT_ARRAY);
            // Keeps the stored order and collapses repeated ids into one.
            Set<UUID> players = new LinkedHashSet<>();
            for (int i = 0; i < list.size(); i++) {
                players.add(NbtUtils.loadUUID(list.get(i)));
            }
            return Payload.ofPlayers(players);
        }
        if (!tag.contains(KEY_COLORS)) {
            return Payload.empty(PayloadKind.COLORS);
        }
        Set<Integer> colors = new LinkedHashSet<>();
        for (int color : tag.getIntArray(KEY_COLORS)) {
            colors.add(color);
        }
        return Payload.ofColors(colors);
    }
}
