/*
 * Turns Playerstone reaching the block into team membership changes: apply collects the
 * Playerstone payload by walking dust from the block's position, bounded by the server config's
 * node cap, then joins or leaves each named player on the block's link colour according to MODE.
 * Without a server it stops at once, and when the walk yields no payload it emits a no-data
 * diagnostic and changes nothing. MODE is the only config field; it is saved under the Config key
 * and sent to clients through the same save data.
 */
package com.solbelia.block.team;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.config.ServerConfig;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.Diagnostics;
import com.solbelia.dust.LevelWalk;
import com.solbelia.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Team Assigner — converts Playerstone into team membership for its own team-colour. It
 * collects the Playerstone reaching it via {@link com.solbelia.dust.LevelWalk} and applies
 * the players to the {@link TeamRegistry}, either adding them to or removing them from the block's
 * colour.
 */
public class TeamAssignerBlockEntity extends LinkedBlockEntity implements Configurable {

    /**
     * ADD makes apply join players to the block's colour; any other value, REMOVE here, makes them
     * leave it.
     */
    public static final ConfigField<AssignerMode> MODE = ConfigField.enumCycle("assigner_mode", AssignerMode.class);

    public static final ConfigSchema SCHEMA = ConfigSchema.of(MODE);

    private static final String KEY_CONFIG = "Config";

    private final ConfigValues config = new ConfigValues(SCHEMA);

    public TeamAssignerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TEAM_ASSIGNER.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema() {
        return SCHEMA;
    }

    @Override
    public ConfigValues config() {
        return config;
    }

    /** Applies any Playerstone pointing at this block into its team. */
    public void apply(ServerLevel level) {
        MinecraftServer server = level.getServer();
        // Without a server there is no TeamRegistry to update, so apply returns before walking any
        // dust.
        if (server == null) {
            return;
        }
        // The node cap from the server config is handed to the walk to limit how many nodes it
        // visits.
        Payload payload = LevelWalk.collect(level, worldPosition, DustType.PLAYERSTONE, ServerConfig.dustWalkNodeCap());
        if (payload.isEmpty()) {
            Diagnostics.noData(level, worldPosition);
            return; // an unfed assigner does nothing
        }
        TeamRegistry registry = TeamRegistry.get(server);
        // Read once before the loop, so every player in this payload is applied to the same
        // colour.
        int color = getLinkColor();
        for (UUID player : payload.players()) {
            // For example, with ADD and a payload naming two players, registry.join runs twice
            // with this colour, once per UUID.
            if (config.get(MODE) == AssignerMode.ADD) {
                registry.join(color, player);
            } else {
                registry.leave(color, player);
            }
        }
    }

    // --- persistence + client sync ---

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(KEY_CONFIG, config.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Only config is persisted; apply keeps no payload between calls, so there is nothing else
        // to restore.
        config.load(registries, tag.getCompound(KEY_CONFIG));
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }
}
