package com.solbelia.block.team;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.team.TeamCountTarget;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.registry.ModBlockEntities;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * {@code team_counter} configuration - team size → redstone.
 *
 * <p>Counts the members of the team of this block's link colour and emits a
 * redstone signal according to the configured {@link #MODE}: the raw count
 * (capped at 15), or 15/0 from comparing the count with {@link #THRESHOLD}.
 *
 * <p>The count can be filtered:
 * <ul>
 *   <li>{@link #ONLINE_ONLY} — count only members currently online.</li>
 *   <li>{@link #THIS_DIMENSION_ONLY} — count only online members in this
 *       counter's own dimension.</li>
 * </ul>
 */
public class TeamCounterBlockEntity extends LinkedBlockEntity implements Configurable, TeamCountTarget {

    /**
     * Defaults to on, so a fresh counter ignores members who are offline.
     */
    public static final ConfigField<Boolean> ONLINE_ONLY =
            ConfigField.toggle("counter_online_only").defaultTo(true);
    public static final ConfigField<Boolean> THIS_DIMENSION_ONLY =
            ConfigField.toggle("counter_this_dimension_only");
    public static final ConfigField<CounterMode> MODE =
            ConfigField.enumCycle("counter_mode", CounterMode.class);
    // Threshold, 0–1000, compared with the count in the EQUALS, AT_LEAST and AT_MOST modes.
    public static final ConfigField<Integer> THRESHOLD =
            ConfigField.intField("counter_threshold", 0, 1000);

    public static final ConfigSchema SCHEMA = ConfigSchema.of(
            ONLINE_ONLY, THIS_DIMENSION_ONLY, MODE, THRESHOLD);

    private static final String KEY_CONFIG = "Config";

    private final ConfigValues config = new ConfigValues(SCHEMA);

    public TeamCounterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TEAM_COUNTER.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema() {
        return SCHEMA;
    }

    @Override
    public ConfigValues config() {
        return config;
    }

    // -------------------------------------------------------------------------
    // Count → redstone
    // -------------------------------------------------------------------------
    /**
     * Recompute the signal and update the block's power if it changed.
     * Does nothing on the client.
     */
    @Override
    public void refreshCount() {
        // The server owns POWER. The UPDATE_ALL write below carries it to clients, so clients
        // never recompute it.
        if (level == null || level.isClientSide) {
            return;
        }
        int value = computeSignal();
        BlockState state = getBlockState();
        // Writes only when the level changes, so an unchanged count causes no block update or
        // neighbour notification.
        if (state.getValue(TeamCounterBlock.POWER) != value) {
            level.setBlock(worldPosition, state.setValue(TeamCounterBlock.POWER, value), Block.UPDATE_ALL);
        }
    }

    /** The signal, 0–15, for the configured mode. */
    private int computeSignal() {
        int count = countMembers();
        return switch (config.get(MODE)) {
            // RAW caps at 15, the highest redstone level: 20 members give 15.
            case RAW -> Math.min(count, 15);
            // The comparison modes give only 15 or 0. Because the threshold can exceed 15,
            // AT_LEAST 20 lights only with 20 or more members.
            case EQUALS -> count == config.get(THRESHOLD) ? 15 : 0;
            case AT_LEAST -> count >= config.get(THRESHOLD) ? 15 : 0;
            // With a threshold of 0, AT_MOST lights only when the counted team is empty.
            case AT_MOST -> count <= config.get(THRESHOLD) ? 15 : 0;
        };
    }

    /**
     * Members of the counted team under the two configured filters: online,
     * and — when {@link #THIS_DIMENSION_ONLY} — in this counter's own
     * dimension.
     */
    private int countMembers() {
        // With no level or server, the count is zero members.
        MinecraftServer server = level == null ? null : level.getServer();
        if (server == null) {
            return 0;
        }
        Set<UUID> members = TeamRegistry.get(server).team(getLinkColor()).members();
        // With both filters off, offline members count too and no player lookup is needed.
        if (!config.get(ONLINE_ONLY) && !config.get(THIS_DIMENSION_ONLY)) {
            return members.size();
        }
        int count = 0;
        for (UUID member : members) {
            ServerPlayer player = server.getPlayerList().getPlayer(member);
            // Offline members are skipped whenever either filter is on, so THIS_DIMENSION_ONLY
            // alone also counts only online members.
            if (player == null) {
                continue;
            }
            // this counter's own dimension — unless that filter is off
            if (config.get(THIS_DIMENSION_ONLY) && player.level() != this.level) {
                continue;
            }
            count++;
        }
        return count;
    }

    @Override
    protected void onLinkColorChanged(int previous, int next) {
        super.onLinkColorChanged(previous, next);
        // The counted team follows the link colour, so the signal is recomputed for the new team.
        refreshCount();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The saved POWER may not match the team's current size, so the signal is recomputed on
        // load.
        refreshCount();
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // Settings applied from the settings screen or the configuration-inator mark the entity
        // changed, so the signal follows them.
        refreshCount();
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
        return saveWithoutMetadata(registries);
    }
}
