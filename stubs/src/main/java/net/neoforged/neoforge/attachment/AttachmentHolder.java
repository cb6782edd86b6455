// Stand-in for NeoForge's AttachmentHolder: keeps data attachments and writes the serializable ones to NBT.
package net.neoforged.neoforge.attachment;

import com.mojang.logging.LogUtils;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue.get());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T setData(AttachmentType<T> type, T data) {
        // A null value is stored as given; NeoForge's holder rejects null data.
        return (T) attachments.put(type, data);
    }

    // The tag of every attachment that has a codec, keyed by the type's id; null when there is none.
    @SuppressWarnings("unchecked")
    public final @Nullable CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            AttachmentType<Object> type = (AttachmentType<Object>) entry.getKey();
            if (type.codec != null) {
                tag = tag == null ? new CompoundTag() : tag;
                tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(),
                        type.codec.encodeStart(NbtOps.INSTANCE, entry.getValue()).getOrThrow());
            }
        }
        return tag;
    }

    public final void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type == null || type.codec == null) {
                LOGGER.error("Left out saved attachment {}: no attachment type of that name can read it", key);
            } else {
                try {
                    attachments.put(type, type.codec.parse(NbtOps.INSTANCE, tag.get(key)).getOrThrow());
                } catch (RuntimeException e) {
                    LOGGER.error("Left out saved attachment {}: {}", key, e.getMessage());
                }
            }
        }
    }
}
