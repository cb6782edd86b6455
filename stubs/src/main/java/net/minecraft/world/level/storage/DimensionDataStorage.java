// Stand-in for Minecraft's DimensionDataStorage: a dimension's SavedData, cached and kept in <dir>/<name>.dat.
package net.minecraft.world.level.storage;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class DimensionDataStorage {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File dataFolder;
    private final HolderLookup.Provider registries;

    // Stand-in constructor: no data fixer.
    public DimensionDataStorage(File dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    private File getDataFile(String name) {
        return new File(dataFolder, name + ".dat");
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data != null) {
            return data;
        }
        T created = factory.constructor().get();
        set(name, created);
        return created;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && !cache.containsKey(name)) {
            data = readSavedData(factory.deserializer(), factory.type(), name);
            cache.put(name, data);
        }
        return (T) data;
    }

    @Nullable
    private <T extends SavedData> T readSavedData(BiFunction<CompoundTag, HolderLookup.Provider, T> reader,
            @Nullable DataFixTypes type, String name) {
        try {
            File file = getDataFile(name);
            if (file.exists()) {
                CompoundTag tag = readTagFromDisk(name, type, 0);
                return reader.apply(tag.getCompound("data"), registries);
            }
        } catch (Exception e) {
            LOGGER.error("Reading saved data {} failed", name, e);
        }
        return null;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    public CompoundTag readTagFromDisk(String name, @Nullable DataFixTypes type, int version) throws IOException {
        // This stub reads the file as it is and ignores type and version, while Minecraft's
        // readTagFromDisk runs the tag through the data fixer from its stored DataVersion up to
        // the given version whenever a type is given.
        return NbtIo.readCompressed(getDataFile(name).toPath(), NbtAccounter.unlimitedHeap());
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data != null) {
                data.save(getDataFile(name), registries);
            }
        });
    }
}
