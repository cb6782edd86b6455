package com.solbelia.block.team;

import com.solbelia.block.LinkedBlockLifecycle;
import com.solbelia.block.RedstoneEdge;
import com.solbelia.core.dust.DustType;
import com.solbelia.dust.DustConnectable;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * On each rising edge, adds the players on the playerstone feeding it to the team of its link
 * colour, or removes them, as its mode says.
 */
public class TeamAssignerBlock extends Block implements EntityBlock, DustConnectable {

    public static final MapCodec<TeamAssignerBlock> CODEC = simpleCodec(TeamAssignerBlock::new);
    /** The last redstone input, so that only a rising edge acts. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public TeamAssignerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TeamAssignerBlockEntity(pos, state);
    }

    @Override
    public boolean connectsToDust(BlockState state, DustType type, @Nullable Direction direction) {
        // It reads players, so only playerstone joins it.
        return type == DustType.PLAYERSTONE;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                   boolean movedByPiston) {
        // rising() goes first, as it also stores a falling input. It is false on the client, so
        // the ServerLevel test only gives the level its server type.
        if (RedstoneEdge.rising(state, level, pos, POWERED) && level instanceof ServerLevel serverLevel
                && level.getBlockEntity(pos) instanceof TeamAssignerBlockEntity assigner) {
            assigner.apply(serverLevel);
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Only a fresh placement seeds the latch; the block's own POWERED changes arrive here too.
        if (!oldState.is(this)) {
            RedstoneEdge.initialise(state, level, pos, POWERED);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        LinkedBlockLifecycle.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // The picked stack keeps the link colour, so a copy assigns to the same team.
        return LinkedBlockLifecycle.withLinkColor(super.getCloneItemStack(level, pos, state), level, pos);
    }
}
