/*
 * Game tests for the digital clock that place it with setBlock, paint it through setLinkColor, and
 * then check the Link Index under the colour and the "digital_clock" id. The tests cover
 * registration, moving an entry when the clock is repainted, the colour component on the dropped
 * stack, and removal of the entry when the clock is broken. Each test uses its own colour
 * constant, so entries left in the index by another test under a different colour cannot satisfy
 * its checks. Every assertion runs in the same tick as the change it checks, so registration and
 * removal must happen immediately.
 */
package com.solbelia.gametest;

import com.solbelia.SolbeLia;
import com.solbelia.block.clock.DigitalClockBlockEntity;
import com.solbelia.core.link.LinkIndex;
import com.solbelia.registry.ModBlocks;
import com.solbelia.registry.ModDataComponents;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Server-side behaviour of the digital clock: a block entity painting and re-painting itself, a stack
 * component carrying the colour out of the world, and breaking removing the clock from the Link Index.
 */
@GameTestHolder("minigames_rewired")
@PrefixGameTestTemplate(false)
public class ClockGameTests {

    public static final String TEMPLATE = "empty";

    /**
     * Four colours that differ from one another, one for each colour the tests paint, so no two
     * tests look up the same index entry.
     */
    private static final int PAINT = 0x7A0000;
    private static final int REPAINT_FROM = 0x7A00;
    private static final int REPAINT_TO = 0x7A;
    private static final int BREAK = 0x7A007A;

    private static DigitalClockBlockEntity placeClock(GameTestHelper helper, BlockPos pos) {
        helper.setBlock(pos, ModBlocks.DIGITAL_CLOCK.get());
        BlockState placed = helper.getLevel().getBlockState(helper.absolutePos(pos));
        // Checks the block state before the cast; if no block entity exists, the cast yields null,
        // which paintingRegistersInLinkIndex then reports.
        helper.assertTrue(placed.is(ModBlocks.DIGITAL_CLOCK.get()), "clock was not placed");
        return (DigitalClockBlockEntity) helper.getLevel().getBlockEntity(helper.absolutePos(pos));
    }

    private static List<BlockPos> indexed(GameTestHelper helper, int colour) {
        // Uses the level-aware query; breakingDeregistersFromTheLinkIndex uses queryUnchecked
        // instead, so that its result is not filtered.
        return LinkIndex.get(helper.getLevel()).query(helper.getLevel(), colour, SolbeLia.id("digital_clock"));
    }

    @GameTest(template = TEMPLATE)
    public void paintingRegistersInLinkIndex(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        DigitalClockBlockEntity clock = placeClock(helper, pos);
        helper.assertTrue(clock != null, "no clock block entity");

        // The index is checked straight afterward with no delay, so painting must register the
        // clock synchronously.
        clock.setLinkColor(PAINT);

        helper.assertTrue(indexed(helper, PAINT).contains(helper.absolutePos(pos)), "painted clock is not in the Link Index");
        helper.succeed();
    }

    /** Changing colour re-registers the clock under its new colour and leaves the old one. */
    @GameTest(template = TEMPLATE)
    public void repaintingMovesTheEntry(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        BlockPos abs = helper.absolutePos(pos);
        DigitalClockBlockEntity clock = placeClock(helper, pos);

        clock.setLinkColor(REPAINT_FROM);
        clock.setLinkColor(REPAINT_TO);

        helper.assertTrue(indexed(helper, REPAINT_TO).contains(abs), "repainted clock missing from the new-colour index");
        helper.assertFalse(indexed(helper, REPAINT_FROM).contains(abs), "repainted clock still in the old-colour index");
        helper.succeed();
    }

    /**
     * The colour survives breaking, carried on the dropped stack.
     *
     * <p>Asserted via {@code Block.getDrops}, the same loot you would get by breaking it.
     */
    @GameTest(template = TEMPLATE)
    public void breakingKeepsTheColour(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        BlockPos abs = helper.absolutePos(pos);
        ServerLevel level = helper.getLevel();
        DigitalClockBlockEntity clock = placeClock(helper, pos);

        clock.setLinkColor(BREAK);

        // The block entity is passed so the loot can copy the painted colour onto the dropped
        // stack.
        List<ItemStack> drops = Block.getDrops(level.getBlockState(abs), level, abs, level.getBlockEntity(abs));
        ItemStack clockDrop = drops.stream()
            .filter(stack -> stack.is(ModBlocks.DIGITAL_CLOCK.get().asItem()))
            .findFirst()
            .orElseThrow(() -> new AssertionError("clock did not drop itself"));
        Integer carried = clockDrop.get(ModDataComponents.LINK_COLOR.get());

        helper.assertTrue(carried != null && carried == BREAK, "dropped clock lost its colour: " + carried);
        helper.succeed();
    }

    /**
     * Breaking the clock removes its entry from the raw index, with no filtering or pruning; a
     * lazily-pruned ghost would not be caught by {@code query}.
     */
    @GameTest(template = TEMPLATE)
    public void breakingDeregistersFromTheLinkIndex(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 1, 1);
        BlockPos abs = helper.absolutePos(pos);
        int colour = 0x7A7A;
        DigitalClockBlockEntity clock = placeClock(helper, pos);
        clock.setLinkColor(colour);
        helper.assertTrue(indexed(helper, colour).contains(abs), "clock never registered");

        // destroyBlock takes the relative position, while the index is checked with the absolute
        // one.
        helper.destroyBlock(pos);

        List<BlockPos> raw = LinkIndex.get(helper.getLevel())
            .queryUnchecked(colour, SolbeLia.id("digital_clock"));
        helper.assertFalse(raw.contains(abs),
            "broken clock is still in the Link Index -- it was only pruned lazily, not deregistered on removal");
        helper.succeed();
    }

}
