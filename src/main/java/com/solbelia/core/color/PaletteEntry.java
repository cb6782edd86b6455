/*
 * Holds one label and packed color, normalized in the compact constructor: labels are cut to 32
 * characters and colors pass through HexColor.clamp. Both codecs decode through PaletteEntry::new,
 * so saved and networked entries get the same normalization.
 */
package com.solbelia.core.color;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * One labelled color in a {@link Palette}. The color is a packed {@code int}, clamped by
 * {@link HexColor#clamp}.
 */
public record PaletteEntry(String label, int color) {
    public static final int MAX_LABEL_LENGTH = 32;

    public PaletteEntry {
        // A 40-character label keeps its first 32; shorter labels pass unchanged.
        label = label.length() > MAX_LABEL_LENGTH ? label.substring(0, MAX_LABEL_LENGTH) : label;
        color = HexColor.clamp(color);
    }

    public static final Codec<PaletteEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("label").forGetter(PaletteEntry::label),
            Codec.INT.fieldOf("color").forGetter(PaletteEntry::color)
    ).apply(instance, PaletteEntry::new));

    /**
     * stringUtf8 bounds the label on the wire by the same 32 the constructor truncates to.
     */
    public static final StreamCodec<ByteBuf, PaletteEntry> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(MAX_LABEL_LENGTH), PaletteEntry::label,
            ByteBufCodecs.INT, PaletteEntry::color,
            PaletteEntry::new
    );
}
