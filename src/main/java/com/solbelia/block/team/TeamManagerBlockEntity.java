package com.solbelia.block.team;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * {@code team_manager} configuration — the team's shared settings.
 *
 * <p>Unlike other linked blocks, this block's configuration is <em>shared</em>
 * with the team of its link colour. {@link #refreshSharedFields} pulls the
 * team's current values into this entity, and {@link #commitSharedFields}
 * pushes this entity's values back to the team.
 */
public class TeamManagerBlockEntity extends LinkedBlockEntity implements Configurable {

    /** The team's display name, shared with the team registry. */
    public static final ConfigField<String> DISPLAY_NAME =
            ConfigField.text("team_display_name", 32).shared();
    public static final ConfigSchema SCHEMA = ConfigSchema.of(DISPLAY_NAME);

    private static final String KEY_CONFIG = "Config";

    private final ConfigValues config = new ConfigValues(SCHEMA);

    public TeamManagerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TEAM_MANAGER.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema() {
        return SCHEMA;
    }

    @Override
    public ConfigValues config() {
        return config;
    }

    /** Pull the team's current shared config into this entity. */
    @Override
    public void refreshSharedFields(Level level) {
        // A level without a server leaves the stored name unchanged.
        MinecraftServer server = level.getServer();
        if (server != null) {
            // Overwrites the locally saved name with the team's, so the registry value wins over
            // what this block loaded.
            config.set(DISPLAY_NAME, TeamRegistry.get(server).team(getLinkColor()).displayName());
        }
    }

    /** Push this entity's shared fields to the team. */
    @Override
    public void commitSharedFields(Level level) {
        MinecraftServer server = level.getServer();
        if (server != null) {
            // Writes under the current link colour only, so after a colour change the previous
            // team keeps its name.
            TeamRegistry.get(server).setName(getLinkColor(), config.get(DISPLAY_NAME));
        }
    }

    @Override
    protected void onLinkColorChanged(int previous, int next) {
        super.onLinkColorChanged(previous, next);
        // Re-pulls the name for the new colour's team and sends it to clients, so they show that
        // team's name.
        if (level != null && !level.isClientSide) {
            refreshSharedFields(level);
            syncToClients();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The saved name may differ from the team's if it was renamed elsewhere, so the registry
        // value replaces it on load.
        if (level != null && !level.isClientSide) {
            refreshSharedFields(level);
        }
    }

    // -------------------------------------------------------------------------
    // Persistence + sync
    // -------------------------------------------------------------------------
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(KEY_CONFIG, config.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        config.load(registries, tag.getCompound(KEY_CONFIG));
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Refreshes before serialising so clients receive the team's current name rather than the
        // last loaded one.
        if (level != null && !level.isClientSide) {
            refreshSharedFields(level);
        }
        // replace the saved config with its sync form
        CompoundTag tag = saveWithoutMetadata(registries);
        tag.put(KEY_CONFIG, config.saveForSync(registries));
        return tag;
    }
}
