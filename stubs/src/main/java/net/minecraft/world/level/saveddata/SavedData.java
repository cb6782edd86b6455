// Stand-in for Minecraft's SavedData: level data saved as gzip NBT when dirty.
package net.minecraft.world.level.saveddata;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.util.datafix.DataFixTypes;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public abstract class SavedData {
    private static final Logger LOGGER = LogUtils.getLogger();
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void save(File file, HolderLookup.Provider registries) {
        if (isDirty()) {
            CompoundTag tag = new CompoundTag();
            // Only the data key is written in this stub, while Minecraft also stores a DataVersion
            // entry next to it.
            tag.put("data", save(new CompoundTag(), registries));
            try {
                Files.createDirectories(file.toPath().getParent());
                NbtIo.writeCompressed(tag, file.toPath());
            } catch (IOException e) {
                LOGGER.error("Writing {} to {} failed", this, file, e);
            }
            setDirty(false);
        }
    }

    public record Factory<T extends SavedData>(Supplier<T> constructor,
            BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, @Nullable DataFixTypes type) {
    }
}
