package com.solbelia.block.vault;

import com.solbelia.block.RedstoneEdge;
import com.solbelia.core.dust.DustType;
import com.solbelia.dust.DustConnectable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Base of the vault blocks: a rising redstone edge fires them on the players their playerstone
 * names. The saver and the loader differ only in what firing does.
 */
public abstract class AbstractVaultBlock extends Block implements EntityBlock, DustConnectable {

    /** The last redstone input, so that only a rising edge fires. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    protected AbstractVaultBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    /** Acts once per rising edge, on the server. */
    protected abstract void fire(ServerLevel level, BlockPos pos);

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Only a fresh placement seeds the latch; the block's own POWERED changes arrive here too.
        if (!oldState.is(this)) {
            RedstoneEdge.initialise(state, level, pos, POWERED);
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // rising() is false on the client, so the ServerLevel test only gives the level its
        // server type.
        if (RedstoneEdge.rising(state, level, pos, POWERED) && level instanceof ServerLevel serverLevel) {
            fire(serverLevel, pos);
        }
    }

    @Override
    public boolean connectsToDust(BlockState state, DustType type, @Nullable Direction side) {
        // The players to save or restore come over playerstone.
        return type == DustType.PLAYERSTONE;
    }
}
