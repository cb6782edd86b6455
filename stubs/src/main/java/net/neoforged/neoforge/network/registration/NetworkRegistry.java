// Stand-in for NeoForge's NetworkRegistry: registered payloads, sent through their stream codecs to the other side's handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jetbrains.annotations.Nullable;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new ConcurrentHashMap<>();
    // Stand-in hook for the client end: receives the (already encoded and decoded) payloads the client
    // sends to the server. The client end passes them on with handleServerbound(itsServerPlayer, payload).
    private static volatile @Nullable Consumer<CustomPacketPayload> clientToServer;

    private NetworkRegistry() {
    }

    record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, PacketFlow flow) {
    }

    static void register(Registration<?> registration) {
        if (PAYLOADS.putIfAbsent(registration.type().id(), registration) != null) {
            throw new IllegalStateException("payload " + registration.type().id() + " is registered twice");
        }
    }

    public static void setClientToServer(@Nullable Consumer<CustomPacketPayload> hook) {
        clientToServer = hook;
    }

    public static Consumer<CustomPacketPayload> clientToServer() {
        Consumer<CustomPacketPayload> hook = clientToServer;
        if (hook == null) {
            throw new IllegalStateException("No client is connected to send payloads to the server");
        }
        return hook;
    }

    private static Registration<?> registration(CustomPacketPayload payload, PacketFlow flow) {
        Registration<?> registration = PAYLOADS.get(payload.type().id());
        if (registration == null) {
            throw new UnsupportedOperationException("no handler was registered for payload " + payload.type().id());
        }
        // An id holds one flow, so one payload type cannot serve both directions as NeoForge's
        // bidirectional registration allows.
        if (registration.flow() != flow) {
            throw new UnsupportedOperationException("payload " + payload.type().id() + " was registered for the other direction, not " + flow);
        }
        return registration;
    }

    // Writes the payload with its codec into a fresh buffer and reads a new payload back from those bytes.
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> CustomPacketPayload transmit(CustomPacketPayload payload, PacketFlow flow) {
        Registration<T> registration = (Registration<T>) registration(payload, flow);
        // Only the built-in registries back this buffer, not the registry access a real connection
        // supplies.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(),
                RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        ((StreamCodec<RegistryFriendlyByteBuf, T>) registration.codec()).encode(buffer, (T) payload);
        T decoded = ((StreamCodec<RegistryFriendlyByteBuf, T>) registration.codec()).decode(buffer);
        if (buffer.isReadable()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes()
                    + " bytes unread by its codec");
        }
        return decoded;
    }

    // Hands a payload the client sent to its server-side handler, on the server thread.
    public static void handleServerbound(ServerPlayer sender, CustomPacketPayload payload) {
        Executor serverThread = sender.getServer()::execute;
        dispatch(payload, PacketFlow.SERVERBOUND, new Context(sender, serverThread), serverThread);
    }

    // Hands a payload the server sent to its client-side handler, on the client's main thread.
    public static void handleClientbound(Player clientPlayer, CustomPacketPayload payload, Executor clientThread) {
        dispatch(payload, PacketFlow.CLIENTBOUND, new Context(clientPlayer, clientThread), clientThread);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void dispatch(CustomPacketPayload payload, PacketFlow flow,
            IPayloadContext context, Executor thread) {
        Registration<T> registration = (Registration<T>) registration(payload, flow);
        thread.execute(() -> registration.handler().handle((T) payload, context));
    }

    /**
     * Offers only the player and a work queue, while NeoForge's context also exposes the
     * connection, the flow and a reply method.
     */
    private record Context(Player player, Executor thread) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            return CompletableFuture.runAsync(task, thread);
        }
    }
}
