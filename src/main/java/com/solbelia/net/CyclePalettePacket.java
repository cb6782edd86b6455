/*
 * Handler that steps the main-hand paintbrush through its palette. It finds the brush, requires a
 * palette that exists and is not empty, and limits the step to one slot either way. It then stores
 * the new index and, when the palette has a colour there, makes that the current colour.
 */
package com.solbelia.net;

import com.solbelia.SolbeLia;
import com.solbelia.core.color.Palette;
import com.solbelia.item.PaintbrushItem;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: move the main-hand brush's palette selection by an
 * integer offset, clamped to [-1, 1], and set the brush to that colour.
 */
public record CyclePalettePacket(int delta) implements CustomPacketPayload {

    public static final Type<CyclePalettePacket> TYPE =
            new Type<>(SolbeLia.id("cycle_palette"));

    public static final StreamCodec<ByteBuf, CyclePalettePacket> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.INT, CyclePalettePacket::delta, CyclePalettePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final CyclePalettePacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            final ItemStack stack = ModNetwork.heldPaintbrush(context, false);
            if (stack.isEmpty()) {
                return;
            }
            final Optional<Palette> palette = PaintbrushItem.palette(stack);
            if (palette.isEmpty() || palette.get().isEmpty()) {
                return;
            }
            // A client may send any int: clamping turns 5 into 1 and -7 into -1, and leaves 0
            // unchanged, so one packet moves at most one slot.
            final int delta = Math.max(-1, Math.min(1, packet.delta()));
            final int next = palette.get().cycle(PaintbrushItem.paletteIndex(stack), delta);
            PaintbrushItem.setPaletteIndex(stack, next);
            // The index is stored even if colorAt yields nothing, in which case the brush keeps
            // its previous colour.
            palette.get().colorAt(next).ifPresent(colour -> PaintbrushItem.setCurrentColor(stack, colour));
        });
    }
}
