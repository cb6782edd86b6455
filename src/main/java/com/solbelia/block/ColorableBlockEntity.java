package com.solbelia.block;

import com.solbelia.client.ClientHooks;
import com.solbelia.core.color.HexColor;
import com.solbelia.registry.ModDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Foundation for every coloured mod block entity: holds the link colour, persists it, carries it as an item
 * component and syncs it to clients.
 */
public abstract class ColorableBlockEntity extends BlockEntity {

    private static final String KEY_LINK_COLOR = "LinkColor";

    /**
     * White is the default, and loading falls back to the same value when the key is absent.
     */
    private int linkColor = 0xFFFFFF;

    protected ColorableBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public int getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(int colour) {
        // Clamping comes before the equality check. An input that clamps to the current colour
        // causes no save, hook or packet.
        int next = HexColor.clamp(colour);
        if (next == linkColor) {
            return;
        }
        // The old colour is kept so the hook can re-key from it. The hook runs before the sync, so
        // server-side state is current when clients are told.
        int previous = linkColor;
        linkColor = next;
        setChanged();
        onLinkColorChanged(previous, next);
        syncToClients();
    }

    /** Fired after {@link #getLinkColor()} changes; server side keeps the {@code LinkIndex} current here. */
    protected void onLinkColorChanged(int previous, int next) {
        // No-op by default; linked entities override.
    }

    /**
     * Sends a block update for this position so clients receive the current state. Does nothing without a
     * level or on the client.
     */
    protected void syncToClients() {
        // This does nothing before a level is attached or on the client, where there is no one to
        // send to.
        if (level == null || level.isClientSide) {
            return;
        }
        BlockState state = getBlockState();
        // Old and new states are the same. The call only makes the server send this entity's
        // update packet.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt(KEY_LINK_COLOR, linkColor);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without the key resets the colour to white instead of keeping the current value.
        // Stored values are clamped like live ones.
        linkColor = tag.contains(KEY_LINK_COLOR)
                ? HexColor.clamp(tag.getInt(KEY_LINK_COLOR))
                : 0xFFFFFF;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full save without id and position metadata, so chunk sync also carries the colour.
        return saveWithoutMetadata(registries);
    }

    /**
     * Applies the received data and, on the client, requests a re-render of this block.
     */
    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider registries) {
        super.onDataPacket(connection, packet, registries);
        if (level != null && level.isClientSide) {
            // The colour has already been applied by super, which loads the tag. The re-render
            // makes the new colour visible.
            ClientHooks.requestRerender(worldPosition);
        }
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // Copies the colour onto item stacks made from this block as a component.
        builder.set(ModDataComponents.LINK_COLOR.get(), linkColor);
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        Integer colour = input.get(ModDataComponents.LINK_COLOR.get());
        // A missing component leaves the colour as it is, unlike loading a tag. Neither the hook
        // nor the sync runs here.
        if (colour != null) {
            linkColor = HexColor.clamp(colour);
        }
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // The colour already travels as a component, so the duplicate tag key is dropped from item
        // data.
        tag.remove(KEY_LINK_COLOR);
    }
}
