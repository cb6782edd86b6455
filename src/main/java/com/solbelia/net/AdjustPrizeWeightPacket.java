/*
 * Payload a client sends to change one row's weight in a prize dispenser menu. The codec reads two
 * varints, and the handler passes them to whatever menu the sender has open.
 */
package com.solbelia.net;

import com.solbelia.SolbeLia;
import com.solbelia.block.reward.PrizeDispenserMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: add a delta to a row's weight in the open prize
 * dispenser menu. The menu applies the change.
 */
public record AdjustPrizeWeightPacket(int slot, int delta) implements CustomPacketPayload {

    public static final Type<AdjustPrizeWeightPacket> TYPE =
            new Type<>(SolbeLia.id("adjust_prize_weight"));

    /**
     * Fields are written in declaration order, slot then delta, and read back through the record's
     * canonical constructor.
     */
    public static final StreamCodec<ByteBuf, AdjustPrizeWeightPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AdjustPrizeWeightPacket::slot,
            ByteBufCodecs.VAR_INT, AdjustPrizeWeightPacket::delta,
            AdjustPrizeWeightPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final AdjustPrizeWeightPacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // Only the sender's currently open container is checked; if it is not a
            // PrizeDispenserMenu the packet is dropped, and slot and delta are not range-checked
            // here.
            if (context.player().containerMenu instanceof final PrizeDispenserMenu menu) {
                menu.adjustWeight(packet.slot(), packet.delta());
            }
        });
    }
}
