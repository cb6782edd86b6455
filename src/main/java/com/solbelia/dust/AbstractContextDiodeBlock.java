/*
 * Diode base for dust-aware repeaters and comparators. On each scheduled tick it works out whether
 * the output will switch. On a switch it stores or clears the rear payload in the block entity's
 * PayloadLatch, then lets the inherited tick apply the new state. Subclasses supply shouldTurnOn
 * and a block entity implementing PayloadLatch, and the stored dust type fixes which network is
 * walked.
 */
package com.solbelia.dust;

import com.solbelia.SolbeLia;
import com.solbelia.config.ServerConfig;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.Payload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractContextDiodeBlock extends DiodeBlock implements EntityBlock, DustConnectable {
    /**
     * Fixed per block instance; selects which dust network the rear walk follows and which wires
     * are reported in debug output.
     */
    private final DustType type;

    protected AbstractContextDiodeBlock(DustType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
    }

    public DustType dustType() { return type; }

    /** Yields the interaction to the mod's own items. */
    protected final boolean yieldsToModTool(ItemStack stack) {
        return SolbeLia.isModItem(stack);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!this.isLocked(level, pos, state)) {
            boolean prevState = state.getValue(POWERED);
            // Mirrors the transition the inherited tick applies: an unpowered diode turns on, and
            // a powered one stays on only while shouldTurnOn holds. For example, powered with
            // shouldTurnOn false gives false, so the latch is cleared.
            boolean nextState = !prevState || this.shouldTurnOn(level, pos, state);
            // we only care about the latched payload when the output state changes
            if (nextState != prevState && level.getBlockEntity(pos) instanceof PayloadLatch latch) {
                if (nextState) {
                    // Walks outward from the neighbour on the FACING side, capped at the
                    // configured node limit.
                    Payload payload = LevelWalk.collectFrom(level, pos, state.getValue(FACING), dustType(), ServerConfig.dustWalkNodeCap());
                    latch.latch(payload);
                    PayloadDebug.received(level, pos, dustType(), payload);
                } else latch.clearLatch();
            }
        }
        // Runs after the latch update, so the payload is already stored when the state change is
        // applied.
        super.tick(state, level, pos, random);
    }

}
