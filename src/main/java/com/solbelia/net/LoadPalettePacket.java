/*
 * Writes or strips the palette components on the paintbrush in the hand chosen by offHand. The
 * handler changes the held stack directly, so the result lives on the item itself.
 */
package com.solbelia.net;

import com.solbelia.SolbeLia;
import com.solbelia.core.color.Palette;
import com.solbelia.item.PaintbrushItem;
import com.solbelia.registry.ModDataComponents;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: attach a palette to the held brush, or clear it
 * (empty optional). Loading resets the cursor to slot 0 and sets the
 * brush to that colour.
 */
public record LoadPalettePacket(Optional<Palette> palette, boolean offHand) implements CustomPacketPayload {

    public static final Type<LoadPalettePacket> TYPE =
            new Type<>(SolbeLia.id("load_palette"));

    /**
     * optional() writes a presence flag before the palette, so a clear request carries only that
     * flag plus the hand boolean.
     */
    public static final StreamCodec<ByteBuf, LoadPalettePacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.optional(Palette.STREAM_CODEC), LoadPalettePacket::palette,
                    ByteBufCodecs.BOOL, LoadPalettePacket::offHand,
                    LoadPalettePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final LoadPalettePacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            final ItemStack stack = ModNetwork.heldPaintbrush(context, packet.offHand());
            if (stack.isEmpty()) {
                return;
            }
            // Clearing removes both components together, so no index is left behind without a
            // palette; the current colour is not touched.
            if (packet.palette().isEmpty()) {
                stack.remove(ModDataComponents.PALETTE.get());
                stack.remove(ModDataComponents.PALETTE_INDEX.get());
                return;
            }
            stack.set(ModDataComponents.PALETTE.get(), packet.palette().get());
            // The cursor is reset because an index kept from an earlier palette may not fit the
            // new one, for example index 7 on a 4-colour palette.
            PaintbrushItem.setPaletteIndex(stack, 0);
            packet.palette().get().colorAt(0).ifPresent(colour -> PaintbrushItem.setCurrentColor(stack, colour));
        });
    }
}
