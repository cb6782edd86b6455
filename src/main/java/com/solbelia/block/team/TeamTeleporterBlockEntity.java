/*
 * Teleports the online members of the block's linked team onto team_spawn blocks of the same link
 * colour. teleport finds spawn positions through LinkIndex and members through TeamRegistry,
 * shuffles the members, lets SpawnAssignment pair them with spawns, and hands each pair to move.
 * move optionally loads the target chunk, takes the facing from the spawn block, clears falling
 * state and places the player. The CLEAR_FALL_DAMAGE toggle is kept in a ConfigValues stored under
 * the Config tag.
 */
package com.solbelia.block.team;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.config.ServerConfig;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.link.LinkIndex;
import com.solbelia.core.team.SpawnAssignment;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.Diagnostics;
import com.solbelia.registry.ModBlockEntities;
import com.solbelia.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * {@code team_teleporter} configuration — moving a team.
 *
 * <p>Moves every online member of the block's own team to a {@code team_spawn}
 * of the same link colour, assigned in random order (see {@link SpawnAssignment}).
 */
public class TeamTeleporterBlockEntity extends LinkedBlockEntity implements Configurable {

    /** Reset fall damage on arrival. */
    public static final ConfigField<Boolean> CLEAR_FALL_DAMAGE =
            ConfigField.toggle("teleporter_clear_fall_damage").defaultTo(true);

    public static final ConfigSchema SCHEMA = ConfigSchema.of(CLEAR_FALL_DAMAGE);

    /**
     * Same tag key for saving and loading; changing it in one place only leaves saved settings
     * unread.
     */
    private static final String KEY_CONFIG = "Config";

    private final ConfigValues config = new ConfigValues(SCHEMA);

    public TeamTeleporterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TEAM_TELEPORTER.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema() {
        return SCHEMA;
    }

    @Override
    public ConfigValues config() {
        return config;
    }

    /**
     * Move the team to its spawns. Reports missing data if there are no spawns
     * or no online members.
     */
    public void teleport(ServerLevel level) {
        MinecraftServer server = level.getServer();
        if (server == null) {
            return;
        }
        int color = getLinkColor();
        // The spawn block's registry id is the filter LinkIndex.query uses, so only positions
        // indexed as team_spawn with this colour come back.
        ResourceLocation spawnId = BuiltInRegistries.BLOCK.getKey(ModBlocks.TEAM_SPAWN.get());
        // spawn blocks linked to this colour
        List<BlockPos> spawns = LinkIndex.get(level).query(level, color, spawnId);

        List<UUID> members = new ArrayList<>();
        // Only members found in the server's player list are collected, so offline members get no
        // spawn.
        for (UUID id : TeamRegistry.get(server).team(color).members()) {
            // offline members are skipped
            if (server.getPlayerList().getPlayer(id) != null) {
                members.add(id);
            }
        }
        // If either list is empty there is nothing to pair, so noData reports it at this block's
        // position and no one moves.
        if (spawns.isEmpty() || members.isEmpty()) {
            Diagnostics.noData(level, worldPosition);
            return;
        }

        // Shuffling before assign is what randomises which member gets which spawn;
        // SpawnAssignment receives the members in this shuffled order.
        Util.shuffle(members, level.getRandom());
        Map<UUID, BlockPos> plan = SpawnAssignment.assign(members, spawns);
        for (Map.Entry<UUID, BlockPos> e : plan.entrySet()) {
            // The player is looked up again from the UUID and skipped when null, so an entry
            // without a live player moves nobody.
            ServerPlayer player = server.getPlayerList().getPlayer(e.getKey());
            if (player != null) {
                move(level, player, e.getValue());
            }
        }
    }

    private void move(ServerLevel level, ServerPlayer player, BlockPos spawn) {
        // The spawn's block coordinates are turned into chunk coordinates, e.g. x=37, z=-5 give
        // chunk 2, -1, and that chunk is fetched before the player is placed.
        if (ServerConfig.teleportForceLoadChunks()) {
            // load the destination chunk before teleporting
            level.getChunk(SectionPos.blockToSectionCoord(spawn.getX()),
                    SectionPos.blockToSectionCoord(spawn.getZ()));
        }
        BlockState spawnState = level.getBlockState(spawn);
        // When the spawn's state has FACING, the yaw comes from it; otherwise, for example if the
        // spawn block was replaced, the player keeps their current yaw.
        float yaw = spawnState.hasProperty(TeamSpawnBlock.FACING)
                ? spawnState.getValue(TeamSpawnBlock.FACING).toYRot() : player.getYRot();

        // Falling state is reset before teleportTo, so the fall distance built up before the move
        // is not carried to the spawn.
        if (config.get(CLEAR_FALL_DAMAGE)) {
            player.fallDistance = 0.0F;
            player.setDeltaMovement(Vec3.ZERO);
            player.hasImpulse = true; // force a position/velocity resync
        }
        // Places the player at the centre of the spawn block's column at its own Y, e.g. spawn 10,
        // 64, -3 gives 10.5, 64, -2.5, with pitch 0.
        player.teleportTo(level, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, yaw, 0.0F);
    }

    // -------------------------------------------------------------------------
    // Persistence + sync
    // -------------------------------------------------------------------------
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // CLEAR_FALL_DAMAGE is written under KEY_CONFIG, the same key loadAdditional reads back.
        tag.put(KEY_CONFIG, config.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Reads the compound written by saveAdditional into the existing config.
        config.load(registries, tag.getCompound(KEY_CONFIG));
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag built by getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the full saved data, CLEAR_FALL_DAMAGE included.
        return saveWithoutMetadata(registries);
    }
}
