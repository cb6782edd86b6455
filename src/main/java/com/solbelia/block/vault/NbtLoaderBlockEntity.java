/*
 * Block entity that writes stored player snapshots back onto online players. On restore it walks
 * the connected dust from its own position to collect player ids, builds one key allowlist from
 * its config, then, for each listed player who is online and has a snapshot in the server vault,
 * merges the allowed keys of the snapshot into the player's current data and loads the result.
 * Afterwards it resends effects, experience, the open menu and abilities to that client. Its
 * config values are saved with the block and also sent to clients in update packets.
 */
package com.solbelia.block.vault;

import com.solbelia.block.config.Configurable;
import com.solbelia.config.ServerConfig;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.core.vault.PlayerSnapshotVault;
import com.solbelia.core.vault.SnapshotKeys;
import com.solbelia.dust.Diagnostics;
import com.solbelia.dust.LevelWalk;
import com.solbelia.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Restores a snapshot to the players found in the picture. */
public class NbtLoaderBlockEntity extends BlockEntity implements Configurable {

    /**
     * Each toggle defaults to on, so a fresh loader restores experience, health and effects unless
     * configured otherwise.
     */
    public static final ConfigField<Boolean> RESTORE_XP = ConfigField
            .toggle("loader_restore_xp").defaultTo(true);
    public static final ConfigField<Boolean> RESTORE_HEALTH = ConfigField
            .toggle("loader_restore_health").defaultTo(true);
    public static final ConfigField<Boolean> RESTORE_EFFECTS = ConfigField
            .toggle("loader_restore_effects").defaultTo(true);
    /** Extra NBT keys to restore, on top of the toggles. */
    public static final ConfigField<String> EXTRA_KEYS = ConfigField
            .text("loader_extra_keys", 256);

    /**
     * Lists the four fields this block exposes through the Configurable interface; config below is
     * built from it.
     */
    public static final ConfigSchema SCHEMA =
            ConfigSchema.of(RESTORE_XP, RESTORE_HEALTH, RESTORE_EFFECTS, EXTRA_KEYS);

    private static final String KEY_CONFIG = "Config";

    /**
     * Each loader keeps its own settings; they are read again on every restore, so edits take
     * effect on the next fire.
     */
    private final ConfigValues config = new ConfigValues(SCHEMA);

    public NbtLoaderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.NBT_LOADER.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema() {
        return SCHEMA;
    }

    @Override
    public ConfigValues config() {
        return config;
    }

    /** Restore the stored snapshot to every player in the picture. */
    public void restore(ServerLevel level) {
        MinecraftServer server = level.getServer();
        // Nothing happens without a server, since both the player list and the vault come from it.
        if (server == null) {
            return;
        }
        Payload payload = LevelWalk.collect(level, worldPosition, DustType.PLAYERSTONE, ServerConfig.dustWalkNodeCap());
        // An empty walk reports through Diagnostics and returns before the vault is touched.
        if (payload.isEmpty()) {
            Diagnostics.noData(level, worldPosition);
            return;
        }
        PlayerSnapshotVault vault = PlayerSnapshotVault.get(server);
        // The allowlist is built once per restore and shared by every player in the loop.
        Set<String> keys = SnapshotKeys.allowlist(
                config.get(RESTORE_XP),
                config.get(RESTORE_HEALTH),
                config.get(RESTORE_EFFECTS),
                extraKeys());
        // Ids whose player is offline or who has no stored snapshot are skipped without any
        // report.
        for (UUID member : payload.players()) {
            ServerPlayer player = server.getPlayerList().getPlayer(member);
            CompoundTag snapshot = vault.snapshot(member);
            if (player != null && snapshot != null) {
                restoreOne(player, snapshot, keys);
            }
        }
    }

    /** The extra keys, parsed from the comma list in config. */
    private List<String> extraKeys() {
        String raw = config.get(EXTRA_KEYS);
        // A blank value gives no extra keys; otherwise " a, ,b " splits into "a", " ", "b" and
        // trims to the list a, b, with empty pieces dropped.
        if (raw.isBlank()) {
            return List.of();
        }
        List<String> keys = new ArrayList<>();
        for (String key : raw.split(",")) {
            String trimmed = key.trim();
            if (!trimmed.isEmpty()) {
                keys.add(trimmed);
            }
        }
        return keys;
    }

    private void restoreOne(ServerPlayer player, CompoundTag snapshot, Set<String> keys) {
        // Effects are handled only when the allowlist holds the "active_effects" key, whichever
        // setting put it there.
        boolean restoringEffects = keys.contains("active_effects");
        if (restoringEffects) {
            // Clearing first keeps effects the player has now from being mixed with the loaded
            // ones.
            player.removeAllEffects();
        }
        // The current data is saved after the clear, so it carries no effects of its own when it
        // is merged with the snapshot.
        CompoundTag current = player.saveWithoutId(new CompoundTag());
        player.load(SnapshotKeys.merge(current, snapshot, keys));
        if (restoringEffects) {
            // Loading fills the effect list without telling the client, so each loaded effect is
            // sent to it here.
            for (MobEffectInstance effect : player.getActiveEffects()) {
                player.connection.send(
                        new ClientboundUpdateMobEffectPacket(player.getId(), effect, false));
            }
        }
        // Resets the last-sent markers so the next player tick sends health and the other tracked
        // values again.
        player.resetSentInfo();
        // Load writes raw fields, so resync experience, the open menu and
        // abilities to the client.
        player.connection.send(new ClientboundSetExperiencePacket(
                player.experienceProgress, player.totalExperience, player.experienceLevel));
        player.containerMenu.broadcastFullState();
        player.onUpdateAbilities();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Config is kept under its own "Config" subtag next to the base block entity data.
        tag.put(KEY_CONFIG, config.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // An absent subtag reads as an empty compound, which config.load then receives.
        config.load(registries, tag.getCompound(KEY_CONFIG));
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The update packet and tag carry the full saved data, config included, so clients see the
        // current settings.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }
}
