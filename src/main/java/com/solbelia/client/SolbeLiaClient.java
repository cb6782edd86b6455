/*
 * Client-only registration on the mod event bus: it wires the mod's item and block color handlers,
 * the prize dispenser menu screen and the block entity renderers into their registration events.
 * Each method only forwards to the matching registry objects or helper classes, and the game calls
 * them during client setup.
 */
package com.solbelia.client;

import com.solbelia.client.color.ModDustColors;
import com.solbelia.client.color.ModItemColors;
import com.solbelia.client.color.ModLinkColors;
import com.solbelia.client.render.DigitalClockRenderer;
import com.solbelia.client.render.MarkerRenderer;
import com.solbelia.client.render.MobSpawnerRenderer;
import com.solbelia.client.render.PayloadReaderRenderer;
import com.solbelia.client.screen.PrizeDispenserScreen;
import com.solbelia.registry.ModBlockEntities;
import com.solbelia.registry.ModMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client-side setup for the Minigames Rewired blocks. */
@EventBusSubscriber(modid = "minigames_rewired", bus = EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class SolbeLiaClient {

    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private SolbeLiaClient() {}

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Item tinting is delegated wholesale to ModItemColors, which receives the event itself.
        ModItemColors.register(event);
    }

    @SubscribeEvent
    public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        // Both dust and link block colors register on the same block color event.
        ModDustColors.registerBlocks(event);
        ModLinkColors.registerBlocks(event);
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Ties the prize dispenser menu type to its screen so the client can open that menu when
        // the server requests it.
        event.register(ModMenus.PRIZE_DISPENSER.get(), PrizeDispenserScreen::new);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each renderer is bound to its block entity type through its constructor reference, which
        // the game calls with the renderer context.
        event.registerBlockEntityRenderer(ModBlockEntities.PAYLOAD_READER.get(),
                PayloadReaderRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.DIGITAL_CLOCK.get(),
                DigitalClockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MOB_SPAWNER.get(),
                MobSpawnerRenderer::new);
        // Target, marker and team spawn entities all share the single MarkerRenderer, so a change
        // to it shows up on all three.
        event.registerBlockEntityRenderer(ModBlockEntities.MOB_TARGET.get(),
                MarkerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MOB_MARKER.get(),
                MarkerRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TEAM_SPAWN.get(),
                MarkerRenderer::new);
    }
}
