/*
 * Block entity base that keeps the last payload a context diode captured and persists it under one
 * NBT key. The diode block calls latch when its output turns on and clearLatch when it turns off.
 * Network walks read latchedPayload, which substitutes an empty payload of the dust's kind when
 * nothing is held.
 */
package com.solbelia.dust;

import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractLatchingDiodeBlockEntity extends BlockEntity implements PayloadLatch {
    private static final String KEY_PAYLOAD = "LatchedPayload";

    /**
     * Null means nothing is latched, and then no NBT entry is written.
     */
    private Payload latched;

    protected AbstractLatchingDiodeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Supplies the payload kind for the empty fallback and for decoding saved NBT.
     */
    protected abstract DustType dustType();

    @Override
    public Payload latchedPayload() {
        return latched == null ? Payload.empty(dustType().kind()) : latched;
    }

    @Override
    public void latch(Payload payload) {
        // An equal payload returns early, so re-latching unchanged input does not mark the block
        // entity changed.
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

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (latched != null) tag.put(KEY_PAYLOAD, PayloadNbt.save(latched));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key restores the unlatched null state, matching saveAdditional, which omits
        // the key when nothing is latched.
        this.latched = tag.contains(KEY_PAYLOAD)
                ? PayloadNbt.load(tag.getCompound(KEY_PAYLOAD), dustType().kind())
                : null;
    }
}
