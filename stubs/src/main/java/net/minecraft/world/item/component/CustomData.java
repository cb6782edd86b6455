// Stand-in for Minecraft's CustomData: an NBT compound carried as an item component (custom, entity and block-entity data).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    public static final Codec<CustomData> CODEC = CompoundTag.CODEC.xmap(CustomData::of, CustomData::copyTag);

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public boolean contains(String key) {
        return tag.contains(key);
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    public int size() {
        return tag.size();
    }

    // Merges the data into the block entity's saved tag and loads it back when it changed anything.
    public boolean loadInto(BlockEntity blockEntity, HolderLookup.Provider registries) {
        CompoundTag saved = blockEntity.saveWithoutMetadata(registries);
        CompoundTag before = saved.copy();
        saved.merge(tag);
        if (saved.equals(before)) {
            return false;
        }
        // Unlike the game, an exception while loading the merged tag is not caught, so the block
        // entity's earlier data is not put back.
        blockEntity.loadWithComponents(saved, registries);
        blockEntity.setChanged();
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof CustomData other && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
