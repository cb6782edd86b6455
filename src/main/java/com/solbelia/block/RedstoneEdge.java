package com.solbelia.block;

import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Stores one {@link BooleanProperty} alongside its redstone input so edge-triggered blocks can detect rising
 * input without needing a block entity.
 */
public final class RedstoneEdge {

    private RedstoneEdge() {
    }

    /**
     * Checks for a rising edge on {@code property}, updates it if the input has changed, and returns whether
     * this is a fresh rising edge. Effectively a no-op on the client.
     */
    public static boolean rising(BlockState state, Level level, BlockPos pos, BooleanProperty property) {
        // The client always gets false, so edge-triggered actions run once, on the server.
        if (level.isClientSide) {
            return false;
        }
        boolean powered = level.hasNeighborSignal(pos);
        // Repeated neighbour updates while the stored value already matches the input are not
        // edges.
        if (powered == state.getValue(property)) {
            return false;
        }
        // Neighbours are notified only on the rising edge; the falling edge updates clients only.
        level.setBlock(pos, state.setValue(property, powered),
                powered ? Block.UPDATE_ALL : Block.UPDATE_CLIENTS);
        // Only an off-to-on change returns true. A falling edge stores false and returns false.
        return powered;
    }

    /** Seeds {@code property} from the current redstone input without acting on it. */
    public static void initialise(BlockState state, Level level, BlockPos pos, BooleanProperty property) {
        if (level.isClientSide) {
            return;
        }
        // Seeding at placement means a block placed next to live power does not fire on the next
        // neighbour update.
        boolean powered = level.hasNeighborSignal(pos);
        if (powered != state.getValue(property)) {
            // Clients are updated but neighbours are not notified, since nothing has been
            // triggered.
            level.setBlock(pos, state.setValue(property, powered), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Latches the input behind the back face of a {@link HorizontalDirectionalBlock} in
     * {@code property}; its other faces are not inputs. On a fresh rising edge {@code act} does the
     * block's work and returns its new state, or null when it could not act. An {@code act} that
     * always returns null only seeds the latch, as {@link #initialise} does.
     */
    public static void backEdge(BlockState state, Level level, BlockPos pos,
            BooleanProperty property, UnaryOperator<BlockState> act) {
        if (level.isClientSide) {
            return;
        }
        Direction back = state.getValue(HorizontalDirectionalBlock.FACING).getOpposite();
        boolean powered = level.getSignal(pos.relative(back), back) > 0;
        if (powered == state.getValue(property)) {
            return;
        }
        BlockState acted = powered ? act.apply(state) : null;
        if (acted != null) {
            // The latch goes out with the block's own change, in one update that neighbours hear.
            level.setBlock(pos, acted.setValue(property, true), Block.UPDATE_ALL);
        } else {
            // Nothing was triggered, so only clients are told, as in initialise.
            level.setBlock(pos, state.setValue(property, powered), Block.UPDATE_CLIENTS);
        }
    }
}
