/*
 * Request with no body; the server answers it by taking a snapshot of its scoreboard's objective
 * names and sending them back to the sender only, as an ObjectiveNamesPacket.
 */
package com.solbelia.net;

import com.solbelia.SolbeLia;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: send me the scoreboard objective names. The answer
 * is an {@link ObjectiveNamesPacket} carrying names only.
 */
public record RequestObjectiveNamesPacket() implements CustomPacketPayload {

    public static final Type<RequestObjectiveNamesPacket> TYPE =
            new Type<>(SolbeLia.id("request_objective_names"));

    /**
     * StreamCodec.unit writes nothing and decodes to this one fixed instance, which suits a record
     * with no fields.
     */
    public static final StreamCodec<ByteBuf, RequestObjectiveNamesPacket> STREAM_CODEC =
            StreamCodec.unit(new RequestObjectiveNamesPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final RequestObjectiveNamesPacket packet, final IPayloadContext context) {
        if (context.player() instanceof final ServerPlayer player) {
            // List.copyOf turns the scoreboard's name collection into the unmodifiable List the
            // reply record holds, fixed at this moment.
            final List<String> names = List.copyOf(player.server.getScoreboard().getObjectiveNames());
            PacketDistributor.sendToPlayer(player, new ObjectiveNamesPacket(names));
        }
    }
}
