// Stand-in for NeoForge's PacketDistributor: sends payloads to the server or to players, through their stream codecs.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /**
     * No connection is used here: each payload goes through its codec, and the decoded copy goes
     * to the clientToServer hook.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.clientToServer().accept(NetworkRegistry.transmit(payload, PacketFlow.SERVERBOUND));
        for (CustomPacketPayload other : payloads) {
            NetworkRegistry.clientToServer().accept(NetworkRegistry.transmit(other, PacketFlow.SERVERBOUND));
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        player.connection.send(new ClientboundCustomPayloadPacket(NetworkRegistry.transmit(payload, PacketFlow.CLIENTBOUND)));
        for (CustomPacketPayload other : payloads) {
            player.connection.send(new ClientboundCustomPayloadPacket(NetworkRegistry.transmit(other, PacketFlow.CLIENTBOUND)));
        }
    }
}
