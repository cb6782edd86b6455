/*
 * Keeps the game's settings in a ConfigValues built from SCHEMA, together with the current
 * RoundState, and runs the round by passing RoundEngine a fresh GameSettings snapshot and a
 * server-backed RoundView. startRound, advanceRound and serverTick each send the engine's
 * RoundStep through apply. apply replaces the round, arms the boundary and ended pulse counters,
 * mirrors the round onto the scoreboard, marks the entity dirty and pushes an update to clients.
 * Once the round has ENDED, the teamstone payload is recomputed on every call as either the
 * winners or the contenders who have members but did not win. Config, round and both counters are
 * saved to NBT, and the same full tag is sent to clients.
 */
package com.solbelia.block.game;

import com.solbelia.block.config.Configurable;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.game.GameManagerState;
import com.solbelia.core.game.GamePhase;
import com.solbelia.core.game.GameSettings;
import com.solbelia.core.game.RoundEngine;
import com.solbelia.core.game.RoundState;
import com.solbelia.core.game.RoundStep;
import com.solbelia.core.game.RoundView;
import com.solbelia.core.game.TeamstoneEmits;
import com.solbelia.core.game.Tiebreak;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.PayloadSource;
import com.solbelia.registry.ModBlockEntities;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Game Manager: holds the game's configuration, runs the round via {@link RoundEngine},
 * and emits teamstone once the round has ended.
 */
public class GameManagerBlockEntity extends BlockEntity implements Configurable, PayloadSource {

    /**
     * Length limits passed to the PHASES and CONTENDERS list fields below.
     */
    public static final int MAX_PHASES = 15;
    public static final int MAX_CONTENDERS = 16;

    // ---- the declared data ------------------------------------------------------------------

    public static final ConfigField<List<Integer>> CONTENDERS =
        ConfigField.colorList("game_contenders", MAX_CONTENDERS);

    public static final ConfigField<List<GamePhase>> PHASES =
        ConfigField.phaseList("game_phases", MAX_PHASES);

    /**
     * Defaults to true; it reaches the engine as the second GameSettings argument.
     */
    public static final ConfigField<Boolean> WIN_LAST_STANDING =
        ConfigField.toggle("game_win_last_standing").defaultTo(true);
    public static final ConfigField<Boolean> WIN_OBJECTIVE_THRESHOLD =
        ConfigField.toggle("game_win_objective_threshold");
    public static final ConfigField<String> OBJECTIVE =
        ConfigField.text("game_objective", 64);
    /**
     * Passed with bounds 0 and 1,000,000; it reaches the engine with OBJECTIVE and
     * WIN_OBJECTIVE_THRESHOLD.
     */
    public static final ConfigField<Integer> THRESHOLD =
        ConfigField.intField("game_threshold", 0, 1_000_000);

    /**
     * Handed to GameManagerRoundView; when true, only members currently online count as alive.
     */
    public static final ConfigField<Boolean> LAST_STANDING_ONLINE_ONLY =
        ConfigField.toggle("game_last_standing_online_only").defaultTo(true);

    public static final ConfigField<Tiebreak> TIEBREAK =
        ConfigField.enumCycle("game_tiebreak", Tiebreak.class);

    /**
     * WINNERS emits the round's winners; any other value takes the losers branch in emittedColors.
     */
    public static final ConfigField<TeamstoneEmits> TEAMSTONE_EMITS =
        ConfigField.enumCycle("game_teamstone_emits", TeamstoneEmits.class);

    /**
     * Ranges from 1 to 40 ticks, default 10, and sets the length of both pulses. apply sets a
     * counter to this value and serverTick removes one per tick, so with 10 the pulse reads active
     * for the next 10 server ticks.
     */
    public static final ConfigField<Integer> PULSE_TICKS =
        ConfigField.intSlider("game_pulse_ticks", 1, 40).defaultTo(10);

    public static final ConfigSchema SCHEMA = ConfigSchema.of(
        CONTENDERS, PHASES, WIN_LAST_STANDING, WIN_OBJECTIVE_THRESHOLD, OBJECTIVE, THRESHOLD,
        LAST_STANDING_ONLINE_ONLY, TIEBREAK, TEAMSTONE_EMITS, PULSE_TICKS);

    /**
     * NBT keys read back by loadAdditional; a renamed key loads as empty or zero for existing
     * blocks.
     */
    private static final String KEY_CONFIG = "Config";
    private static final String KEY_ROUND = "Round";
    private static final String KEY_FRONT_PULSE = "FrontPulseTicks";
    private static final String KEY_BOUNDARY_PULSE = "BoundaryPulseTicks";

    private final ConfigValues config = new ConfigValues(SCHEMA);
    /**
     * A new block starts idle, with both pulse counters at zero.
     */
    private RoundState round = RoundState.idle();
    /** >0 while the round-ended pulse is active. */
    private int frontPulseTicks;
    /** >0 while the phase-boundary pulse is active. */
    private int boundaryPulseTicks;

    public GameManagerBlockEntity(BlockPos worldPosition, BlockState blockState) {
        super(ModBlockEntities.GAME_MANAGER.get(), worldPosition, blockState);
    }

    // ---- Configurable + viewer accessors ----------------------------------------------------

    @Override
    public ConfigSchema configSchema() {
        return SCHEMA;
    }

    @Override
    public ConfigValues config() {
        return config;
    }

    public GameManagerState state() {
        return round.state();
    }

    public RoundState round() {
        return round;
    }

    public int phaseAnalog() {
        return round.phaseAnalog();
    }

    public boolean frontPulsing() {
        return frontPulseTicks > 0;
    }

    public boolean boundaryPulsing() {
        return boundaryPulseTicks > 0;
    }

    // ---- latch (continuous emission, derived from state) ------------------------------------

    /** True while the ended round emits any teamstone colors. */
    public boolean hasLatchedTeamstone() {
        // Derived on each call rather than stored. In losers mode the result can change while the
        // round stays ENDED, as team membership changes.
        return !emittedColors().isEmpty();
    }

    @Override
    public Payload currentPayload() {
        Set<Integer> colors = emittedColors();
        // With no colors, this still returns a typed teamstone payload instead of a payload with
        // an empty color set.
        return colors.isEmpty() ? Payload.empty(DustType.TEAMSTONE.kind()) : Payload.ofColors(colors);
    }

    /** Colors emitted now: the winners or the losers once ended, otherwise none. */
    private Set<Integer> emittedColors() {
        // Before the round ends, including while it is idle or running, nothing is emitted.
        if (round.state() != GameManagerState.ENDED) {
            return Set.of();
        }
        // Winners mode needs no server, so it also answers on the client.
        if (config.get(TEAMSTONE_EMITS) == TeamstoneEmits.WINNERS) {
            return round.winners();
        }
        // The losers branch needs the team registry, which requires a server, so it emits nothing
        // on the client or before a level is set.
        MinecraftServer server = level == null ? null : level.getServer();
        if (server == null) {
            return Set.of();
        }
        TeamRegistry registry = TeamRegistry.get(server);
        Set<Integer> losers = new LinkedHashSet<>();
        // Walks contenders in their configured order; the LinkedHashSet keeps that order and drops
        // repeated colors. For example, with contenders red, blue and green, winners {red}, and
        // green having no members, the result is {blue}.
        for (int color : config.get(CONTENDERS)) {
            if (!registry.team(color).members().isEmpty() && !round.winners().contains(color)) {
                losers.add(color);
            }
        }
        return losers;
    }

    // ---- controls ---------------------------------------------------------------------------

    /** Start the round; no-op unless idle. */
    public void startRound() {
        // Repeated start pulses during a running or ended round are ignored; only resetRound
        // returns the round to idle.
        if (round.state() != GameManagerState.IDLE) {
            return;
        }
        // The engine is only driven on the server, because view() dereferences level.getServer().
        if (level == null || level.isClientSide) {
            return;
        }
        apply(RoundEngine.start(settings(), view()));
    }

    /** Advance the running round on a pulse; no-op unless running. */
    public void advanceRound() {
        // Pulses while the round is idle or ended do nothing here.
        if (round.state() != GameManagerState.RUNNING) {
            return;
        }
        if (level == null || level.isClientSide) {
            return;
        }
        apply(RoundEngine.advanceOnPulse(round, settings(), view()));
    }

    /** Reset the round to idle and clear the pulses. */
    public void resetRound() {
        // Unlike start and advance, this has no state or side guard; publishRound and
        // syncToClients skip their work on their own when there is no server.
        round = RoundEngine.resetToIdle();
        frontPulseTicks = 0;
        boundaryPulseTicks = 0;
        publishRound();
        setChanged();
        syncToClients();
    }

    /** Server tick: counts down the pulses and ticks the running round once a second. */
    public void serverTick() {
        if (level == null || level.isClientSide) {
            return;
        }
        // Counts down before the round tick, so a pulse armed by this tick's apply keeps its full
        // length.
        if (frontPulseTicks > 0) {
            frontPulseTicks--;
        }
        if (boundaryPulseTicks > 0) {
            boundaryPulseTicks--;
        }
        // Evaluates only when game time is a multiple of EVAL_INTERVAL. Every manager therefore
        // evaluates on the same ticks, whenever it was placed.
        if (round.state() == GameManagerState.RUNNING && level.getGameTime() % RoundEngine.EVAL_INTERVAL == 0L) {
            apply(RoundEngine.tick(round, settings(), view()));
        }
        // Called every tick, so the shrinking counters are saved even on ticks with no round step.
        setChanged();
    }

    /** Republishes the round to the scoreboard on load. */
    @Override
    public void onLoad() {
        super.onLoad();
        // Scoreboard publishing happens only on the server; the client has no scoreboard to update
        // here.
        if (level == null || level.isClientSide) {
            return;
        }
        publishRound();
    }

    /**
     * Order matters: the round and counters must be replaced before publishing, saving and syncing
     * so that all three see the new step.
     */
    private void apply(RoundStep step) {
        round = step.state();
        // Read at apply time, so a changed PULSE_TICKS affects only pulses armed afterwards.
        int pulse = config.get(PULSE_TICKS);
        if (step.boundaryPulse()) {
            boundaryPulseTicks = pulse;
        }
        if (step.endedPulse()) {
            frontPulseTicks = pulse;
        }
        publishRound();
        setChanged();
        syncToClients();
    }

    /** Mirror the round onto its scoreboard objective, when a server is present. */
    private void publishRound() {
        MinecraftServer server = level == null ? null : level.getServer();
        if (server != null) {
            RoundObjective.refresh(server, round);
        }
    }

    /**
     * Rebuilt on each engine call, so config edits take effect at the next start, pulse or
     * evaluation.
     */
    private GameSettings settings() {
        return new GameSettings(
            config.get(PHASES),
            config.get(WIN_LAST_STANDING),
            config.get(WIN_OBJECTIVE_THRESHOLD),
            config.get(OBJECTIVE),
            config.get(THRESHOLD),
            config.get(TIEBREAK));
    }

    /**
     * Assumes a non-null level with a server; it is only reached after the server-side guards in
     * startRound, advanceRound and serverTick.
     */
    private RoundView view() {
        return new GameManagerRoundView(level.getServer(), config.get(CONTENDERS), config.get(LAST_STANDING_ONLINE_ONLY));
    }

    // ---- persistence + sync -----------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(KEY_CONFIG, config.save(registries));
        tag.put(KEY_ROUND, round.save());
        tag.putInt(KEY_FRONT_PULSE, frontPulseTicks);
        tag.putInt(KEY_BOUNDARY_PULSE, boundaryPulseTicks);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        config.load(registries, tag.getCompound(KEY_CONFIG));
        round = RoundState.load(tag.getCompound(KEY_ROUND));
        // getInt yields 0 for an absent key, so a tag without pulse keys loads with both pulses
        // inactive.
        frontPulseTicks = tag.getInt(KEY_FRONT_PULSE);
        boundaryPulseTicks = tag.getInt(KEY_BOUNDARY_PULSE);
    }

    protected void syncToClients() {
        if (level == null || level.isClientSide) {
            return;
        }
        BlockState state = getBlockState();
        // Uses the same old and new state with UPDATE_CLIENTS, so the block state is unchanged and
        // clients receive the packet from getUpdatePacket.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full saved data, with config, round and pulse counters, so client-side viewers
        // read the same values as the server.
        return saveWithoutMetadata(registries);
    }
}
