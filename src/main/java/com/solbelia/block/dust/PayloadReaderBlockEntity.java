/*
 * Keeps the last reading of a dust network for a reader block. refresh walks the network from this
 * block for the type in the block state's WATCHED property, up to the server's node cap. It then
 * resolves player names and, for a color payload, team names. Only when the payload or either name
 * list differs from what is stored does it replace all three, mark the block dirty, send a block
 * update and report through PayloadDebug. clear empties the reading the same way. The saved tag
 * also serves as the client update tag, so clients get the full reading.
 */
package com.solbelia.block.dust;

import com.solbelia.config.ServerConfig;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.dust.PayloadKind;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.LevelWalk;
import com.solbelia.dust.PayloadConsumer;
import com.solbelia.dust.PayloadDebug;
import com.solbelia.dust.PayloadNbt;
import com.solbelia.dust.PlayerNames;
import com.solbelia.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The readout behind a payload reader: the payload collected from the watched
 * dust network, the names of its players, and — when that payload carries
 * colors — the names of its teams.
 *
 * <p>The reader walks the network when refreshed and stores what it found,
 * syncing to clients only when the reading changed.
 */
public class PayloadReaderBlockEntity extends BlockEntity implements PayloadConsumer
{
    private static final String KEY_PAYLOAD = "Payload";
    private static final String KEY_NAMES = "Names";
    private static final String KEY_TEAMS = "Teams";

    /**
     * Starts as an empty playerstone payload until refresh, clear or load replaces it.
     */
    private Payload payload = Payload.empty(DustType.PLAYERSTONE.kind());
    private List<String> playerNames = List.of();
    private List<String> teamNames = List.of();

    public PayloadReaderBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.PAYLOAD_READER.get(), pos, state);
    }

    @Override
    public DustType consumedType()
    {
        // Read from the block state on every call, so it follows changes to WATCHED. It sets the
        // type that is walked and the kind of every empty or loaded payload.
        return this.getBlockState().getValue(PayloadReaderBlock.WATCHED);
    }

    /** The last payload read. */
    public Payload payload()
    {
        return this.payload;
    }

    public List<String> playerNames()
    {
        return this.playerNames;
    }

    /** Display names of the payload's teams; empty unless it carries colors. */
    public List<String> teamNames()
    {
        return this.teamNames;
    }

    /**
     * Walks the network and stores what it carries, if what it carries changed.
     */
    public void refresh(Level level)
    {
        DustType type = this.consumedType();
        // The walk stops at the node cap from ServerConfig, so a very large network gives a
        // partial payload.
        Payload collected = LevelWalk.collect(level, this.worldPosition, type, ServerConfig.dustWalkNodeCap());
        List<String> names = PlayerNames.of(level, collected);
        List<String> teams = resolveTeamNames(level, collected);

        // All three are compared because names can change while the payload stays equal. When
        // nothing changed, the method returns without a dirty mark, a packet or debug output.
        if (collected.equals(this.payload) && names.equals(this.playerNames) && teams.equals(this.teamNames))
        {
            return;
        }

        this.payload = collected;
        this.playerNames = names;
        this.teamNames = teams;
        this.setChanged();
        this.syncToClients();
        PayloadDebug.received(level, this.worldPosition, type, collected);
    }

    private static List<String> resolveTeamNames(Level level, Payload payload)
    {
        MinecraftServer server = level.getServer();
        // Team names come only from a non-empty color payload and need a server, because the team
        // registry is looked up from the server.
        if (server == null || payload.kind() != PayloadKind.COLORS || payload.isEmpty())
        {
            return List.of();
        }
        TeamRegistry registry = TeamRegistry.get(server);
        List<String> names = new ArrayList<>(payload.colors().size());
        // Builds one name per color, in the order colors() yields them.
        for (int color : payload.colors())
        {
            names.add(registry.team(color).displayName());
        }
        // An immutable copy is stored, so the comparison in refresh always checks against the
        // lists as they were stored.
        return List.copyOf(names);
    }

    /** Forgets what was read. */
    public void clear()
    {
        // When the reading is already empty this returns early, so repeated clears send no
        // updates.
        if (this.payload.isEmpty() && this.playerNames.isEmpty() && this.teamNames.isEmpty())
        {
            return;
        }

        // The empty payload takes the kind of the type watched right now, not the kind of the
        // payload it replaces.
        this.payload = Payload.empty(this.consumedType().kind());
        this.playerNames = List.of();
        this.teamNames = List.of();
        this.setChanged();
        this.syncToClients();
    }

    private void syncToClients()
    {
        if (this.level != null && !this.level.isClientSide)
        {
            BlockState state = this.getBlockState();
            // sendBlockUpdated is what sends the packet from getUpdatePacket below to clients that
            // track this block.
            this.level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries)
    {
        super.saveAdditional(tag, registries);
        // Empty values are left out of the tag. loadAdditional treats a missing key as empty, so
        // saving and then loading gives back the same reading.
        if (!this.payload.isEmpty())
        {
            tag.put(KEY_PAYLOAD, PayloadNbt.save(this.payload));
        }
        if (!this.playerNames.isEmpty())
        {
            tag.put(KEY_NAMES, toListTag(this.playerNames));
        }
        if (!this.teamNames.isEmpty())
        {
            tag.put(KEY_TEAMS, toListTag(this.teamNames));
        }
    }

    private static ListTag toListTag(List<String> values)
    {
        ListTag list = new ListTag();
        for (String value : values)
        {
            list.add(StringTag.valueOf(value));
        }
        return list;
    }

    private static List<String> fromListTag(CompoundTag tag, String key)
    {
        List<String> values = new ArrayList<>();
        // When the key is missing or does not hold a string list, getList returns an empty list,
        // and the result is an empty list.
        ListTag stored = tag.getList(key, Tag.TAG_STRING);
        for (int i = 0; i < stored.size(); i++)
        {
            values.add(stored.getString(i));
        }
        return List.copyOf(values);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries)
    {
        super.loadAdditional(tag, registries);
        // The stored payload is loaded with the kind of the block's current WATCHED type, not a
        // kind saved with it.
        this.payload = tag.contains(KEY_PAYLOAD)
                ? PayloadNbt.load(tag.getCompound(KEY_PAYLOAD), this.consumedType().kind())
                : Payload.empty(this.consumedType().kind());
        this.playerNames = fromListTag(tag, KEY_NAMES);
        this.teamNames = fromListTag(tag, KEY_TEAMS);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket()
    {
        // The packet carries the tag from getUpdateTag, which is the full saved state: payload,
        // player names and team names.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries)
    {
        return this.saveWithoutMetadata(registries);
    }
}
