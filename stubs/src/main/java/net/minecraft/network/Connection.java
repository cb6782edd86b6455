// Stand-in for Minecraft's Connection: one side's end of a network link; sent packets go to a pluggable receiver.
package net.minecraft.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

import org.jetbrains.annotations.Nullable;

public class Connection {
    private final PacketFlow receiving;
    private @Nullable Consumer<Packet<?>> receiver;
    private boolean connected = true;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    // Stand-in: where this end's outgoing packets are handed (the other side); unset means they are dropped.
    public void setReceiver(@Nullable Consumer<Packet<?>> receiver) {
        this.receiver = receiver;
    }

    public void send(Packet<?> packet) {
        if (connected && receiver != null) {
            receiver.accept(packet);
        }
    }
}
