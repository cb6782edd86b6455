package com.solbelia.block.region;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.core.link.MarkerRegion;
import com.solbelia.core.link.MarkerSyncService;
import com.solbelia.core.link.MarkerSyncTarget;
import com.solbelia.registry.ModBlockEntities;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One corner of a mob-region link. Two markers with the same link colour form a pair; each then stores
 * whether it is paired, the shared region and the offset to its partner. {@link MarkerSyncService}
 * recomputes this state when the link index changes, and changes are synced to clients.
 */
public class MobMarkerBlockEntity extends LinkedBlockEntity implements MarkerSyncTarget {

    /**
     * Key names of the saved pairing state; "Active" holds the paired flag.
     */
    private static final String KEY_ACTIVE = "Active";
    private static final String KEY_REGION_MIN = "RegionMin";
    private static final String KEY_REGION_MAX = "RegionMax";
    private static final String KEY_PARTNER_DX = "PartnerDX";
    private static final String KEY_PARTNER_DY = "PartnerDY";
    private static final String KEY_PARTNER_DZ = "PartnerDZ";

    /** Whether this marker is part of a currently resolved pair. */
    private boolean paired;

    private Optional<MarkerRegion> region = Optional.empty();

    /** Partner block minus this position. */
    private Optional<BlockPos> partnerOffset = Optional.empty();

    public MobMarkerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MOB_MARKER.get(), pos, state);
    }

    public boolean isPaired() {
        return paired;
    }

    public Optional<MarkerRegion> getRegion() {
        return region;
    }

    @Override
    public Optional<BlockPos> partnerHint() {
        // Stored relative to this block: at (10,64,10), offset (5,0,-3) gives (15,64,7).
        return partnerOffset.map(this.getBlockPos()::offset);
    }

    @Override
    public void updateDerivedState(boolean nowPaired, Optional<MarkerRegion> nowRegion, Optional<BlockPos> nowPartner) {
        Optional<BlockPos> nextOffset = nextPartnerOffset(nowPartner);
        // Unchanged state skips both setChanged and the client sync.
        if (paired == nowPaired && region.equals(nowRegion) && partnerOffset.equals(nextOffset)) {
            return;
        }
        paired = nowPaired;
        region = nowRegion;
        partnerOffset = nextOffset;
        setChanged();
        syncToClients();
    }

    /** Keeps the recorded partner offset while its block plausibly exists; otherwise adopts the new partner. */
    private Optional<BlockPos> nextPartnerOffset(Optional<BlockPos> nowPartner) {
        if (nowPartner.isEmpty()) {
            return partnerOffset; // no partner now: keep the recorded offset
        }
        // A new partner is adopted only when there is no recorded offset or the recorded block is
        // gone.
        if (partnerOffset.isEmpty() || !claimedPartnerBlockPlausiblyExists()) {
            return nowPartner.map(p -> p.subtract(this.getBlockPos()));
        }
        return partnerOffset;
    }

    /** Whether the recorded partner position is unloaded or still holds a marker of this colour. */
    private boolean claimedPartnerBlockPlausiblyExists() {
        // Off the server there is nothing to check, so this reports false.
        if (partnerOffset.isEmpty() || !(level instanceof ServerLevel server)) {
            return false;
        }
        BlockPos claimed = this.getBlockPos().offset(partnerOffset.get());
        if (!server.isLoaded(claimed)) {
            // Unloaded chunks count as present, so unloading a partner's chunk never drops the
            // recorded offset.
            return true; // can't see it; the recorded offset is kept
        }
        // Only the mob marker block carries this block entity, so this also checks the block type.
        return server.getBlockEntity(claimed) instanceof MobMarkerBlockEntity partner
            && partner.getLinkColor() == getLinkColor();
    }

    @Override
    protected void onIndexChanged(ServerLevel level, int color) {
        super.onIndexChanged(level, color);
        // Runs after the base handler, recomputing every marker pair of this link type and colour.
        MarkerSyncService.recompute(level, linkTypeId(), color);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean(KEY_ACTIVE, paired);
        region.ifPresent(r -> {
            tag.putLong(KEY_REGION_MIN, r.min().asLong());
            tag.putLong(KEY_REGION_MAX, r.max().asLong());
        });
        partnerOffset.ifPresent(off -> {
            tag.putInt(KEY_PARTNER_DX, off.getX());
            tag.putInt(KEY_PARTNER_DY, off.getY());
            tag.putInt(KEY_PARTNER_DZ, off.getZ());
        });
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        paired = tag.getBoolean(KEY_ACTIVE);
        // The region is restored only when both corners are stored.
        region = tag.contains(KEY_REGION_MIN) && tag.contains(KEY_REGION_MAX)
            ? Optional.of(new MarkerRegion(BlockPos.of(tag.getLong(KEY_REGION_MIN)),
                BlockPos.of(tag.getLong(KEY_REGION_MAX))))
            : Optional.empty();
        // Only PartnerDX is checked; a missing DY or DZ reads as 0. Recovery relies on paired and
        // region having been loaded above.
        partnerOffset = tag.contains(KEY_PARTNER_DX)
            ? Optional.of(new BlockPos(tag.getInt(KEY_PARTNER_DX), tag.getInt(KEY_PARTNER_DY), tag.getInt(KEY_PARTNER_DZ)))
            : recoverPartnerOffset();
    }

    /**
     * Derives the partner offset from the stored region when the tag carries none: the partner is taken
     * to be the opposite corner of the region.
     */
    private Optional<BlockPos> recoverPartnerOffset() {
        if (!paired || region.isEmpty()) {
            return Optional.empty();
        }
        MarkerRegion r = region.get();
        BlockPos self = this.getBlockPos();
        // Every axis must sit on the region's min or max; otherwise there is no opposite corner.
        if (!axisOnBox(self.getX(), r.min().getX(), r.max().getX())
            || !axisOnBox(self.getY(), r.min().getY(), r.max().getY())
            || !axisOnBox(self.getZ(), r.min().getZ(), r.max().getZ())) {
            // Not on a corner of the region — nothing to derive.
            return Optional.empty();
        }
        // At (0,64,0) in region (0,60,0) to (8,64,5), the opposite corner is (8,60,5) and the
        // offset (8,-4,5).
        return Optional.of(new BlockPos(
            oppositeAxis(self.getX(), r.min().getX(), r.max().getX()) - self.getX(),
            oppositeAxis(self.getY(), r.min().getY(), r.max().getY()) - self.getY(),
            oppositeAxis(self.getZ(), r.min().getZ(), r.max().getZ()) - self.getZ()));
    }

    private static boolean axisOnBox(int value, int lo, int hi) {
        return value == lo || value == hi;
    }

    private static int oppositeAxis(int value, int lo, int hi) {
        return value == lo ? hi : lo;
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // Strips all pairing keys along with the base keys, so none of this state is left in the
        // tag.
        tag.remove(KEY_ACTIVE);
        tag.remove(KEY_REGION_MIN);
        tag.remove(KEY_REGION_MAX);
        tag.remove(KEY_PARTNER_DX);
        tag.remove(KEY_PARTNER_DY);
        tag.remove(KEY_PARTNER_DZ);
    }
}
