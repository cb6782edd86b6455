/*
 * Holds a scoreboard's settings (title, title color, activation, priority and up to MAX_LINES
 * lines) in one ConfigValues built from SCHEMA, and exposes them through typed getters. The
 * settings are written under the "Config" tag and read back the same way. Each client update
 * carries the full saved tag, so clients get every setting. On the server the entity adds itself
 * to LoadedBoards when loaded and takes itself out when removed, keeping that index in step with
 * the world.
 */
package com.solbelia.block.scoreboard;

import com.solbelia.block.config.Configurable;
import com.solbelia.core.color.HexColor;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.scoreboard.BoardActivation;
import com.solbelia.core.scoreboard.ScoreboardLine;
import com.solbelia.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Stores a scoreboard's configuration and, while loaded on the server, registers itself in
 * {@link LoadedBoards} so it can be found without a chunk scan.
 */
public class ScoreboardBlockEntity extends BlockEntity implements Configurable
{
    /**
     * Passed to LINES as its length cap, so it bounds how many lines the field accepts.
     */
    public static final int MAX_LINES = 15;

    public static final ConfigField<String> TITLE = ConfigField.text("scoreboard_title", 8_000);
    public static final ConfigField<Integer> TITLE_COLOR = ConfigField.color("scoreboard_title_color");
    public static final ConfigField<BoardActivation> ACTIVATION =
            ConfigField.enumCycle("scoreboard_activation", BoardActivation.class);
    public static final ConfigField<Integer> PRIORITY = ConfigField.intField("scoreboard_priority", 0, 99);
    public static final ConfigField<List<ScoreboardLine>> LINES =
            ConfigField.lineList("scoreboard_lines", MAX_LINES);

    public static final ConfigSchema SCHEMA = ConfigSchema.of(TITLE, TITLE_COLOR, ACTIVATION, PRIORITY, LINES);

    private static final String KEY_CONFIG = "Config";

    private final ConfigValues config = new ConfigValues(SCHEMA);

    public ScoreboardBlockEntity(final BlockPos pos, final BlockState state) {
        super(ModBlockEntities.SCOREBOARD.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema() {
        return SCHEMA;
    }

    @Override
    public ConfigValues config() {
        return config;
    }

    public String title() {
        return config.get(TITLE);
    }

    public int titleColor() {
        // Returns the stored color after HexColor.clamp rather than the raw config value.
        return HexColor.clamp(config.get(TITLE_COLOR));
    }

    public BoardActivation activation() {
        return config.get(ACTIVATION);
    }

    public int priority() {
        return config.get(PRIORITY);
    }

    public List<ScoreboardLine> lines() {
        return config.get(LINES);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Client-side instances are never added here, so server code that looks up boards through
        // LoadedBoards.in only sees server entities from this path.
        if (level != null && !level.isClientSide()) {
            LoadedBoards.add(level, this);
        }
    }

    @Override
    public void setRemoved() {
        // Unregisters before the superclass marks the entity removed. LoadedBoards.in also skips
        // entities whose isRemoved is true, so a board that was never unregistered is still left
        // out.
        if (level != null && !level.isClientSide()) {
            LoadedBoards.remove(level, this);
        }
        super.setRemoved();
    }

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(KEY_CONFIG, config.save(registries));
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // If the tag has no "Config" entry, getCompound returns an empty compound, and that empty
        // tag is what config.load receives.
        config.load(registries, tag.getCompound(KEY_CONFIG));
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        // Nothing is stripped, unlike the prize dispenser, so the title, lines and other settings
        // all reach the client in the update packet.
        return saveWithoutMetadata(registries);
    }
}
