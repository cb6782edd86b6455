package com.solbelia.item;

import com.solbelia.core.color.HexColor;
import com.solbelia.registry.ModDataComponents;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * The item of a block that takes a link colour. The colour rides on the stack as
 * {@link ModDataComponents#LINK_COLOR}: the block entity copies it in when placed and back out
 * when broken.
 */
public class ColorableBlockItem extends BlockItem {

    public ColorableBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    /** The stack's link colour; white when it carries none. */
    public static int colorOf(ItemStack stack) {
        Integer stored = stack.get(ModDataComponents.LINK_COLOR.get());
        return stored == null ? 0xFFFFFF : HexColor.clamp(stored);
    }
}
