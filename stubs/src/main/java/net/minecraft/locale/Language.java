// Stand-in for Minecraft's Language: the English lang table, read from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static final Pattern UNSUPPORTED_FORMAT_PATTERN = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");

    public static Language getInstance() {
        return Holder.INSTANCE;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    private static final class Holder {
        static final Language INSTANCE = loadDefault();
    }

    /**
     * Minecraft builds its default table from assets/minecraft/lang/en_us.json alone and lets
     * inject swap the instance later; this stub merges the English file of every namespace it
     * finds on the class path and has no way to replace the instance once Holder has loaded it.
     */
    private static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        String classPath = System.getProperty("java.class.path", "");
        for (String root : classPath.split(Pattern.quote(File.pathSeparator))) {
            if (!root.isEmpty()) {
                loadRoot(Path.of(root), table);
            }
        }
        // A launcher that loads the game in its own class loader (e.g. exec:java) leaves java.class.path elsewhere.
        if (Language.class.getClassLoader() instanceof URLClassLoader loader) {
            for (URL url : loader.getURLs()) {
                loadRoot(Path.of(URI.create(url.toExternalForm())), table);
            }
        }
        Map<String, String> entries = Collections.unmodifiableMap(table);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return entries.getOrDefault(key, fallback);
            }

            @Override
            public boolean has(String key) {
                return entries.containsKey(key);
            }
        };
    }

    /** Earlier class path roots win over later ones, as with classes. */
    private static void loadRoot(Path root, Map<String, String> table) {
        try {
            if (Files.isDirectory(root)) {
                Path assets = root.resolve("assets");
                if (!Files.isDirectory(assets)) {
                    return;
                }
                List<Path> files = new ArrayList<>();
                try (Stream<Path> namespaces = Files.list(assets)) {
                    namespaces.sorted().map(ns -> ns.resolve("lang").resolve("en_us.json"))
                            .filter(Files::isRegularFile).forEach(files::add);
                }
                for (Path file : files) {
                    try (InputStream in = Files.newInputStream(file)) {
                        load(in, table, file.toString());
                    }
                }
            } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                try (ZipFile zip = new ZipFile(root.toFile())) {
                    List<? extends ZipEntry> entries = zip.stream()
                            .filter(entry -> LANG_FILE.matcher(entry.getName()).matches()).toList();
                    for (ZipEntry entry : entries) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            load(in, table, root + "!/" + entry.getName());
                        }
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error("cannot look for lang files in {}", root, e);
        }
    }

    private static void load(InputStream in, Map<String, String> table, String source) {
        JsonObject json;
        try {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            LOGGER.error("{} is not a lang file", source, e);
            return;
        }
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String text = UNSUPPORTED_FORMAT_PATTERN.matcher(entry.getValue().getAsString()).replaceAll("%$1s");
            table.putIfAbsent(entry.getKey(), text);
        }
    }
}
