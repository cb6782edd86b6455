// Stand-in for Minecraft's DefaultedRegistry: a registry answering a default entry for unknown names.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
