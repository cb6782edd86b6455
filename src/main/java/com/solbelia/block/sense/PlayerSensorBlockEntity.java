package com.solbelia.block.sense;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.link.MarkerRegion;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.PayloadSource;
import com.solbelia.link.LevelRegions;
import com.solbelia.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The Player Sensor — produces Playerstone. On a server tick it works out which players are inside
 * its area (the marker regions linked to its colour, or the cell above it), optionally only the
 * members of its own team colour, and bundles their UUIDs into a
 * {@link com.solbelia.core.dust.Payload}.
 *
 * <p>The configured signal strength is also exposed for vanilla redstone consumers via
 * {@link #signal()} ({@code 15} when anyone is detected, otherwise {@code 0}; or the count, capped
 * at 15).
 */
public class PlayerSensorBlockEntity extends LinkedBlockEntity implements Configurable, PayloadSource {

    // --- config ---

    public static final ConfigField<Boolean> DETECT_IN_REGION = ConfigField.toggle("sensor_detect_in_region");
    public static final ConfigField<Boolean> OWN_TEAM_ONLY = ConfigField.toggle("sensor_own_team_only");
    public static final ConfigField<Boolean> OUTPUT_COUNT = ConfigField.toggle("sensor_output_count");

    public static final ConfigSchema SCHEMA = ConfigSchema.of(DETECT_IN_REGION, OWN_TEAM_ONLY, OUTPUT_COUNT);

    private static final String KEY_CONFIG = "Config";

    private final ConfigValues config = new ConfigValues(SCHEMA);
    /**
     * Starts empty and is only ever replaced whole by serverTick, never changed in place. It is
     * not saved, so after a reload it stays empty until the first tick.
     */
    private Set<UUID> detected = Set.of();

    public PlayerSensorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PLAYER_SENSOR.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema() {
        return SCHEMA;
    }

    @Override
    public ConfigValues config() {
        return config;
    }

    /** The players this sensor currently detects, as this tick's payload. */
    @Override
    public Payload currentPayload() {
        return Payload.ofPlayers(detected);
    }

    /** Signal strength for vanilla redstone consumers: 0 when empty, else 15 (or the count, capped). */
    public int signal() {
        if (detected.isEmpty()) {
            return 0;
        }
        // With OUTPUT_COUNT on, 3 players give 3 and 20 players give 15. With it off, any
        // non-empty set gives 15.
        return config.get(OUTPUT_COUNT) ? Math.min(detected.size(), 15) : 15;
    }

    /**
     * Server tick: re-detect, and report whether the detected set changed (so the caller can
     * propagate redstone updates only on a change).
     */
    public boolean serverTick(ServerLevel level) {
        Set<UUID> now = detect(level);
        // Set equality compares contents only, so the same players found in a different order do
        // not count as a change and trigger no update.
        if (now.equals(detected)) {
            return false;
        }
        this.detected = now;
        // Marks the block entity dirty only when membership actually changed, so steady ticks cost
        // no save.
        setChanged();
        return true;
    }

    private Set<UUID> detect(ServerLevel level) {
        List<AABB> areas;
        if (config.get(DETECT_IN_REGION)) {
            areas = new ArrayList<>();
            // Every region of the sensor's link colour counts. A player standing in several of
            // them is still named once, because the result is a set.
            for (MarkerRegion region : LevelRegions.regions(level, getLinkColor())) {
                areas.add(region.toAabb());
            }
            if (areas.isEmpty()) {
                // Region mode never falls back to the cell above, even when regions are merely
                // missing.
                return Set.of(); // a configured-but-unlinked region detects nobody
            }
        } else {
            // The single-block box just above the sensor; a player is caught when their hitbox
            // overlaps it.
            areas = List.of(new AABB(this.worldPosition.above())); // the cell above the block
        }

        // The team filter uses the sensor's own link colour, the same colour that selects its
        // regions.
        Set<UUID> ownTeam = config.get(OWN_TEAM_ONLY)
                ? TeamRegistry.get(level.getServer()).team(getLinkColor()).members()
                : null; // null = no same-team filtering

        // LinkedHashSet drops duplicates from overlapping areas and keeps the order players were
        // first seen.
        Set<UUID> seen = new LinkedHashSet<>();
        for (AABB area : areas) {
            for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, area)) {
                if (ownTeam != null && !ownTeam.contains(player.getUUID())) {
                    continue;
                }
                seen.add(player.getUUID());
            }
        }
        return seen;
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
        config.load(registries, tag.getCompound(KEY_CONFIG));
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries config through saveAdditional, but not the detected set.
        return saveWithoutMetadata(registries);
    }
}
