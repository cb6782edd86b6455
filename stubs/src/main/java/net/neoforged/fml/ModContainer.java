// Stand-in for FML's ModContainer: a loaded mod's id, its event bus and its configs.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

public class ModContainer {
    private final String modId;
    private final @Nullable IEventBus eventBus;

    // Stand-in constructor: the loader creates one container per mod.
    public ModContainer(String modId, @Nullable IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public @Nullable IEventBus getEventBus() {
        return eventBus;
    }

    // STARTUP configs are read at once from the config directory; the others when their phase loads them.
    public void registerConfig(ModConfig.Type type, IConfigSpec configSpec) {
        if (configSpec.isEmpty()) {
            return;
        }
        ModConfig config = new ModConfig(type, configSpec, modId + "-" + type.extension() + ".toml");
        ConfigTracker.INSTANCE.trackConfig(config);
        if (type == ModConfig.Type.STARTUP) {
            config.load(FMLPaths.CONFIGDIR.get());
        }
    }
}
