// Stand-in for Minecraft's GameProfileCache: known player profiles by name and UUID, kept in usercache.json.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;

public class GameProfileCache {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Map<String, GameProfile> profilesByName = new HashMap<>();
    private final Map<UUID, GameProfile> profilesByUUID = new HashMap<>();
    private final File file;

    // Stand-in constructor: no profile repository to ask; the cache knows the profiles it has been given.
    public GameProfileCache(File file) {
        this.file = file;
        load();
    }

    public void add(GameProfile profile) {
        GameProfile previous = profilesByUUID.put(profile.getId(), profile);
        if (previous != null) {
            profilesByName.remove(previous.getName().toLowerCase(Locale.ROOT));
        }
        profilesByName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
        save();
    }

    public Optional<GameProfile> get(String name) {
        return Optional.ofNullable(profilesByName.get(name.toLowerCase(Locale.ROOT)));
    }

    public Optional<GameProfile> get(UUID id) {
        return Optional.ofNullable(profilesByUUID.get(id));
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject json = element.getAsJsonObject();
                GameProfile profile = new GameProfile(UUID.fromString(json.get("uuid").getAsString()),
                        json.get("name").getAsString());
                profilesByUUID.put(profile.getId(), profile);
                profilesByName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Known names in {} could not be read", file, e);
        }
    }

    public void save() {
        JsonArray array = new JsonArray();
        for (GameProfile profile : profilesByUUID.values()) {
            JsonObject json = new JsonObject();
            // Entries here carry no expiresOn date, which the game writes for each one and uses to
            // drop stale entries on load; the game also saves only the most recently used
            // profiles, while here all are written.
            json.addProperty("name", profile.getName());
            json.addProperty("uuid", profile.getId().toString());
            array.add(json);
        }
        try {
            if (file.getParentFile() != null) {
                Files.createDirectories(file.getParentFile().toPath());
            }
            try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(array, writer);
            }
        } catch (IOException e) {
            LOGGER.warn("Known names could not be written to {}", file, e);
        }
    }
}
