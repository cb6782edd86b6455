package com.solbelia.core.dust;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * The contiguous dust mechanic family. Two types, two payload kinds.
 *
 * <p>{@code PLAYERSTONE} carries a set of member players. {@code TEAMSTONE} carries contender colors.
 *
 * <p>Two payloads can be merged on a wire only when their {@link #kind() kind} matches.
 */
public enum DustType implements StringRepresentable {
    PLAYERSTONE(PayloadKind.PLAYERS),
    TEAMSTONE(PayloadKind.COLORS);

    /**
     * Built on getSerializedName, so the stored name is the lower-case constant name. Renaming a
     * constant changes saved data.
     */
    public static final Codec<DustType> CODEC = StringRepresentable.fromEnum(DustType::values);

    private final PayloadKind kind;

    DustType(PayloadKind kind) {
        this.kind = kind;
    }

    /** The payload shape this type carries. */
    public PayloadKind kind() {
        return kind;
    }

    /** The lower-case id, e.g. {@code "playerstone"}. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The representative identity color of the type. */
    public int identityColor() {
        // A switch expression over the enum must stay exhaustive, so a new constant needs its own
        // color here.
        return switch (this) {
            case PLAYERSTONE -> 0x00C8D0;
            case TEAMSTONE -> 0x9040D0;
        };
    }

    @Override
    public String getSerializedName() {
        return id();
    }

    /** True if a payload of this type can be merged with a payload of {@code other} (same kind). */
    public boolean acceptsPayloadFrom(DustType other) {
        // Each type has its own kind, so this is true only when both are the same type.
        return kind == other.kind;
    }

    /** True for the color-payload type, TEAMSTONE. */
    public boolean isColorable() {
        return kind == PayloadKind.COLORS;
    }
}
