// Stand-in for NeoForge's AttachmentHolder: keeps data attachments and writes the serializable ones to NBT.
package net.neoforged.neoforge.attachment;

import com.mojang.logging.LogUtils;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private static final Logger LOGGER = LogUtils.getLogger();
    private @Nullable Map<AttachmentType<?>, Object> attachments;

    protected IAttachmentHolder getExposedHolder() {
        return this;
    }

    private Map<AttachmentType<?>, Object> getAttachmentMap() {
        if (attachments == null) {
            attachments = new IdentityHashMap<>(4);
        }
        return attachments;
    }

    @Override
    public final boolean hasData(AttachmentType<?> type) {
        return attachments != null && attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getData(AttachmentType<T> type) {
        T value = (T) getAttachmentMap().get(type);
        if (value == null) {
            value = type.defaultValueSupplier.apply(getExposedHolder());
            getAttachmentMap().put(type, value);
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T setData(AttachmentType<T> type, T data) {
        Objects.requireNonNull(data);
        return (T) getAttachmentMap().put(type, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T removeData(AttachmentType<T> type) {
        return attachments == null ? null : (T) attachments.remove(type);
    }

    @Nullable
    public final CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        if (attachments == null) {
            return null;
        }
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            Tag serialized = write(entry.getKey(), entry.getValue());
            if (serialized != null) {
                if (tag == null) {
                    tag = new CompoundTag();
                }
                tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(entry.getKey()).toString(), serialized);
            }
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> @Nullable Tag write(AttachmentType<T> type, Object value) {
        if (type.codec == null || !type.shouldSerialize.test((T) value)) {
            return null;
        }
        return type.codec.encodeStart(NbtOps.INSTANCE, (T) value).getOrThrow();
    }

    public final void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type == null || type.codec == null) {
                LOGGER.error("Encountered unknown or non-serializable attachment type {}. Skipping.", key);
                continue;
            }
            read(type, tag.get(key));
        }
    }

    private <T> void read(AttachmentType<T> type, Tag tag) {
        try {
            getAttachmentMap().put(type, type.codec.parse(NbtOps.INSTANCE, tag).getOrThrow());
        } catch (RuntimeException e) {
            LOGGER.error("Failed to deserialize attachment {}: {}", NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type), e.getMessage());
        }
    }
}
