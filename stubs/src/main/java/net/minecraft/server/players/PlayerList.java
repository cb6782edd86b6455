// Stand-in for Minecraft's PlayerList: the online players, the operator list, logins/logouts and player data files.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class PlayerList {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    private final ServerOpList ops;
    private final Path playerDataDir;

    // Stand-in constructor: ops.json in the server directory, player data under world/playerdata.
    public PlayerList(MinecraftServer server) {
        this.server = server;
        this.ops = new ServerOpList(server.getServerDirectory().resolve("ops.json").toFile());
        this.playerDataDir = server.getServerDirectory().resolve("world").resolve("playerdata");
        try {
            ops.load();
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("ops.json could not be read", e);
        }
    }

    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        GameProfile profile = player.getGameProfile();
        GameProfileCache cache = server.getProfileCache();
        String name = profile.getName();
        if (cache != null) {
            name = cache.get(profile.getId()).map(GameProfile::getName).orElse(profile.getName());
            cache.add(profile);
        }
        load(player);
        // Unlike the game, no login, level or player-list packets are sent to the client here;
        // only the packet listener is created.
        new ServerGamePacketListenerImpl(server, connection, player, cookie);
        Component joined = player.getGameProfile().getName().equalsIgnoreCase(name)
                ? Component.translatable("multiplayer.player.joined", player.getDisplayName())
                : Component.translatable("multiplayer.player.joined.renamed", player.getDisplayName(), name);
        broadcastSystemMessage(joined.copy().withStyle(ChatFormatting.YELLOW), false);
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        player.serverLevel().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public Optional<CompoundTag> load(ServerPlayer player) {
        Path file = playerDataDir.resolve(player.getStringUUID() + ".dat");
        if (!Files.exists(file)) {
            return Optional.empty();
        }
        try {
            // The file is read as it is, with no data fixing, and the single-player host does not
            // get the level's stored player data as in the game.
            CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            player.load(tag);
            return Optional.of(tag);
        } catch (IOException e) {
            LOGGER.warn("The saved player file of {} could not be read", player.getName().getString(), e);
            return Optional.empty();
        }
    }

    protected void save(ServerPlayer player) {
        try {
            Files.createDirectories(playerDataDir);
            // The game's save also writes the player's stats and advancements; this stub writes
            // only the .dat file.
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), playerDataDir.resolve(player.getStringUUID() + ".dat"));
        } catch (IOException e) {
            LOGGER.warn("The player file of {} could not be written", player.getName().getString(), e);
        }
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        if (playersByUUID.get(player.getUUID()) == player) {
            playersByUUID.remove(player.getUUID());
        }
    }

    public void removeAll() {
        for (ServerPlayer player : List.copyOf(players)) {
            remove(player);
        }
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        return playersByUUID.get(id);
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        for (ServerPlayer player : players) {
            player.sendSystemMessage(message, overlay);
        }
    }

    public ServerOpList getOps() {
        return ops;
    }

    public void op(GameProfile profile) {
        // The game also resends the permission level to an online player on op and deop; this stub
        // only edits the list.
        ops.add(new ServerOpListEntry(profile, server.getOperatorUserPermissionLevel(), ops.canBypassPlayerLimit(profile)));
    }

    public void deop(GameProfile profile) {
        ops.remove(profile);
    }

    public boolean isOp(GameProfile profile) {
        // Only the op list is checked; the game also counts the single-player owner when commands
        // are allowed.
        return ops.contains(profile);
    }
}
