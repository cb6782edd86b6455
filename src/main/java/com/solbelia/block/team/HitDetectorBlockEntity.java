/*
 * Holds a Playerstone payload for a timed pulse: fire stores the named players and loads the tick
 * counter from PULSE_TICKS, serverTick counts it down once per call and resets the payload to
 * empty when it reaches zero, and currentPayload exposes the stored payload only while the counter
 * is positive. HitDetectorHandler decides when to call fire and reads the config fields defined
 * here. Config values and the remaining tick count are written to NBT, so a pulse in progress
 * carries across a save, and the client sync tag reuses the same save data.
 */
package com.solbelia.block.team;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.hit.HitPayloadMode;
import com.solbelia.core.hit.HitTriggerSource;
import com.solbelia.dust.PayloadDebug;
import com.solbelia.dust.PayloadSource;
import com.solbelia.registry.ModBlockEntities;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Hit Detector — produces {@link DustType#PLAYERSTONE} for a configurable number of ticks
 * after a hit. The decision which players to name is made elsewhere; this just stores the
 * resulting {@link Payload} and pulses it. The actual damage interception lives in
 * {@link HitDetectorHandler}.
 */
public class HitDetectorBlockEntity extends LinkedBlockEntity implements Configurable, PayloadSource {

    // --- config ---

    public static final ConfigField<HitTriggerSource> TRIGGER_SOURCE =
            ConfigField.enumCycle("hit_trigger_source", HitTriggerSource.class);
    public static final ConfigField<Boolean> ON_KILL_ONLY = ConfigField.toggle("hit_on_kill_only");
    public static final ConfigField<Boolean> REQUIRE_ATTACKER_TEAM = ConfigField.toggle("hit_require_attacker_team");
    /**
     * A team colour stored as an int; the handler passes it to HitRule.decide together with
     * REQUIRE_ATTACKER_TEAM.
     */
    public static final ConfigField<Integer> ATTACKER_TEAM = ConfigField.color("hit_attacker_team");
    /**
     * Read only by HitDetectorHandler, and it only takes effect for the incoming-damage event,
     * because the death event passes no cancellable event.
     */
    public static final ConfigField<Boolean> CANCEL_DAMAGE = ConfigField.toggle("hit_cancel_damage");
    public static final ConfigField<HitPayloadMode> PAYLOAD = ConfigField.enumCycle("hit_payload", HitPayloadMode.class);
    /**
     * Pulse length in ticks, limited to 1..20 by the slider with default 2; fire copies it into
     * pulseTicksRemaining, so a changed value applies from the next hit.
     */
    public static final ConfigField<Integer> PULSE_TICKS = ConfigField.intSlider("hit_pulse_ticks", 1, 20).defaultTo(2);

    public static final ConfigSchema SCHEMA = ConfigSchema.of(
            TRIGGER_SOURCE, ON_KILL_ONLY, REQUIRE_ATTACKER_TEAM, ATTACKER_TEAM, CANCEL_DAMAGE, PAYLOAD, PULSE_TICKS);

    private static final String KEY_CONFIG = "Config";
    /**
     * NBT key for the remaining pulse ticks, letting a running countdown resume after loading.
     */
    private static final String KEY_PULSE = "PulseTicks";

    private final ConfigValues config = new ConfigValues(SCHEMA);
    /**
     * Initialised as an empty Playerstone payload so the field already holds a payload before the
     * first fire.
     */
    private Payload payload = Payload.empty(DustType.PLAYERSTONE.kind());
    /**
     * Zero means idle; fire sets it to PULSE_TICKS and serverTick decrements it back to zero.
     */
    private int pulseTicksRemaining;

    public HitDetectorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HIT_DETECTOR.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema() {
        return SCHEMA;
    }

    @Override
    public ConfigValues config() {
        return config;
    }

    @Override
    public Payload currentPayload() {
        // Trace with PULSE_TICKS 2: fire sets the counter to 2, the first serverTick leaves 1 and
        // this still returns the players, the second leaves 0 and this returns empty.
        return isPulsing() ? payload : Payload.empty(DustType.PLAYERSTONE.kind());
    }

    /** True while a pulse is in progress. */
    public boolean isPulsing() {
        return pulseTicksRemaining > 0;
    }

    /**
     * Starts a pulse carrying {@code players}. Does nothing (returns false) for an empty hit.
     */
    public boolean fire(Set<UUID> players) {
        // An empty set starts no pulse and leaves a running pulse untouched; the handler uses the
        // false return to skip powering the block.
        if (players.isEmpty()) {
            return false;
        }
        this.payload = Payload.ofPlayers(players);
        // Firing again mid-pulse replaces the payload and restarts the countdown at the full
        // length instead of adding to what is left.
        this.pulseTicksRemaining = config.get(PULSE_TICKS);
        // Marks the entity dirty so the new counter and config state get saved.
        setChanged();
        // level is null before the entity is placed in a world, so the debug emit is skipped in
        // that case.
        if (level != null) { // debug output
            PayloadDebug.emitted(level, worldPosition, DustType.PLAYERSTONE, payload);
        }
        return true;
    }

    /** Counts an active pulse down and clears the payload when it ends. */
    public void serverTick() {
        // An idle detector does nothing here, so it doesn't mark itself dirty every tick.
        if (pulseTicksRemaining > 0) {
            pulseTicksRemaining--;
            if (pulseTicksRemaining == 0) {
                // Dropping the payload on the last tick means the named players are not held once
                // the pulse ends.
                this.payload = Payload.empty(DustType.PLAYERSTONE.kind());
            }
            setChanged();
        }
    }

    // --- persistence ---

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(KEY_CONFIG, config.save(registries));
        tag.putInt(KEY_PULSE, pulseTicksRemaining);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        config.load(registries, tag.getCompound(KEY_CONFIG));
        // getInt yields 0 for a missing key, so a tag without this entry loads as idle.
        pulseTicksRemaining = tag.getInt(KEY_PULSE);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the same fields as a save: config plus remaining pulse ticks.
        return saveWithoutMetadata(registries);
    }
}
