// Stand-in for Minecraft's ServerLevel: a server dimension that ticks (time, block ticks, entities, block entities) and keeps its SavedData.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;

    // Stand-in constructor: the level's saved data lives in <server dir>/world[/<dimension folder>]/data.
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(storageFolder(server.getServerDirectory().resolve("world"), dimension)
                .resolve("data").toFile(), server.registryAccess());
    }

    private static Path storageFolder(Path root, ResourceKey<Level> dimension) {
        if (dimension == Level.OVERWORLD) {
            return root;
        } else if (dimension == Level.NETHER) {
            return root.resolve("DIM-1");
        } else if (dimension == Level.END) {
            return root.resolve("DIM1");
        }
        return root.resolve("dimensions").resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath());
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public Scoreboard getScoreboard() {
        return server.getScoreboard();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    // --- ticking

    public void tick(BooleanSupplier hasTimeLeft) {
        // Of the game's tick, only time, scheduled block ticks, entities and block entities run
        // here; weather, chunks, raids and sleep are not ticked, and hasTimeLeft is ignored.
        gameTime++;
        // Day time advances on every tick here, while in the game it stands still when the
        // doDaylightCycle game rule is off.
        dayTime++;
        blockTicks.tick(gameTime, 65536, this::tickBlock);
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
        players.removeIf(Entity::isRemoved);
        tickBlockEntities();
    }

    private void tickBlock(BlockPos pos, Block block) {
        BlockState state = getBlockState(pos);
        if (state.is(block)) {
            state.tick(this, pos, random);
        }
    }

    /** Particles are only seen by clients; the stand-in counts the players that would receive them. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int particleCount,
            double xOffset, double yOffset, double zOffset, double speed) {
        int sent = 0;
        for (ServerPlayer player : players()) {
            // A player within 32 blocks counts; the game sends such players a particle packet,
            // which is not done here, so type, count, offsets and speed change nothing.
            if (player.distanceToSqr(x, y, z) < 1024.0) {
                sent++;
            }
        }
        return sent;
    }

    // --- forced chunks

    // --- entities

    @Override
    public boolean addFreshEntity(Entity entity) {
        return addEntity(entity);
    }

    public void addDuringTeleport(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            addPlayer(player);
        } else {
            addEntity(entity);
        }
    }

    public void addNewPlayer(ServerPlayer player) {
        addPlayer(player);
    }

    private void addPlayer(ServerPlayer player) {
        Entity existing = getEntity(player.getUUID());
        if (existing != null && existing != player) {
            existing.discard();
            entities.remove(existing);
            players.remove(existing);
        }
        if (addEntity(player)) {
            players.add(player);
        }
    }

    private boolean addEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) {
            return false;
        }
        if (getEntity(entity.getUUID()) != null) {
            return false;
        }
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        entities.remove(player);
        players.remove(player);
    }

    @Override
    public List<ServerPlayer> players() {
        return players.stream().filter(player -> !player.isRemoved()).toList();
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities) {
            if (uuid.equals(entity.getUUID()) && !entity.isRemoved()) {
                return entity;
            }
        }
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        return entities.stream().filter(entity -> !entity.isRemoved()).toList();
    }
}
