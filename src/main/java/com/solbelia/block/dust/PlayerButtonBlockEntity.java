/*
 * Holds a player button's state. press tries its checks in a fixed order: an active pulse, the
 * presser's cooldown, operator level, game mode and team. On success it records when the player
 * may press again in game time, makes that player the payload and starts the pulse. serverTick
 * counts the pulse down, empties the payload when it ends and drops cooldowns that have run out.
 * currentPayload shows the presser only while the pulse runs. The settings, pulse, payload and
 * cooldowns are saved to NBT, and the same tag is sent to clients.
 */
package com.solbelia.block.dust;

import com.solbelia.block.config.Configurable;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.dust.PayloadKind;
import com.solbelia.core.team.TeamRegistry;
import com.solbelia.dust.PayloadDebug;
import com.solbelia.dust.PayloadNbt;
import com.solbelia.dust.PayloadSource;
import com.solbelia.registry.ModBlockEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The state behind a player button: the payload of the last presser, a
 * per-player cooldown, and the pulse counter.
 */
public class PlayerButtonBlockEntity extends BlockEntity implements PayloadSource, Configurable
{
    public static final ConfigField<Integer> PULSE_TICKS = ConfigField.intSlider("button_pulse_ticks", 1, 20).defaultTo(2);
    /**
     * The cooldown runs from the press tick. With 0, a player may press again as soon as the pulse
     * has ended, since an active pulse already blocks presses.
     */
    public static final ConfigField<Integer> COOLDOWN_TICKS = ConfigField.intSlider("button_cooldown_ticks", 0, 200).defaultTo(10);
    public static final ConfigField<Boolean> RESTRICT_TO_OP = ConfigField.toggle("button_restrict_to_op");
    public static final ConfigField<ButtonGameMode> GAMEMODE = ConfigField.enumCycle("button_gamemode", ButtonGameMode.class);
    public static final ConfigField<Boolean> RESTRICT_TO_TEAM = ConfigField.toggle("button_restrict_to_team");
    /**
     * Used only when RESTRICT_TO_TEAM is on; it must equal the presser's team value.
     */
    public static final ConfigField<Integer> TEAM_COLOR = ConfigField.color("button_team_color");

    public static final ConfigSchema SCHEMA = ConfigSchema.of(
            PULSE_TICKS, COOLDOWN_TICKS, RESTRICT_TO_OP, GAMEMODE, RESTRICT_TO_TEAM, TEAM_COLOR);

    private static final String KEY_PAYLOAD = "Payload";
    private static final String KEY_PULSE = "PulseTicks";
    private static final String KEY_CONFIG = "Config";
    private static final String KEY_COOLDOWNS = "Cooldowns";

    private final ConfigValues config = new ConfigValues(SCHEMA);

    /**
     * Maps each player to the game time from which they may press again. serverTick removes an
     * entry once that time is reached.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    private Payload payload = Payload.empty(PayloadKind.PLAYERS);
    private int pulseTicksRemaining;

    public PlayerButtonBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.PLAYER_BUTTON.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema()
    {
        return SCHEMA;
    }

    @Override
    public ConfigValues config()
    {
        return this.config;
    }

    @Override
    public Payload currentPayload()
    {
        // Outside a pulse, an empty players payload is returned whatever the field holds, so the
        // presser is emitted only while the pulse counts down.
        return this.pulseTicksRemaining > 0 ? this.payload : Payload.empty(PayloadKind.PLAYERS);
    }

    /**
     * Offers a press.
     *
     * @param player the prospective player
     * @param server used to look up the presser and their team; may be null
     * @return whether the button pulsed
     */
    public boolean press(UUID player, @Nullable MinecraftServer server)
    {
        // A press during a pulse is refused before any cooldown is checked or set. A missing level
        // also refuses the press, since game time is needed.
        if (this.pulseTicksRemaining > 0 || this.level == null)
        {
            return false;
        }
        long now = this.level.getGameTime();

        Long until = this.cooldowns.get(player);
        // Example: a press at game time 100 with a cooldown of 10 stores 110. That player's
        // presses at 101 to 109 are refused, and one at 110 passes.
        if (until != null && now < until)
        {
            return false;
        }

        // presser is null when there is no server or the player is not online. The operator and
        // game mode checks then refuse the press.
        ServerPlayer presser = server == null ? null : server.getPlayerList().getPlayer(player);

        // Permission level 2 is the operator level required here.
        if (this.config.get(RESTRICT_TO_OP) && (presser == null || !presser.hasPermissions(2)))
        {
            return false;
        }
        ButtonGameMode gate = this.config.get(GAMEMODE);
        // A NONE setting skips this check. Otherwise the presser's current game mode must be the
        // very GameType this setting maps to.
        if (gate != ButtonGameMode.NONE && (presser == null || presser.gameMode.getGameModeForPlayer() != gate.type()))
        {
            return false;
        }
        if (this.config.get(RESTRICT_TO_TEAM))
        {
            // The team check needs the server-wide team registry, so without a server the press is
            // refused.
            if (server == null)
            {
                return false;
            }
            var team = TeamRegistry.get(server).teamOf(player);
            // A player with no team is refused, as is one whose team value does not equal the
            // configured TEAM_COLOR.
            if (team == null || !team.equals(this.config.get(TEAM_COLOR)))
            {
                return false;
            }
        }

        // A successful press sets the cooldown, so refused presses never extend it.
        this.cooldowns.put(player, now + this.config.get(COOLDOWN_TICKS));
        // The payload holds only the latest presser and replaces any earlier one.
        this.payload = Payload.ofPlayers(Set.of(player));
        this.pulseTicksRemaining = this.config.get(PULSE_TICKS);
        this.setChanged();

        PayloadDebug.emitted(this.level, this.worldPosition, DustType.PLAYERSTONE, this.payload);
        return true;
    }

    /** Whether the button's pulse is currently running. */
    public boolean isPulsing()
    {
        return this.pulseTicksRemaining > 0;
    }

    /** Server tick: counts down the pulse and drops expired cooldowns. */
    public void serverTick()
    {
        if (this.pulseTicksRemaining > 0)
        {
            // Counts down one tick at a time. At zero the payload is emptied and the block marked
            // dirty, so an old presser is neither saved nor emitted.
            this.pulseTicksRemaining--;
            if (this.pulseTicksRemaining == 0)
            {
                this.payload = Payload.empty(PayloadKind.PLAYERS);
                this.setChanged();
            }
        }
        // Expired cooldowns are dropped on every tick, even while no pulse is running, so the map
        // holds only cooldowns still in force.
        if (this.level != null && !this.cooldowns.isEmpty())
        {
            long now = this.level.getGameTime();
            // Removing through the values view also removes the map entries. An entry goes once
            // the game time reaches its stored time, the same time at which press starts to accept
            // that player again.
            this.cooldowns.values().removeIf(until -> now >= until);
        }
    }

    /** @return whether the pulse has fully expired */
    public boolean isIdle()
    {
        // True exactly when isPulsing is false, as long as the pulse count is never negative.
        return this.pulseTicksRemaining == 0;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries)
    {
        super.saveAdditional(tag, registries);
        tag.putInt(KEY_PULSE, this.pulseTicksRemaining);
        tag.put(KEY_CONFIG, this.config.save(registries));
        // An empty payload is left out of the tag, and loading falls back to an empty players
        // payload.
        if (!this.payload.isEmpty())
        {
            tag.put(KEY_PAYLOAD, PayloadNbt.save(this.payload));
        }
        // Each cooldown is saved as an entry with Player and Until. Because Until is an absolute
        // game time, a cooldown keeps its end time after a reload.
        ListTag entries = new ListTag();
        this.cooldowns.forEach((id, until) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Player", id);
            entry.putLong("Until", until);
            entries.add(entry);
        });
        tag.put(KEY_COOLDOWNS, entries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries)
    {
        super.loadAdditional(tag, registries);
        this.pulseTicksRemaining = tag.getInt(KEY_PULSE);
        this.config.load(registries, tag.getCompound(KEY_CONFIG));
        this.payload = tag.contains(KEY_PAYLOAD)
                ? PayloadNbt.load(tag.getCompound(KEY_PAYLOAD), PayloadKind.PLAYERS)
                : Payload.empty(PayloadKind.PLAYERS);
        // The map is emptied first, so loading replaces the cooldowns instead of merging them with
        // the ones already held.
        this.cooldowns.clear();
        ListTag entries = tag.getList(KEY_COOLDOWNS, Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++)
        {
            CompoundTag entry = entries.getCompound(i);
            // Entries with the same player overwrite each other, so the last one loaded wins.
            this.cooldowns.put(entry.getUUID("Player"), entry.getLong("Until"));
        }
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket()
    {
        // The packet carries the tag from getUpdateTag, which is the full saved state, including
        // the settings and cooldowns.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries)
    {
        return this.saveWithoutMetadata(registries);
    }
}
