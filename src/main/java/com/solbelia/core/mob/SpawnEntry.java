package com.solbelia.core.mob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * One entry in a mob spawner's spawn table.
 *
 * <p>An entry may carry the spawn egg it came from, or be a bare entity type.
 */
public record SpawnEntry(EntityType<?> type, @Nullable ItemStack egg) {

    /** An entry spawned from its spawn egg. */
    public static SpawnEntry ofEgg(EntityType<?> type, ItemStack egg) {
        // The egg is stored as given and is not checked here.
        return new SpawnEntry(type, egg);
    }

    /** A bare entry spawned from the type alone. */
    public static SpawnEntry ofType(EntityType<?> type) {
        // Bare entries carry a null egg, so callers must handle null from egg().
        return new SpawnEntry(type, null);
    }

    /// Returns the spawn egg of this entry, or null for a bare entry.
    @Nullable
    public ItemStack egg() {
        return egg;
    }
}
