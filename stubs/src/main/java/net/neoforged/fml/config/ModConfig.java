// Stand-in for FML's ModConfig: one registered config of a mod, with its type and file name.
package net.neoforged.fml.config;

import java.nio.file.Path;

public final class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    // Stand-in: loads (and corrects) the file of this config under the given directory.
    public void load(Path configBasePath) {
        spec.load(configBasePath.resolve(fileName));
    }

    public void unload() {
        spec.unload();
    }

    public enum Type {
        SERVER,
        STARTUP;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
