// Stand-in for Minecraft's StoredUserList: a user list keyed by user, saved to its JSON file on every change.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public abstract class StoredUserList<K, V extends StoredUserEntry<K>> {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final File file;
    private final Map<String, V> map = new LinkedHashMap<>();

    public StoredUserList(File file) {
        this.file = file;
    }

    public void add(V entry) {
        map.put(getKeyForUser(entry.getUser()), entry);
        trySave();
    }

    @Nullable
    public V get(K user) {
        // Expired entries are not dropped here, unlike the game, whose get and contains remove
        // expired entries before looking up.
        return map.get(getKeyForUser(user));
    }

    public void remove(K user) {
        map.remove(getKeyForUser(user));
        trySave();
    }

    public void remove(StoredUserEntry<K> entry) {
        remove(entry.getUser());
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    protected String getKeyForUser(K user) {
        return user.toString();
    }

    protected boolean contains(K user) {
        return map.containsKey(getKeyForUser(user));
    }

    protected abstract StoredUserEntry<K> createEntry(JsonObject json);

    private void trySave() {
        try {
            save();
        } catch (IOException e) {
            LOGGER.warn("{} could not be written after a change", file, e);
        }
    }

    public void save() throws IOException {
        JsonArray array = new JsonArray();
        for (V entry : map.values()) {
            JsonObject json = new JsonObject();
            entry.serialize(json);
            array.add(json);
        }
        if (file.getParentFile() != null) {
            Files.createDirectories(file.getParentFile().toPath());
        }
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(array, writer);
        }
    }

    @SuppressWarnings("unchecked")
    public void load() throws IOException {
        if (!file.exists()) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            map.clear();
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                StoredUserEntry<K> entry = createEntry(element.getAsJsonObject());
                if (entry.getUser() != null) {
                    map.put(getKeyForUser(entry.getUser()), (V) entry);
                }
            }
        }
    }
}
