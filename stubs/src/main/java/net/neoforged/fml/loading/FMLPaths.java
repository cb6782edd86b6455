// Stand-in for FML's FMLPaths: the config directory, under the run folder the launcher sets.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path absolute = Path.of("config").toAbsolutePath();

    public static void loadAbsolutePaths(Path rootPath) {
        CONFIGDIR.absolute = rootPath.resolve("config").toAbsolutePath().normalize();
    }

    public Path get() {
        return absolute;
    }
}
