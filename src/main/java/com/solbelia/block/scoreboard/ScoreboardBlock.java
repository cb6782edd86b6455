package com.solbelia.block.scoreboard;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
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
 * The scoreboard block: holds a board's settings. POWERED follows its redstone input, which a
 * {@code WHEN_POWERED} board needs to take the sidebar.
 */
public class ScoreboardBlock extends Block implements EntityBlock {

    public static final MapCodec<ScoreboardBlock> CODEC = simpleCodec(ScoreboardBlock::new);

    /** The redstone input; the display manager reads it when it picks the active board. */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public ScoreboardBlock(final BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
        return new ScoreboardBlockEntity(pos, state);
    }

    @Override
    protected void onPlace(final BlockState state, final Level level, final BlockPos pos, final BlockState oldState,
                           final boolean movedByPiston) {
        // Read at placement too, so a board placed against power counts as powered at once.
        followInput(state, level, pos);
    }

    @Override
    protected void neighborChanged(final BlockState state, final Level level, final BlockPos pos, final Block neighborBlock,
                                   final BlockPos neighborPos, final boolean movedByPiston) {
        followInput(state, level, pos);
    }

    /**
     * Sets POWERED to the current input, rising or falling. Only clients need to hear of it: the
     * display manager reads the state on its own rescan.
     */
    private static void followInput(final BlockState state, final Level level, final BlockPos pos) {
        final boolean powered = level.hasNeighborSignal(pos);
        if (!level.isClientSide && powered != state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
        }
    }
}
