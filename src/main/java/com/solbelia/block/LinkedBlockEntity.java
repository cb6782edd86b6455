package com.solbelia.block;

import com.solbelia.client.render.ClientLinkedBlockTracker;
import com.solbelia.core.link.LinkIndex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A coloured block that registers itself in the {@link LinkIndex}. Subclasses react to index changes; the
 * registration, unregistration and re-keying on recolour are done here once.
 */
public abstract class LinkedBlockEntity extends ColorableBlockEntity {

    protected LinkedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** A block's link type is its own block id. */
    public ResourceLocation linkTypeId() {
        return BuiltInRegistries.BLOCK.getKey(getBlockState().getBlock());
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The server registers at load and notifies with the current colour, so subtype caches
        // include this block. The client only tracks it locally.
        if (level instanceof ServerLevel serverLevel) {
            LinkIndex.get(serverLevel).add(getLinkColor(), linkTypeId(), worldPosition);
            onIndexChanged(serverLevel, getLinkColor());
        } else if (level != null && level.isClientSide) {
            // Client side only.
            ClientLinkedBlockTracker.add(this);
        }
    }

    @Override
    public void setRemoved() {
        // Both removal paths drop the client tracker entry. Server index removal happens only
        // through onBlockRemoved.
        if (level != null && level.isClientSide) {
            ClientLinkedBlockTracker.remove(this);
        }
        super.setRemoved();
    }

    @Override
    public void onChunkUnloaded() {
        if (level != null && level.isClientSide) {
            ClientLinkedBlockTracker.remove(this);
        }
        super.onChunkUnloaded();
    }

    @Override
    protected void onLinkColorChanged(int previous, int next) {
        super.onLinkColorChanged(previous, next);
        // The entry is removed under the old key and added under the new one. Both colours are
        // notified, so the old group drops this block and the new group gains it.
        if (level instanceof ServerLevel serverLevel) {
            LinkIndex index = LinkIndex.get(serverLevel);
            index.remove(previous, linkTypeId(), worldPosition);
            index.add(next, linkTypeId(), worldPosition);
            onIndexChanged(serverLevel, previous);
            onIndexChanged(serverLevel, next);
        }
    }

    /**
     * Fired after this entity has been added to or removed from the index for {@code color}. Subtypes
     * refresh whatever cache they keep; the index itself is already consistent by the time this is called.
     */
    protected void onIndexChanged(ServerLevel level, int color) {
        // No-op by default; subtypes override.
    }

    /** Called from {@code onRemove}; removes the block from the index it registered in. */
    public void onBlockRemoved(ServerLevel level) {
        // The index is keyed by the current colour, so it must be read before anything changes.
        int colour = getLinkColor();
        LinkIndex.get(level).remove(colour, linkTypeId(), worldPosition);
        onIndexChanged(level, colour);
    }
}
