/*
 * Declares one data attachment for mobs and connects its deferred register to the mod bus.
 * register must run during mod setup, or AI_OVERRIDE never binds to a type.
 */
package com.solbelia.registry;

import com.solbelia.core.mob.AiOverride;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Keys for NeoForge data attachments.
 *
 * <p>{@link #AI_OVERRIDE} is attached to mobs and is serialized with the entity.
 */
public final class ModAttachments {
    private ModAttachments() {}

    private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "minigames_rewired");

    /**
     * A mob with no stored value reads AiOverride.DEFAULT. CODEC writes the value into the
     * entity's save data and reads it back, so an override survives reloading the world.
     */
    public static final Supplier<AttachmentType<AiOverride>> AI_OVERRIDE =
            ATTACHMENT_TYPES.register("ai_override", () -> AttachmentType
                    .builder(() -> AiOverride.DEFAULT)
                    .serialize(AiOverride.CODEC)
                    .build());

    public static void register(IEventBus modBus) {
        ATTACHMENT_TYPES.register(modBus);
    }
}
