package com.solbelia.core.mob;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * A blacklist or whitelist of entity types.
 */
public record EntityFilter(FilterMode mode, Set<ResourceLocation> ids) {

    public EntityFilter {
        // The copy is unmodifiable, and a null set or a null id throws here.
        ids = Set.copyOf(ids);
    }

    /** Whether {@code id} is admitted by this filter. */
    public boolean admits(ResourceLocation id) {
        // A null mode throws when this switch runs.
        return switch (mode) {
            case BLACKLIST -> !ids.contains(id);
            case WHITELIST -> ids.contains(id);
        };
    }
}
