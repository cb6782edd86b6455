package com.solbelia.core.color;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A named, ordered set of colors. Name and entry list are truncated to their limits.
 */
public record Palette(String name, List<PaletteEntry> entries) {
    public static final int MAX_NAME_LENGTH = 32;

    /** Upper bound on the number of entries. */
    public static final int MAX_ENTRIES = 64;

    /**
     * Both codecs decode through this constructor, so loaded data is cut to the limits rather than
     * rejected.
     */
    public Palette {
        name = name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) : name;
        // Truncates before copying, so the stored list is immutable and never holds more than
        // MAX_ENTRIES. List.copyOf rejects null entries.
        entries = List.copyOf(entries.size() > MAX_ENTRIES ? entries.subList(0, MAX_ENTRIES) : entries);
    }

    public static final Codec<Palette> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("name").forGetter(Palette::name),
            PaletteEntry.CODEC.listOf().fieldOf("entries").forGetter(Palette::entries)
    ).apply(instance, Palette::new));

    /**
     * The limits match the constructor's truncation, so any built Palette encodes within them.
     */
    public static final StreamCodec<ByteBuf, Palette> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(MAX_NAME_LENGTH), Palette::name,
            PaletteEntry.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_ENTRIES)), Palette::entries,
            Palette::new
    );

    public int size() {
        return entries.size();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public Optional<Integer> colorAt(int index) {
        return index >= 0 && index < entries.size()
                ? Optional.of(entries.get(index).color())
                : Optional.empty();
    }

    /**
     * The label of the entry at {@code index}, or empty if the index is out of range.
     */
    public Optional<String> labelAt(int index) {
        return index >= 0 && index < entries.size()
                ? Optional.of(entries.get(index).label())
                : Optional.empty();
    }

    /**
     * The index {@code delta} positions from {@code index}, wrapping. An out-of-range
     * index counts from the first entry, so a stale index still steps somewhere sensible.
     */
    public int cycle(int index, int delta) {
        if (entries.isEmpty()) return 0;
        int start = index >= 0 && index < entries.size() ? index : 0;
        int size = entries.size();
        // Java's % keeps the dividend's sign, so the second "+ size, % size" maps negatives back
        // into range. Example: size 5, start 1, delta -3 gives 3.
        return ((start + delta) % size + size) % size;
    }
}
