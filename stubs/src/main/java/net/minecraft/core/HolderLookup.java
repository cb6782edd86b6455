// Stand-in for Minecraft's HolderLookup: only the Provider type that save/load methods pass along.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
