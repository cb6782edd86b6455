package com.solbelia.net;

import com.solbelia.SolbeLia;
import com.solbelia.core.color.HexColor;
import com.solbelia.item.PaintbrushItem;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: set the colour of the paintbrush in the given
 * hand. The stack is taken from the sender's own hand, and the packet
 * is ignored unless it is a paintbrush.
 */
public record SetPaintbrushColorPacket(int color, boolean offHand) implements CustomPacketPayload {

    public static final Type<SetPaintbrushColorPacket> TYPE =
            new Type<>(SolbeLia.id("set_paintbrush_color"));

    public static final StreamCodec<ByteBuf, SetPaintbrushColorPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, SetPaintbrushColorPacket::color,
                    ByteBufCodecs.BOOL, SetPaintbrushColorPacket::offHand,
                    SetPaintbrushColorPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SetPaintbrushColorPacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // The hand comes from the client's flag; ModNetwork returns EMPTY for anything but a
            // brush, and nothing is changed then.
            final ItemStack stack = ModNetwork.heldPaintbrush(context, packet.offHand());
            if (!stack.isEmpty()) {
                // The client's int is never stored as sent; HexColor.clamp runs first, so
                // out-of-range values never reach the stack.
                PaintbrushItem.setCurrentColor(stack, HexColor.clamp(packet.color()));
            }
        });
    }
}
