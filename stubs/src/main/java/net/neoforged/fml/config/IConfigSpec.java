// Stand-in for FML's IConfigSpec: a config specification a mod registers; load/unload are stand-in specific.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    boolean isEmpty();

    void load(Path file);

    void unload();
}
