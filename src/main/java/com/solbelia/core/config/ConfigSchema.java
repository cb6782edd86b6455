package com.solbelia.core.config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A game's declared set of settings: the ordered list of {@link ConfigField}s
 * it exposes. Field ids must be unique within a schema.
 */
public final class ConfigSchema {
    private final List<ConfigField<?>> fields;
    private final Map<String, ConfigField<?>> byId;

    private ConfigSchema(List<ConfigField<?>> fields) {
        // The field list is copied, so later changes to the caller's array do not affect the
        // schema.
        this.fields = List.copyOf(fields);
        Map<String, ConfigField<?>> index = new LinkedHashMap<>();
        for (ConfigField<?> field : this.fields) {
            // Ids key both storage and lookups, so a duplicate would let two fields overwrite each
            // other's saved value.
            if (index.put(field.id(), field) != null) {
                throw new IllegalArgumentException("Duplicate config field id: " + field.id());
            }
        }
        // Lookup order does not matter here. Display and save order come from fields.
        this.byId = Map.copyOf(index);
    }

    public static ConfigSchema of(ConfigField<?>... fields) {
        return new ConfigSchema(List.of(fields));
    }

    public List<ConfigField<?>> fields() {
        return fields;
    }

    /**
     * Returns null for an id this schema does not declare.
     */
    public ConfigField<?> field(String id) {
        return byId.get(id);
    }
}
