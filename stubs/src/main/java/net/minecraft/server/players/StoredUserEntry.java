// Stand-in for Minecraft's StoredUserEntry: one entry of a JSON-backed user list (ops, bans, ...).
package net.minecraft.server.players;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.Nullable;

public abstract class StoredUserEntry<T> {
    @Nullable
    private final T user;

    public StoredUserEntry(@Nullable T user) {
        this.user = user;
    }

    @Nullable
    public T getUser() {
        return user;
    }

    protected abstract void serialize(JsonObject json);
}
