/*
 * Supplies the Teamstone payload of a team emitter. currentPayload reads the block's POWERED
 * state, the team registry and the INVERT toggle to choose which team colours to emit. The INVERT
 * setting lives in a ConfigValues built from SCHEMA, is stored under the Config tag and is sent
 * whole to clients in the update tag.
 */
package com.solbelia.block.team;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.PayloadSource;
import com.solbelia.registry.ModBlockEntities;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * {@code team_emitter} configuration — team composition, as data.
 *
 * <p>When powered, emits the Teamstone of the block's own link colour — or, with
 * {@link #INVERT} set, every other team that has members. When unpowered, or
 * without a server, it emits an empty Teamstone payload.
 */
public class TeamEmitterBlockEntity extends LinkedBlockEntity implements Configurable, PayloadSource {

    /** Emit every other team with members, rather than this one alone. */
    public static final ConfigField<Boolean> INVERT = ConfigField.toggle("emitter_invert");

    /**
     * Lists the single field, INVERT, so that config and configSchema describe the same settings.
     */
    public static final ConfigSchema SCHEMA = ConfigSchema.of(INVERT);

    /**
     * Tag key shared by saveAdditional and loadAdditional; renaming it in only one of them leaves
     * saved settings unread.
     */
    private static final String KEY_CONFIG = "Config";

    private final ConfigValues config = new ConfigValues(SCHEMA);

    public TeamEmitterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TEAM_EMITTER.get(), pos, state);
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
        // Power is checked first, so an unpowered emitter gives an empty Teamstone payload without
        // touching the server or the registry.
        if (!getBlockState().getValue(TeamEmitterBlock.POWERED)) {
            return Payload.empty(DustType.TEAMSTONE.kind());
        }
        // level is null before the entity is placed and getServer is null on the client; both
        // cases fall back to the same empty payload.
        MinecraftServer server = level == null ? null : level.getServer();
        if (server == null) {
            return Payload.empty(DustType.TEAMSTONE.kind());
        }
        TeamRegistry registry = TeamRegistry.get(server);
        // With INVERT on, the colours come from othersWithMembers for this link colour; with it
        // off, the set holds only this block's colour, whether or not that team has members.
        Set<Integer> emitted = config.get(INVERT)
                ? registry.othersWithMembers(getLinkColor())
                : Set.<Integer>of(getLinkColor());
        return Payload.ofColors(emitted);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Config values go in their own compound next to whatever the superclass writes.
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
        // The update tag is the full saved data, so clients receive the INVERT setting too.
        return saveWithoutMetadata(registries);
    }
}
