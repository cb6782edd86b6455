// Stand-in for Minecraft's SupportType: how much of a face must be solid to hold something up.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public enum SupportType {
    FULL,
    CENTER,
    RIGID;

    public boolean isSupporting(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getBlockSupportShape(level, pos).coversFace(direction);
    }
}
