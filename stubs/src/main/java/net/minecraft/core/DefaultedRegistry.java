// Stand-in for Minecraft's DefaultedRegistry: a registry answering a default entry for unknown names.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation getDefaultKey();
}
