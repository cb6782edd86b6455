// Stand-in for Minecraft's ClientCommonPacketListener: client-side handling shared by all phases.
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.PacketFlow;

public interface ClientCommonPacketListener extends PacketListener {
    void handleCustomPayload(ClientboundCustomPayloadPacket packet);

    @Override
    default PacketFlow flow() {
        return PacketFlow.CLIENTBOUND;
    }
}
