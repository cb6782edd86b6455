// Stand-in for Minecraft's LevelAccessor: a level's blocks, scheduled ticks, neighbour shape updates and sounds.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.ticks.LevelTickAccess;
import net.minecraft.world.ticks.ScheduledTick;

import org.jetbrains.annotations.Nullable;

public interface LevelAccessor extends LevelReader, LevelWriter {
    long nextSubTickCount();

    LevelTickAccess<Block> getBlockTicks();

    long getGameTime();

    default void scheduleTick(BlockPos pos, Block block, int delay) {
        getBlockTicks().schedule(new ScheduledTick<>(block, pos, getGameTime() + delay, nextSubTickCount()));
    }

    @Nullable
    MinecraftServer getServer();

    RandomSource getRandom();

    /**
     * Empty here, so no neighbour is told of the change unless an implementation overrides it;
     * Minecraft's Level notifies the neighbours.
     */
    default void blockUpdated(BlockPos pos, Block block) {
    }

    default void neighborShapeChanged(Direction direction, BlockState queried, BlockPos pos, BlockPos offsetPos, int flags, int recursionLeft) {
        BlockState current = getBlockState(pos);
        BlockState updated = current.updateShape(direction, queried, this, pos, offsetPos);
        Block.updateOrDestroy(current, updated, this, pos, flags, recursionLeft);
    }

    void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
}
