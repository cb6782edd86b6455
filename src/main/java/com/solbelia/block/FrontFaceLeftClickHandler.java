package com.solbelia.block;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Hands left-clicks on the front face ({@code FACING}) of a {@link FrontFaceLeftClickable} block to
 * that block, on both sides, instead of mining it.
 */
@EventBusSubscriber(modid = "minigames_rewired")
public final class FrontFaceLeftClickHandler {

    private FrontFaceLeftClickHandler() {}

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Level level = event.getLevel();
        BlockState state = level.getBlockState(event.getPos());
        // Other faces are mined as usual, so the block can still be broken from the side.
        if (!(state.getBlock() instanceof FrontFaceLeftClickable clickable)
                || !state.hasProperty(HorizontalDirectionalBlock.FACING)
                || event.getFace() != state.getValue(HorizontalDirectionalBlock.FACING)) {
            return;
        }
        // Cancelled so the front is never mined; in creative the client would otherwise break the
        // block at once. A held creative click repeats START every five ticks.
        event.setCanceled(true);
        // Only the start of a click acts; its later stages would repeat the same step.
        if (event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START) {
            clickable.onFrontFaceLeftClick(level, event.getPos(), state, event.getEntity(), !level.isClientSide);
        }
    }
}
