package com.solbelia.core.config;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/**
 * The live values for one game's {@link ConfigSchema}, and their save/load.
 * <p>
 * A field with no value reads back as its default, so a save written before a
 * field existed, or one with an invalid value, still loads.
 * <p>
 * Shared fields ({@link ConfigField#isShared}) are skipped by {@link #save} but
 * included by {@link #saveForSync}. On {@link #load}, a shared field missing
 * from the tag keeps its current value.
 */
public final class ConfigValues {
    private final ConfigSchema schema;
    /**
     * Every stored value has been sanitized. An id with no entry means the field still holds its
     * default.
     */
    private final Map<String, Object> values = new HashMap<>();

    public ConfigValues(ConfigSchema schema) {
        this.schema = schema;
    }

    public ConfigSchema schema() {
        return schema;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(ConfigField<T> field) {
        Object value = values.get(field.id());
        // The cast is unchecked. Pass only fields from this schema, because another field reusing
        // the id with a different type would fail later with ClassCastException.
        return value == null ? field.defaultValue() : (T) value;
    }

    public <T> void set(ConfigField<T> field, T value) {
        values.put(field.id(), field.sanitize(value));
    }

    /** A copy with the same schema and values, editable without touching this one. */
    public ConfigValues copy() {
        ConfigValues copy = new ConfigValues(schema);
        // A shallow copy. List values are unmodifiable after sanitizing, so both copies can share
        // them.
        copy.values.putAll(values);
        return copy;
    }

    /** Persists every non-shared field this schema declares. */
    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        for (ConfigField<?> field : schema.fields()) {
            // Unset fields are written with their default, so the saved tag lists every non-shared
            // field explicitly.
            if (!field.isShared()) saveField(registries, tag, field);
        }
        return tag;
    }

    /** Persists every declared field, shared included, for syncing to clients. */
    public CompoundTag saveForSync(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        for (ConfigField<?> field : schema.fields()) saveField(registries, tag, field);
        return tag;
    }

    /**
     * Restores values from a tag through {@link ConfigField#readOrDefault}. A
     * non-shared field absent from the tag falls back to its default; a shared
     * field absent from the tag leaves its current value in place.
     */
    public void load(HolderLookup.Provider registries, CompoundTag tag) {
        for (ConfigField<?> field : schema.fields()) {
            // contains ignores the tag type. A shared field stored under its id with the wrong
            // type still loads, and it falls back to its default instead of keeping its current
            // value.
            if (field.isShared() && !tag.contains(field.id())) continue;
            loadField(registries, tag, field);
        }
    }

    private <T> void saveField(HolderLookup.Provider registries, CompoundTag tag, ConfigField<T> field) {
        field.write(registries, tag, get(field));
    }

    private <T> void loadField(HolderLookup.Provider registries, CompoundTag tag, ConfigField<T> field) {
        // The default is also stored when the field is absent, so after a load every loaded field
        // has an entry.
        values.put(field.id(), field.readOrDefault(registries, tag));
    }
}
