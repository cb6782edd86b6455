package com.solbelia.block.team;

import com.solbelia.block.IntangibleBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A destination for the team teleporter of its link colour. {@link #FACING} is the way arriving
 * players face: the way the placer was looking.
 */
public class TeamSpawnBlock extends IntangibleBlock {

    public static final MapCodec<TeamSpawnBlock> CODEC = simpleCodec(TeamSpawnBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public TeamSpawnBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends IntangibleBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Not turned to face the placer, unlike the other facing blocks: arrivals look the way the
        // placer looked.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The block entity holds only the link colour, by which teleporters find the spawn.
        return new TeamSpawnBlockEntity(pos, state);
    }
}
