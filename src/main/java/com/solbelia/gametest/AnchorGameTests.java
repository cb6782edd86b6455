/*
 * Game tests that place and break an Anchor in an empty template, read the level's block-forced
 * ticking chunks straight from the forced-chunks saved data, and call the orphan-validation pass
 * on a real Anchor and a stone block. The first test counts ticking chunks before and after
 * placing the Anchor, then checks the exact 3x3 chunk square and that breaking the Anchor releases
 * every ticket. The second test expects only the position without an Anchor to be reported.
 */
package com.solbelia.gametest;

import com.solbelia.registry.ModBlocks;
import com.solbelia.registry.ModChunkLoading;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ForcedChunksSavedData;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Server-side behaviour of the Anchor block: the force-load tickets actually appearing and releasing,
 * and the validation pass dropping orphans against real block states.
 */
@GameTestHolder("minigames_rewired")
@PrefixGameTestTemplate(false)
public class AnchorGameTests {

    public static final String TEMPLATE = "empty";

    /** Counts every block-forced ticking chunk in the test level. */
    private static int forcedTickingCount(GameTestHelper helper) {
        // computeIfAbsent creates empty data under the "chunks" key if none is stored yet, so a
        // level with no forced chunks yields zero instead of failing.
        ForcedChunksSavedData data = helper.getLevel().getDataStorage()
            .computeIfAbsent(ForcedChunksSavedData.factory(), "chunks");
        int total = 0;
        // Each map value is one set of packed chunk longs, so a chunk forced from two different
        // entries is counted twice.
        for (var longSet : data.getBlockForcedChunks().getTickingChunks().values()) {
            total += longSet.size();
        }
        return total;
    }

    private static Set<Long> forcedTickingChunks(GameTestHelper helper) {
        ForcedChunksSavedData data = helper.getLevel().getDataStorage()
            .computeIfAbsent(ForcedChunksSavedData.factory(), "chunks");
        Set<Long> out = new HashSet<>();
        for (var longSet : data.getBlockForcedChunks().getTickingChunks().values()) {
            // The elements are read as Object and converted through Number into a plain Set<Long>,
            // so contains() can compare them with ChunkPos.toLong().
            for (Object c : longSet) {
                out.add(((Number) c).longValue());
            }
        }
        return out;
    }

    @GameTest(template = TEMPLATE)
    public void anchorForcesNineChunksAndReleasesThem(GameTestHelper helper) {
        BlockPos anchor = new BlockPos(2, 1, 2);
        // The baseline keeps tickets that were already in the level from counting toward the
        // Anchor's nine.
        int before = forcedTickingCount(helper);
        // 3x3: the Anchor's own chunk and the eight around it. Two out is not forced.
        helper.setBlock(anchor, ModBlocks.ANCHOR.get());
        helper.assertValueEqual(forcedTickingCount(helper) - before, 9, "an Anchor should force exactly 9 ticking chunks");
        // The forced set is exactly the 3x3 square round the Anchor's chunk -- not just the count.
        BlockPos absAnchor = helper.absolutePos(anchor);
        // blockToSectionCoord floor-divides by 16, so block x = 37 gives chunk 2 and x = -1 gives
        // chunk -1.
        int acx = SectionPos.blockToSectionCoord(absAnchor.getX());
        int acz = SectionPos.blockToSectionCoord(absAnchor.getZ());
        Set<Long> forced = forcedTickingChunks(helper);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                helper.assertTrue(forced.contains(new ChunkPos(acx + dx, acz + dz).toLong()), "chunk (" + (acx + dx) + "," + (acz + dz) + ") should be force-loaded");
            }
        }
        // Checks a single chunk two away along x as the boundary case just past the 3x3 square.
        helper.assertFalse(forced.contains(new ChunkPos(acx + 2, acz).toLong()), "a chunk two out should NOT be force-loaded");

        helper.destroyBlock(anchor);
        // Compared against the same baseline, so any ticket left behind by the broken Anchor makes
        // the difference non-zero.
        helper.assertValueEqual(forcedTickingCount(helper) - before, 0, "breaking an Anchor should release every ticket it added");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void validationReleasesOnlyOrphans(GameTestHelper helper) {
        BlockPos anchor = new BlockPos(2, 1, 2);
        BlockPos orphan = new BlockPos(5, 1, 5);
        helper.setBlock(anchor, ModBlocks.ANCHOR.get());
        helper.setBlock(orphan, Blocks.STONE);

        List<BlockPos> released = new ArrayList<>();
        // Both positions are passed as absolute positions, and every position the pass rejects is
        // collected through released::add.
        ModChunkLoading.dropOrphans(
            helper.getLevel(),
            List.of(helper.absolutePos(anchor), helper.absolutePos(orphan)),
            released::add);

        helper.assertValueEqual(released.size(), 1, "exactly one position should be released");
        helper.assertTrue(released.contains(helper.absolutePos(orphan)), "the released position should be the one with no Anchor");
        // Breaking the Anchor at the end releases its force-load tickets so they do not stay in
        // the level.
        helper.destroyBlock(anchor);
        helper.succeed();
    }

}
