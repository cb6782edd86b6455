/*
 * Reply that carries scoreboard objective names to the client. The codec writes a length-prefixed
 * list of UTF-8 strings, and the handler passes the list to ClientHooks.
 */
package com.solbelia.net;

import com.solbelia.SolbeLia;
import com.solbelia.client.ClientHooks;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server to client: the scoreboard's objective names. Names only, not
 * score values.
 */
public record ObjectiveNamesPacket(List<String> names) implements CustomPacketPayload {

    public static final Type<ObjectiveNamesPacket> TYPE =
            new Type<>(SolbeLia.id("objective_names"));

    public static final StreamCodec<ByteBuf, ObjectiveNamesPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ObjectiveNamesPacket::names,
                    ObjectiveNamesPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final ObjectiveNamesPacket packet, final IPayloadContext context) {
        // The list is handed over without enqueueWork, so it reaches ClientHooks on whatever
        // thread invokes this handler.
        ClientHooks.acceptObjectiveNames(packet.names());
    }
}
