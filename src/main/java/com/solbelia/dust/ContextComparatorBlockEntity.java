package com.solbelia.dust;

import com.solbelia.block.ColorableBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;
import com.solbelia.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the last observed payload and some slight configs for the comparator
 */
public class ContextComparatorBlockEntity extends ColorableBlockEntity implements PayloadLatch, Configurable {
    /** Filtering for when {@link ContextComparatorBlock} reads from players dust. */
    public static final ConfigField<String> PLAYER_FILTER = ConfigField.text("player_filter", 16);

    public static final ConfigSchema SCHEMA = ConfigSchema.of(PLAYER_FILTER);

    private static final String KEY_PAYLOAD = "LatchedPayload";
    private static final String KEY_CONFIG = "Config";

    private final ConfigValues config = new ConfigValues(SCHEMA);
    /**
     * This repeats the latch logic of AbstractLatchingDiodeBlockEntity because this class extends
     * ColorableBlockEntity. Keep the two in step. Null means nothing is latched.
     */
    private Payload latched;

    public ContextComparatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTEXT_COMPARATOR.get(), pos, state);
    }

    @Override public ConfigSchema configSchema() { return SCHEMA; }
    @Override public ConfigValues config() { return config; }

    public DustType dustType() {
        // Falls back to PLAYERSTONE when the state's block isn't a ContextComparatorBlock, so kind
        // lookups always get a type.
        return getBlockState().getBlock() instanceof ContextComparatorBlock block ? block.dustType() : DustType.PLAYERSTONE;
    }

    @Override
    public Payload latchedPayload() { return latched == null ? Payload.empty(dustType().kind()) : latched; }

    @Override
    public void latch(Payload payload) {
        if (payload.equals(this.latched)) return;
        this.latched = payload;
        this.setChanged();
    }

    @Override
    public void clearLatch() {
        if (this.latched != null) {
            this.latched = null;
            this.setChanged();
        }
    }

    /** Re-evaluate the comparator when the link color changes */
    @Override
    protected void onLinkColorChanged(int old, int color) {
        if (level != null && !level.isClientSide) {
            // Only the server re-evaluates, as a neighbour change would: filter mode on colorable
            // types compares against this color, so only a matching one switches it on.
            level.neighborChanged(worldPosition, getBlockState().getBlock(), worldPosition);
        }
    }

    /** The player name the {@link ContextComparatorBlock} filter mode matches, set from the config screen. */
    public String playerFilter() {
        return this.config.get(PLAYER_FILTER);
    }

    /** Sets the player name the {@link ContextComparatorBlock} filter mode matches. */
    public void setPlayerFilter(String name) {
        // name must be non-null. An unchanged value skips both the save mark and the client sync.
        if (name.equals(this.config.get(PLAYER_FILTER))) return; // nothing changed
        this.config.set(PLAYER_FILTER, name);
        this.setChanged();
        this.syncToClients(); // update the value for other clients as well
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (this.latched != null) tag.put(KEY_PAYLOAD, PayloadNbt.save(this.latched));
        // The config is always written. A tag without the key loads from an empty compound,
        // because getCompound returns an empty tag when the key is absent.
        tag.put(KEY_CONFIG, this.config.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The payload kind comes from dustType(), which reads the current block state.
        this.latched = tag.contains(KEY_PAYLOAD)
                ? PayloadNbt.load(tag.getCompound(KEY_PAYLOAD), this.dustType().kind())
                : null;
        this.config.load(registries, tag.getCompound(KEY_CONFIG));
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // Both keys are removed together with the parent's, so the latch and the filter are left
        // out of block entity data kept on items.
        tag.remove(KEY_PAYLOAD);
        tag.remove(KEY_CONFIG);
    }
}
