// Stand-in for Minecraft's ComparatorBlock: reads a signal or a container's analog output, compare or subtract.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ComparatorBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ComparatorMode;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * This stub has no triggerEvent override, unlike Minecraft's ComparatorBlock, which passes block
 * events on to its block entity.
 */
public class ComparatorBlock extends DiodeBlock implements EntityBlock {
    public static final MapCodec<ComparatorBlock> CODEC = simpleCodec(ComparatorBlock::new);
    public static final EnumProperty<ComparatorMode> MODE = BlockStateProperties.MODE_COMPARATOR;

    public ComparatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(POWERED, false)
                .setValue(MODE, ComparatorMode.COMPARE));
    }

    @Override
    public MapCodec<ComparatorBlock> codec() {
        return CODEC;
    }

    @Override
    protected int getDelay(BlockState state) {
        return 2;
    }

    @Override
    protected int getOutputSignal(BlockGetter level, BlockPos pos, BlockState state) {
        return level.getBlockEntity(pos) instanceof ComparatorBlockEntity comparator ? comparator.getOutputSignal() : 0;
    }

    private int calculateOutputSignal(Level level, BlockPos pos, BlockState state) {
        int input = getInputSignal(level, pos, state);
        if (input == 0) {
            return 0;
        }
        int side = getAlternateSignal(level, pos, state);
        if (side > input) {
            return 0;
        }
        return state.getValue(MODE) == ComparatorMode.SUBTRACT ? input - side : input;
    }

    @Override
    protected boolean shouldTurnOn(Level level, BlockPos pos, BlockState state) {
        int input = getInputSignal(level, pos, state);
        if (input == 0) {
            return false;
        }
        int side = getAlternateSignal(level, pos, state);
        return input > side || input == side && state.getValue(MODE) == ComparatorMode.COMPARE;
    }

    @Override
    protected int getInputSignal(Level level, BlockPos pos, BlockState state) {
        int signal = super.getInputSignal(level, pos, state);
        Direction direction = state.getValue(FACING);
        BlockPos input = pos.relative(direction);
        BlockState inputState = level.getBlockState(input);
        if (inputState.hasAnalogOutputSignal()) {
            signal = inputState.getAnalogOutputSignal(level, input);
        } else if (signal < 15 && inputState.isRedstoneConductor(level, input)) {
            input = input.relative(direction);
            inputState = level.getBlockState(input);
            if (inputState.hasAnalogOutputSignal()) {
                signal = inputState.getAnalogOutputSignal(level, input);
            }
        }
        return signal;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!player.getAbilities().mayBuild) {
            return InteractionResult.PASS;
        }
        // Minecraft plays the comparator click sound when the mode changes, but this stub changes
        // the mode silently.
        state = state.cycle(MODE);
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        refreshOutputState(level, pos, state);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void checkTickOnNeighbor(Level level, BlockPos pos, BlockState state) {
        if (!level.getBlockTicks().willTickThisTick(pos, this)) {
            int output = calculateOutputSignal(level, pos, state);
            int current = level.getBlockEntity(pos) instanceof ComparatorBlockEntity comparator ? comparator.getOutputSignal() : 0;
            if (output != current || state.getValue(POWERED) != shouldTurnOn(level, pos, state)) {
                // Minecraft gives this tick a priority, which is higher when a diode sits in
                // front. This stub passes none, so the tick runs at the default priority.
                level.scheduleTick(pos, this, 2);
            }
        }
    }

    private void refreshOutputState(Level level, BlockPos pos, BlockState state) {
        int output = calculateOutputSignal(level, pos, state);
        int previous = 0;
        if (level.getBlockEntity(pos) instanceof ComparatorBlockEntity comparator) {
            previous = comparator.getOutputSignal();
            comparator.setOutputSignal(output);
        }
        if (previous != output || state.getValue(MODE) == ComparatorMode.COMPARE) {
            boolean shouldTurnOn = shouldTurnOn(level, pos, state);
            boolean powered = state.getValue(POWERED);
            if (powered && !shouldTurnOn) {
                level.setBlock(pos, state.setValue(POWERED, false), Block.UPDATE_CLIENTS);
            } else if (!powered && shouldTurnOn) {
                level.setBlock(pos, state.setValue(POWERED, true), Block.UPDATE_CLIENTS);
            }
            updateNeighborsInFront(level, pos, state);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        refreshOutputState(level, pos, state);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ComparatorBlockEntity(pos, state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, MODE, POWERED);
    }

    @Override
    public void onNeighborChange(BlockState state, LevelReader level, BlockPos pos, BlockPos neighbor) {
        if (pos.getY() == neighbor.getY() && level instanceof Level realLevel && !realLevel.isClientSide()) {
            state.handleNeighborChanged(realLevel, pos, level.getBlockState(neighbor).getBlock(), neighbor, false);
        }
    }

    @Override
    public boolean getWeakChanges(BlockState state, net.minecraft.world.level.SignalGetter level, BlockPos pos) {
        return state.is(Blocks.COMPARATOR);
    }
}
