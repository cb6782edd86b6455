// Stand-in for NeoForge's DeferredHolder: a holder for a registry entry, bound once its registry has it.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private @Nullable Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T value() {
        bind();
        // When the entry is not in its registry yet, this stub throws IllegalStateException,
        // unlike NeoForge, whose DeferredHolder throws NullPointerException in that case.
        if (holder == null) {
            throw new IllegalStateException(key + " is not in its registry yet");
        }
        return (T) holder.value();
    }

    @Override
    public T get() {
        return value();
    }

    @SuppressWarnings("unchecked")
    private void bind() {
        Registry<R> registry = holder == null ? (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry()) : null;
        if (registry != null) {
            holder = registry.getHolder(key).orElse(null);
        }
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public boolean isBound() {
        bind();
        return holder != null && holder.isBound();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public Kind kind() {
        return Kind.REFERENCE;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof Holder<?> h && h.kind() == Kind.REFERENCE && h.unwrapKey().equals(unwrapKey());
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
