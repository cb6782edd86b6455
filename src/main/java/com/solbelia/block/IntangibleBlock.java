package com.solbelia.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Base of the placeholder blocks (mob target, mob marker, team spawn): linked blocks with no model
 * of their own, only a glyph-sized outline to aim at; the properties give them no collision.
 */
public abstract class IntangibleBlock extends Block implements EntityBlock {

    /** The glyph the renderers outline, 5/16 to 11/16 on each axis. */
    private static final VoxelShape SHAPE = Block.box(5.0, 5.0, 5.0, 11.0, 11.0, 11.0);

    protected IntangibleBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected abstract MapCodec<? extends IntangibleBlock> codec();

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Leaves the link index, so teleporters, spawners and markers stop counting it.
        LinkedBlockLifecycle.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // The picked stack keeps the link colour, so a copy joins the same group.
        return LinkedBlockLifecycle.withLinkColor(super.getCloneItemStack(level, pos, state), level, pos);
    }
}
