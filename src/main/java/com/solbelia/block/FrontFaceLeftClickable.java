package com.solbelia.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Opt-in hook for blocks that should react to left-clicks on their front. */
public interface FrontFaceLeftClickable {

    /** Handle a left-click currently targeting the block's front face. */
    void onFrontFaceLeftClick(Level level, BlockPos pos, BlockState state, Player player, boolean server);
}
