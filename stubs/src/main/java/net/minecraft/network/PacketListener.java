// Stand-in for Minecraft's PacketListener: the receiving end of packets on one side.
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

public interface PacketListener {
    PacketFlow flow();
}
