// Stand-in for NeoForge's ServerLifecycleHooks: server configs, ticket validation and lifecycle events as the server starts and stops.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ForcedChunksSavedData;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.ForcedChunkManager;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class ServerLifecycleHooks {
    private ServerLifecycleHooks() {
    }

    // Before the levels are created: SERVER configs are read from <server dir>/serverconfig.
    public static void handleServerAboutToStart(MinecraftServer server) {
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, server.getServerDirectory().resolve("serverconfig"));
    }

    // Once the levels exist: saved mod tickets are validated by their controllers, then ServerStartedEvent.
    public static void handleServerStarted(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            ForcedChunkManager.reinstatePersistentChunks(level,
                    level.getDataStorage().computeIfAbsent(ForcedChunksSavedData.factory(), "chunks"));
        }
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public static void handleServerStopped(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
    }
}
