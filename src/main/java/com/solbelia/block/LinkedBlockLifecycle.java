package com.solbelia.block;

import com.solbelia.core.color.HexColor;
import com.solbelia.registry.ModDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** Common block plumbing for {@link LinkedBlockEntity} subclasses. */
public final class LinkedBlockLifecycle {

    private LinkedBlockLifecycle() {
    }

    /**
     * Pre-removal hook: deregisters the linked block from {@code LinkIndex}. Must run while the block entity
     * still exists (i.e. from {@code onRemove}), and only when the block itself is replaced.
     */
    public static void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        // state.is(newState.getBlock()) holds when only properties change, for example a powered
        // flag. Such updates must not deregister the block. The block entity is still present at
        // this point.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel
                && level.getBlockEntity(pos) instanceof LinkedBlockEntity linked) {
            linked.onBlockRemoved(serverLevel);
        }
    }

    /**
     * Carries the link colour of the block entity at {@code pos} onto the given item stack.
     */
    public static ItemStack withLinkColor(ItemStack stack, LevelReader level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof ColorableBlockEntity colorable) {
            // Clamped so the component always holds an in-range colour.
            stack.set(ModDataComponents.LINK_COLOR.get(), HexColor.clamp(colorable.getLinkColor()));
        }
        return stack;
    }
}
