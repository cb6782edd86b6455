package com.solbelia.client.palette;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.solbelia.core.color.Palette;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * The global palette library, stored in the config directory at
 * {@code config/minigames_rewired/palettes.json} rather than in a world save. Loaded lazily on
 * first use; every change is saved immediately.
 */
public final class PaletteLibrary {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Codec<List<Palette>> CODEC = Palette.CODEC.listOf();
    /** Storage bound, enforced when adding a palette. */
    private static final int MAX_PALETTES = 64;

    private static List<Palette> palettes = new ArrayList<>();
    /**
     * Set on the first access, whether or not the file could be read.
     */
    private static boolean loaded;
    /** Set when the file is there but could not be read or parsed, so no save overwrites what it holds. */
    private static boolean unreadable;

    private PaletteLibrary() {}

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("minigames_rewired").resolve("palettes.json");
    }

    /** Every stored palette, in file order (empty if unreadable — warned, never thrown). */
    public static List<Palette> palettes() {
        ensureLoaded();
        // Returns a copy, so callers cannot change the library without going through put and
        // remove.
        return List.copyOf(palettes);
    }

    public static Optional<Palette> byName(String name) {
        ensureLoaded();
        return palettes.stream().filter(p -> p.name().equals(name)).findFirst();
    }

    /** Insert a palette, replacing any entry with the same name (callers that must not
     *  overwrite check {@link #uniqueName} first). */
    public static void put(Palette palette) {
        ensureLoaded();
        palettes.removeIf(p -> p.name().equals(palette.name()));
        // When the library already holds 64 other names, the new palette is dropped but the file
        // is still saved. A same-name replacement always fits because the old entry was removed
        // first.
        if (palettes.size() < MAX_PALETTES) palettes.add(palette);
        save();
    }

    public static void remove(String name) {
        ensureLoaded();
        // Writes only when an entry with that name was actually removed.
        if (palettes.removeIf(p -> p.name().equals(name))) save();
    }

    /** {@code base} or, on collision, {@code base 2}, {@code base 3}, ... */
    public static String uniqueName(String base) {
        ensureLoaded();
        if (byName(base).isEmpty()) return base;
        // Tries "base 2" through "base 999".
        for (int i = 2; i < 1000; i++) {
            String candidate = base + " " + i;
            if (byName(candidate).isEmpty()) return candidate;
        }
        // Falls back to a millisecond timestamp suffix once those 998 names are all taken.
        return base + " " + System.currentTimeMillis();
    }

    private static void ensureLoaded() {
        if (loaded) return;
        // Marked before reading, so a failed read is not retried on later calls. The library then
        // stays empty, and saves leave the file as it is.
        loaded = true;
        Path path = file();
        if (!Files.exists(path)) { palettes = new ArrayList<>(); return; }
        try {
            JsonElement json = GSON.fromJson(Files.readString(path), JsonElement.class);
            // Partial parsing keeps whatever entries decoded and warns about the rest, instead of
            // discarding the whole file.
            palettes = new ArrayList<>(CODEC.parse(JsonOps.INSTANCE, json)
                    .resultOrPartial(error -> LOGGER.warn("Malformed palettes.json: {}", error))
                    .orElseThrow(() -> new IllegalStateException("not a list of palettes")));
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not read {}, starting with an empty palette library and leaving the file as it is",
                    path, e);
            palettes = new ArrayList<>();
            unreadable = true;
        }
    }

    private static void save() {
        if (unreadable) return;
        Path path = file();
        try {
            // Creates the config subfolder on the first save.
            Files.createDirectories(path.getParent());
            JsonElement json = CODEC.encodeStart(JsonOps.INSTANCE, palettes)
                    .resultOrPartial(error -> LOGGER.warn("Could not encode palettes: {}", error))
                    .orElse(null);
            // If encoding fails, nothing is written and the file keeps its previous content.
            if (json != null) Files.writeString(path, GSON.toJson(json));
        } catch (IOException e) {
            LOGGER.warn("Could not write {}", path, e);
        }
    }
}
