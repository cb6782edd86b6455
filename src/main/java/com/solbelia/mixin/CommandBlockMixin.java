/*
 * Mixin that wraps CommandBlock.tick in a per-call context held by CommandContextHolder. The HEAD
 * hook builds the context from the level and position that tick receives. The RETURN hook removes
 * it, so the holder carries a value only between these two points of each tick.
 */
package com.solbelia.mixin;

import com.solbelia.command.LevelDustContext;
import com.solbelia.core.command.CommandContextHolder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.CommandBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sets a {@link com.solbelia.command.LevelDustContext} for the
 * command block's level and position while its {@code tick} runs, and
 * clears it again when {@code tick} returns.
 */
@Mixin(CommandBlock.class)
public class CommandBlockMixin {

    /**
     * The handler parameters mirror tick's own parameters, followed by CallbackInfo, as Mixin
     * needs for the injector to bind to the target method.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void minigames_rewired$setContext(final BlockState state,
            final ServerLevel level, final BlockPos pos,
            final RandomSource random, final CallbackInfo ci) {
        CommandContextHolder.set(new LevelDustContext(level, pos));
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void minigames_rewired$clearContext(final BlockState state,
            final ServerLevel level, final BlockPos pos,
            final RandomSource random, final CallbackInfo ci) {
        CommandContextHolder.clear();
    }
}
