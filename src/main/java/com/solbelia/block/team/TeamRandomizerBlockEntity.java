package com.solbelia.block.team;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.core.config.ColorCount;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.team.TeamDeal;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.Diagnostics;
import com.solbelia.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * {@code team_randomizer} configuration — dealing teams by ratio.
 *
 * <p>Deals the members of the block's own team (only the online ones, if
 * {@link #ONLINE_ONLY} is set) across the configured teams (see
 * {@link TeamDeal}). Cycling the block's link colour switches which team is dealt.
 *
 * <p>Each deal also rolls a new {@link TeamRandomizerBlock#ARRANGEMENT} for the block.
 */
public class TeamRandomizerBlockEntity extends LinkedBlockEntity implements Configurable {

    /** The teams to deal, as an ordered list of "team colour × count". */
    public static final ConfigField<List<ColorCount>> TEAMS =
            ConfigField.colorCountList("randomizer_teams", 16);

    /** Players not covered by the plan are removed from the team being dealt. */
    public static final ConfigField<Boolean> REMOVE_UNDISTRIBUTED =
            ConfigField.toggle("randomizer_remove_undistributed");

    /** Deal only among players currently online. */
    public static final ConfigField<Boolean> ONLINE_ONLY =
            ConfigField.toggle("randomizer_online_only").defaultTo(true);

    public static final ConfigSchema SCHEMA = ConfigSchema.of(TEAMS, REMOVE_UNDISTRIBUTED, ONLINE_ONLY);

    private static final String KEY_CONFIG = "Config";

    private final ConfigValues config = new ConfigValues(SCHEMA);

    public TeamRandomizerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TEAM_RANDOMIZER.get(), pos, state);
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
     * Deal this block's team across the configured teams. Reports missing data
     * if there is nobody to deal or no teams are configured.
     */
    public void run(ServerLevel level) {
        MinecraftServer server = level.getServer();
        // Without a server nothing is dealt.
        if (server == null) {
            return;
        }
        TeamRegistry teams = TeamRegistry.get(server);
        int sourceColor = getLinkColor();

        // With ONLINE_ONLY off, offline members enter the pool too. Pool order does not matter
        // because it is shuffled before the deal.
        List<UUID> pool = new ArrayList<>();
        for (UUID id : teams.team(sourceColor).members()) {
            if (!config.get(ONLINE_ONLY) || server.getPlayerList().getPlayer(id) != null) {
                pool.add(id);
            }
        }
        List<ColorCount> plan = config.get(TEAMS);
        // If there is nobody to deal or no plan, this reports and stops before the roll, so the
        // arrangement changes only when a deal happens.
        if (pool.isEmpty() || plan.isEmpty()) {
            Diagnostics.noData(level, worldPosition);
            return;
        }

        // a new arrangement, then a deal of the shuffled pool
        rollFaces(level);
        // Shuffling the pool makes the deal random. The plan keeps its configured order.
        Util.shuffle(pool, level.getRandom());
        TeamDeal.Result result = TeamDeal.deal(pool, plan);
        for (Map.Entry<Integer, List<UUID>> e : result.assignments().entrySet()) {
            for (UUID id : e.getValue()) {
                // Each assignment is applied as a join to the planned colour. Leftovers are
                // handled separately below.
                teams.join(e.getKey(), id);
            }
        }
        if (config.get(REMOVE_UNDISTRIBUTED)) {
            // Leftovers leave only the source team, and only with REMOVE_UNDISTRIBUTED on.
            // Otherwise they stay in it.
            for (UUID id : result.leftovers()) {
                teams.leave(sourceColor, id);
            }
        }
    }

    /** Switch the block to a different, randomly chosen arrangement. */
    private void rollFaces(ServerLevel level) {
        BlockState state = getBlockState();
        // A state without ARRANGEMENT skips the roll, but the deal still goes ahead.
        if (!state.hasProperty(TeamRandomizerBlock.ARRANGEMENT)) {
            return;
        }
        int current = state.getValue(TeamRandomizerBlock.ARRANGEMENT);
        // any of the seven other arrangements, so a roll always changes it
        int next = (current + 1 + level.getRandom().nextInt(FaceArrangement.COUNT - 1)) % FaceArrangement.COUNT;
        level.setBlock(worldPosition, state.setValue(TeamRandomizerBlock.ARRANGEMENT, next), Block.UPDATE_ALL);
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
