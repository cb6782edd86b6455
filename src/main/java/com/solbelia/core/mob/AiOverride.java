package com.solbelia.core.mob;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/** How a spawned entity's AI is treated. */
public enum AiOverride implements StringRepresentable {
    /** Leave the entity's AI untouched. */
    DEFAULT("default"),
    /**
     * Strip the mob's AI.
     *
     * <p>This is the one override that ignores "preserve natural": {@code NO_AI} always applies.
     */
    NO_AI("no_ai"),
    /** Make the mob hostile. */
    HOSTILE("hostile"),
    /** Make the mob neutral. */
    NEUTRAL("neutral"),
    /** Make the mob friendly. */
    FRIENDLY("friendly");

    /**
     * The codec reads and writes the lowercase serialized names, so renaming a name string breaks
     * stored values.
     */
    public static final Codec<AiOverride> CODEC = StringRepresentable.fromEnum(AiOverride::values);

    private final String name;

    AiOverride(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /**
     * Whether this override applies to an entity of the given kind.
     *
     * @param preserveNatural when set, the override is skipped for entities that already have the
     *     requested behavior naturally ({@link com.solbelia.core.mob.AiOverride#NO_AI} is exempt)
     */
    public boolean appliesTo(NaturalClassification natural, boolean preserveNatural) {
        // DEFAULT never applies, whatever preserveNatural says.
        if (this == DEFAULT) return false;
        // Without preserveNatural every non-default override applies, and NO_AI applies even with
        // it.
        if (!preserveNatural || this == NO_AI) return true;
        return switch (this) {
            // With preserveNatural set, HOSTILE on a mob that is naturally an enemy returns false,
            // so the mob is left as it is.
            case HOSTILE -> !natural.enemy();
            case NEUTRAL -> !natural.neutralMob();
            case FRIENDLY -> !natural.friendly();
            // Reached only by DEFAULT and NO_AI, both of which have already returned above.
            default -> true;
        };
    }
}
