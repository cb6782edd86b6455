// Stand-in for Minecraft's ClientLevel: the client's copy of the level the player is in. A block is
// received from the integrated server the first time the client looks at it (its chunk data: the
// state, and a block entity's update tag through handleUpdateTag); later changes arrive as block
// updates and block-entity update packets (see ClientPacketListener).
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Scoreboard;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    // Flags of a block update received from the server (UPDATE_NEIGHBORS | UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE).
    private static final int SERVER_VERIFIED = 19;
    private final ServerLevel source;
    private final Set<BlockPos> received = new HashSet<>();
    private final Scoreboard scoreboard = new Scoreboard();

    // Stand-in constructor: a client level mirroring the given level of the integrated server.
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess, ServerLevel source) {
        super(dimension, registryAccess, true);
        this.source = source;
    }

    @Nullable
    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        receive(pos);
        return super.getBlockState(pos);
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        receive(pos);
        return super.getBlockEntity(pos);
    }

    // The first look at a position: take the server's state and block entity data (chunk data).
    private void receive(BlockPos pos) {
        if (received.add(pos.immutable())) {
            applyServerState(pos, source.getBlockState(pos));
            BlockEntity server = source.getBlockEntity(pos);
            BlockEntity client = super.getBlockEntity(pos);
            if (server != null && client != null && client.getType() == server.getType()) {
                client.handleUpdateTag(server.getUpdateTag(registryAccess()), registryAccess());
            }
        }
    }

    // Stand-in: the chunk data of the block entities in the given chunk columns around a position.
    void receiveBlockEntitiesAround(BlockPos center, int chunkRadius) {
        for (int dx = -chunkRadius; dx <= chunkRadius; dx++) {
            for (int dz = -chunkRadius; dz <= chunkRadius; dz++) {
                BlockPos inChunk = center.offset(dx * 16, 0, dz * 16);
                for (BlockPos pos : List.copyOf(source.getChunkAt(inChunk).getBlockEntities().keySet())) {
                    receive(pos);
                }
            }
        }
    }

    // The client's block-entity pass (fresh block entities get onLoad, client tickers run); entities are not ticked.
    public void tickEntities() {
        tickBlockEntities();
    }

    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags) {
        received.add(pos.immutable());
        applyServerState(pos, state);
    }

    private void applyServerState(BlockPos pos, BlockState state) {
        if (super.getBlockState(pos) != state) {
            setBlock(pos, state, SERVER_VERIFIED);
        }
    }

    // Stand-in: the block entities this level holds around a position (what the level renderer draws).
    public List<BlockEntity> blockEntitiesAround(BlockPos center, int chunkRadius) {
        receiveBlockEntitiesAround(center, chunkRadius);
        List<BlockEntity> found = new java.util.ArrayList<>();
        for (int dx = -chunkRadius; dx <= chunkRadius; dx++) {
            for (int dz = -chunkRadius; dz <= chunkRadius; dz++) {
                found.addAll(getChunkAt(center.offset(dx * 16, 0, dz * 16)).getBlockEntities().values());
            }
        }
        return found;
    }
}
