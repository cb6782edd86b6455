// Stand-in for FML's ConfigTracker: all registered configs by type; loads and unloads them.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<ModConfig.Type, List<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) {
            configSets.put(type, new ArrayList<>());
        }
    }

    public synchronized void trackConfig(ModConfig config) {
        // Only configs of the same type are compared; FML's tracker rejects a file name shared
        // with any tracked config.
        for (ModConfig existing : configSets.get(config.getType())) {
            if (existing.getFileName().equals(config.getFileName())) {
                throw new IllegalStateException("two configs share the file " + config.getFileName());
            }
        }
        configSets.get(config.getType()).add(config);
    }

    public synchronized void loadConfigs(ModConfig.Type type, Path configBasePath) {
        for (ModConfig config : configSets.get(type)) {
            config.load(configBasePath);
        }
    }

    public synchronized void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configSets.get(type)) {
            config.unload();
        }
    }
}
