/*
 * Base for diode blocks that take one dust type at the rear and give another at the front. The
 * input type goes to the superclass and is read back through dustType(), while the output type is
 * kept here. connectsToDust uses FACING to decide which dust may attach on which side. The block's
 * state holds only FACING and POWERED, and its block entity is a ConverterBlockEntity, which
 * converts each payload it latches. The delay is fixed at 2 and the output signal at 15.
 */
package com.solbelia.block.dust;

import com.solbelia.core.dust.DustType;
import com.solbelia.dust.AbstractContextDiodeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A diode that accepts one type of dust at its rear and emits a converted
 * payload of the other type at its front.
 */
public abstract class AbstractConverterBlock extends AbstractContextDiodeBlock
{
    /**
     * Read by ConverterBlockEntity.dustType, so this decides what a latched payload is re-encoded
     * into.
     */
    private final DustType outputType;

    protected AbstractConverterBlock(DustType inputType, DustType outputType, BlockBehaviour.Properties properties)
    {
        super(inputType, properties);
        this.outputType = outputType;
        // FACING and POWERED are the only properties registered in createBlockStateDefinition, so
        // the default state must give a value to each.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false));
    }

    /**
     * No field is kept for the input type; it is whatever type was passed to the superclass.
     */
    public DustType inputType()
    {
        return this.dustType();
    }

    public DustType outputType()
    {
        return this.outputType;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.add(FACING, POWERED);
    }

    @Override
    protected int getDelay(BlockState state)
    {
        return 2;
    }

    @Override
    protected int getOutputSignal(BlockGetter level, BlockPos pos, BlockState state)
    {
        return 15;
    }

    @Override
    public boolean connectsToDust(BlockState state, DustType type, @Nullable Direction direction)
    {
        // With no side given, either of the two types counts as connecting.
        if (direction == null)
        {
            return type == this.inputType() || type == this.outputType();
        }
        // The given direction points from the dust towards this block, so it is flipped to name
        // the touched side. Example: facing north, dust touching the north side connects only if
        // it is the input type, dust touching the south side only if it is the output type, and
        // east or west never connect.
        Direction touched = direction.getOpposite();
        Direction rear = state.getValue(FACING);
        if (touched == rear)
        {
            return type == this.inputType();
        }
        if (touched == rear.getOpposite())
        {
            return type == this.outputType();
        }
        return false;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
    {
        return new ConverterBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        // Skipping the default interaction here leaves the item's own handling to run; any other
        // item goes through the normal block interaction.
        if (this.yieldsToModTool(stack))
        {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
