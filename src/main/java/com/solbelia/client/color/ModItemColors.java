package com.solbelia.client.color;

import com.solbelia.core.dust.DustType;
import com.solbelia.item.ColorableBlockItem;
import com.solbelia.item.PaintbrushItem;
import com.solbelia.registry.ModItems;

import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * Item tint providers: the colorable device items tint layer 0 with their stored colour, the
 * paintbrush tints layer 1 with its current colour. Other layers stay untinted.
 */
public final class ModItemColors {
    /**
     * Forces full alpha onto a colour that may carry only RGB; for example, 0x3366CC becomes
     * 0xFF3366CC.
     */
    private static final int OPAQUE = 0xFF000000;

    private ModItemColors() {}

    public static void register(RegisterColorHandlersEvent.Item event) {
        // Only layer 0 of these items takes the stored colour. 0xFFFFFFFF is opaque white, which
        // leaves the other layers unchanged. A colourable item missing from this list renders
        // untinted.
        event.register(
                (stack, tintIndex) ->
                        tintIndex == 0 ? OPAQUE | ColorableBlockItem.colorOf(stack) : 0xFFFFFFFF,
                ModItems.MOB_TARGET.get(),
                ModItems.MOB_MARKER.get(),
                ModItems.HIT_DETECTOR.get(),
                ModItems.MOB_KILLER.get(),
                ModItems.MOB_SPAWNER.get(),
                ModItems.PLAYER_SENSOR.get(),
                ModItems.TEAM_MANAGER.get(),
                ModItems.TEAM_ASSIGNER.get(),
                ModItems.TEAM_COUNTER.get(),
                ModItems.TEAM_RANDOMIZER.get(),
                ModItems.TEAM_EMITTER.get(),
                ModItems.PRIZE_DISPENSER.get(),
                ModItems.TEAM_SPAWN.get(), ModItems.TEAM_TELEPORTER.get(),
                ModItems.DIGITAL_CLOCK.get(),
                ModItems.COMPARATORS.get(DustType.TEAMSTONE).get());
        // Tint layer 1 of the paintbrush shows its current colour.
        event.register(
                (stack, tintIndex) ->
                        tintIndex == 1
                                ? OPAQUE | PaintbrushItem.currentColor(stack)
                                : 0xFFFFFFFF,
                ModItems.PAINTBRUSH.get());
    }
}
