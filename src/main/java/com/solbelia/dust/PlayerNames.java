package com.solbelia.dust;

import com.solbelia.core.dust.Payload;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves Player-set UUIDs to readable names for display.
 *
 * <p>Online players resolve from the level; offline players fall back to the server's profile cache,
 * with a short UUID prefix as the last resort for an entirely unknown id.
 */
public final class PlayerNames {

    private PlayerNames() {}

    /**
     * The names of every UUID in {@code payload}, in the payload's order. Empty when the payload holds
     * no players.
     */
    public static List<String> of(Level level, Payload payload) {
        if (payload.players().isEmpty()) {
            // Returns early so an empty payload never touches the level.
            return List.of();
        }
        List<String> names = new ArrayList<>(payload.players().size());
        for (UUID id : payload.players()) {
            // Each id gets its own fallback, so one unknown id does not hide the names of the
            // others.
            names.add(of(level, id));
        }
        // The returned list is unmodifiable.
        return List.copyOf(names);
    }

    /** The display name of {@code id}: an online player, else a cached name, else a short UUID. */
    public static String of(Level level, UUID id) {
        // Only covers players in this level. Players in another dimension fall through to the
        // server-wide lookup.
        Player online = level.getPlayerByUUID(id);
        if (online != null) {
            return online.getGameProfile().getName();
        }
        String resolved = resolved(level.getServer(), id);
        // The fallback is the first eight hex digits, the group before the first hyphen. A UUID
        // string is always 36 characters, so the substring cannot run short.
        return resolved != null ? resolved : id.toString().substring(0, 8);
    }

    /** The name of an online player, else a name from the server's profile cache, else {@code null}. */
    @Nullable
    public static String resolved(@Nullable MinecraftServer server, UUID id) {
        // A level with no server, such as a client level, resolves nothing, and the caller then
        // shows the UUID prefix.
        if (server == null) {
            return null;
        }
        ServerPlayer online = server.getPlayerList().getPlayer(id);
        if (online != null) {
            return online.getGameProfile().getName();
        }
        GameProfileCache cache = server.getProfileCache();
        if (cache == null) {
            return null;
        }
        // An id the cache has never seen gives an empty Optional, which maps to null.
        Optional<GameProfile> profile = cache.get(id);
        return profile.map(GameProfile::getName).orElse(null);
    }
}
