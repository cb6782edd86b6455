// Stand-in for Minecraft's MinecraftServer: the levels (overworld and nether), players, scoreboard, commands and the tick loop.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.ServerOpListEntry;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Path serverDirectory;
    private final Thread serverThread;
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private final RegistryAccess.Frozen registries;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ServerScoreboard scoreboard;
    private final GameProfileCache profileCache;
    private final PlayerList playerList;
    private final Commands commands;
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private int tickCount;
    private boolean running;
    private boolean stopped;

    // Stand-in constructor: a server whose files (ops, user cache, world data) live under the run directory;
    // building its Commands fires RegisterCommandsEvent. initServer() then creates the levels.
    public MinecraftServer(Path serverDirectory) {
        Bootstrap.bootStrap();
        this.serverDirectory = serverDirectory;
        this.serverThread = Thread.currentThread();
        this.registries = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        this.scoreboard = new ServerScoreboard(this);
        this.profileCache = new GameProfileCache(serverDirectory.resolve("usercache.json").toFile());
        this.playerList = new PlayerList(this);
        this.commands = new Commands(Commands.CommandSelection.INTEGRATED,
                CommandBuildContext.simple(registries, FeatureFlags.DEFAULT_FLAGS));
    }

    // Start-up: server configs (about to start), then the levels, then the server runs (started).
    public boolean initServer() {
        ServerLifecycleHooks.handleServerAboutToStart(this);
        // Only these two levels exist; the game also creates the End and any data-pack dimensions,
        // so getLevel gives null for those here.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        running = true;
        LOGGER.info("Done! The server is running");
        ServerLifecycleHooks.handleServerStarted(this);
        return true;
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        runAllTasks();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        tickCount++;
        tickChildren(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    public void tickChildren(BooleanSupplier hasTimeLeft) {
        for (ServerLevel level : getAllLevels()) {
            level.tick(hasTimeLeft);
        }
    }

    public void stopServer() {
        if (stopped) {
            return;
        }
        LOGGER.info("Stopping server");
        running = false;
        runAllTasks();
        playerList.removeAll();
        saveAllChunks(false, true, false);
        stopped = true;
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public boolean saveAllChunks(boolean suppressLog, boolean flush, boolean forced) {
        for (ServerLevel level : getAllLevels()) {
            if (!suppressLog) {
                LOGGER.info("Saving data for level '{}'", level.dimension().location());
            }
            // flush and forced are ignored, and true is returned even when no level exists; the
            // game saves each level with those flags and returns false when there are none.
            level.getDataStorage().save();
        }
        return true;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public final ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public Commands getCommands() {
        return commands;
    }

    @Nullable
    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public RegistryAccess.Frozen registryAccess() {
        return registries;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        // The position is always the origin; the game places the server source at the overworld's
        // shared spawn position.
        return new CommandSourceStack(this, Vec3.ZERO, Vec2.ZERO, level, 4, "Server", Component.literal("Server"), this, null);
    }

    public int getOperatorUserPermissionLevel() {
        return 4;
    }

    public int getProfilePermissions(GameProfile profile) {
        if (!playerList.isOp(profile)) {
            return 0;
        }
        ServerOpListEntry entry = playerList.getOps().get(profile);
        // The game checks singleplayer-owner cases before falling back to this level; this stub
        // goes straight to it.
        return entry != null ? entry.getLevel() : getOperatorUserPermissionLevel();
    }

    // Work for the server thread: run now when already on it, queued for the next tick otherwise.
    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    public void execute(Runnable task) {
        if (isSameThread()) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Printed to standard output; the game logs the text through its logger instead.
        System.out.println(message.getString());
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }
}
