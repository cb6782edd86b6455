/*
 * Registers the eight payloads with NeoForge on the mod bus and provides a shared lookup for the
 * sender's paintbrush. Seven payloads go from client to server. ObjectiveNamesPacket is the single
 * server-to-client reply, answering RequestObjectiveNamesPacket. Each registration pairs a
 * payload's TYPE and STREAM_CODEC with its static handle method.
 */
package com.solbelia.net;

import com.solbelia.item.PaintbrushItem;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's packets under a single protocol version.
 */
@EventBusSubscriber(modid = "minigames_rewired", bus = EventBusSubscriber.Bus.MOD)
public final class ModNetwork {

    /**
     * Both sides register under this version string, so changing it makes the payload set
     * incompatible with peers that still use the old one.
     */
    private static final String PROTOCOL_VERSION = "1";

    private ModNetwork() {}

    @SubscribeEvent
    public static void register(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);
        registrar.playToServer(SetPaintbrushColorPacket.TYPE, SetPaintbrushColorPacket.STREAM_CODEC,
                SetPaintbrushColorPacket::handle);
        registrar.playToServer(CyclePalettePacket.TYPE, CyclePalettePacket.STREAM_CODEC,
                CyclePalettePacket::handle);
        registrar.playToServer(LoadPalettePacket.TYPE, LoadPalettePacket.STREAM_CODEC,
                LoadPalettePacket::handle);
        registrar.playToServer(SetConfigPacket.TYPE, SetConfigPacket.STREAM_CODEC,
                SetConfigPacket::handle);
        registrar.playToServer(CopySpawnerEggPacket.TYPE, CopySpawnerEggPacket.STREAM_CODEC,
                CopySpawnerEggPacket::handle);
        registrar.playToServer(AdjustPrizeWeightPacket.TYPE, AdjustPrizeWeightPacket.STREAM_CODEC,
                AdjustPrizeWeightPacket::handle);
        registrar.playToServer(RequestObjectiveNamesPacket.TYPE, RequestObjectiveNamesPacket.STREAM_CODEC,
                RequestObjectiveNamesPacket::handle);
        // Registered as play-to-client, so ObjectiveNamesPacket.handle runs on the receiving
        // client.
        registrar.playToClient(ObjectiveNamesPacket.TYPE, ObjectiveNamesPacket.STREAM_CODEC,
                ObjectiveNamesPacket::handle);
    }

    /** The held stack if it is a paintbrush, otherwise EMPTY. */
    static ItemStack heldPaintbrush(final IPayloadContext context, final boolean offHand) {
        final Player player = context.player();
        // The returned stack is the live one in the hand, not a copy, so callers that set
        // components change the held item directly. ItemStack.EMPTY stands for no brush, and
        // callers test for it with isEmpty.
        final ItemStack stack = player.getItemInHand(offHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        return stack.getItem() instanceof PaintbrushItem ? stack : ItemStack.EMPTY;
    }
}
