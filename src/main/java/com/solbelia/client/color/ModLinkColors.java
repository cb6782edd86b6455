/*
 * Gives one tint lambda to all twelve link-device blocks at render time, so the colour is read
 * from the world on each lookup rather than stored in the block state.
 */
package com.solbelia.client.color;

import com.solbelia.block.ColorableBlockEntity;
import com.solbelia.registry.ModBlocks;

import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * Block tint providers for the link-device blocks: tint layer 0 takes the link colour of the
 * block's {@link ColorableBlockEntity}, everything else stays white.
 */
public final class ModLinkColors {
    private ModLinkColors() {}

    /**
     * A fresh array is built on each call; the only caller shown is registerBlocks, which runs
     * after the blocks exist.
     */
    private static Block[] tinted() {
        return new Block[] {
                ModBlocks.DIGITAL_CLOCK.get(),
                ModBlocks.HIT_DETECTOR.get(),
                ModBlocks.MOB_KILLER.get(),
                ModBlocks.MOB_SPAWNER.get(),
                ModBlocks.PLAYER_SENSOR.get(),
                ModBlocks.PRIZE_DISPENSER.get(),
                ModBlocks.TEAM_MANAGER.get(),
                ModBlocks.TEAM_ASSIGNER.get(),
                ModBlocks.TEAM_COUNTER.get(),
                ModBlocks.TEAM_EMITTER.get(),
                ModBlocks.TEAM_RANDOMIZER.get(),
                ModBlocks.TEAM_TELEPORTER.get()
        };
    }

    public static void registerBlocks(RegisterColorHandlersEvent.Block event) {
        event.register(
                (state, level, pos, tintIndex) -> {
                    // Only tint layer 0 carries the link colour.
                    if (tintIndex != 0 || level == null || pos == null) return 0xFFFFFF;
                    // The link colour is returned as stored, with no alpha bits added as the item
                    // tints do; white stands for no tint when the entity is missing or of another
                    // type.
                    return level.getBlockEntity(pos) instanceof ColorableBlockEntity colorable
                            ? colorable.getLinkColor()
                            : 0xFFFFFF;
                },
                tinted());
    }
}
