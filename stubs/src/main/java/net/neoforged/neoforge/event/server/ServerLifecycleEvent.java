// Stand-in for NeoForge's ServerLifecycleEvent: base of the server start/stop events.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public abstract class ServerLifecycleEvent extends Event {
    // Stand-in: the server is not kept, as no listener asks for it.
    public ServerLifecycleEvent(MinecraftServer server) {
    }
}
