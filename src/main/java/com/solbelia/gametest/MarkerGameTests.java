package com.solbelia.gametest;

import com.solbelia.SolbeLia;
import com.solbelia.block.mob.MobSpawnerBlockEntity;
import com.solbelia.block.region.MobMarkerBlockEntity;
import com.solbelia.core.link.LinkIndex;
import com.solbelia.core.link.MarkerRegion;
import com.solbelia.core.mob.SpawnMode;
import com.solbelia.link.LevelRegions;
import com.solbelia.registry.ModBlocks;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Integration tests for mob-marker pairing. The tests place or break
 * real marker blocks in a live level and assert on the regions that
 * come out.
 *
 * <p>Each test uses a color of its own and clears it first, so the
 * tests cannot see each other's markers.</p>
 *
 * <p>Regions come back in absolute coordinates, so every position a
 * test asserts against goes through {@link GameTestHelper#absolutePos}.</p>
 */
@GameTestHolder("minigames_rewired")
@PrefixGameTestTemplate(false)
public class MarkerGameTests {

    /**
     * With PrefixGameTestTemplate(false), this names the structure template as it stands, without
     * the class name in front.
     */
    public static final String TEMPLATE = "empty";

    // One color per test, so no two tests share markers.
    private static final int TWO_CLUSTERS = 729089;
    private static final int RE_PAIR = 729090;
    private static final int LONE = 729091;
    private static final int SCATTER = 729092;
    private static final int LOCK_IN = 729093;
    private static final int REBUILD = 729094;
    /**
     * The colors are consecutive and must stay distinct; two tests sharing one would clear or pair
     * each other's markers.
     */
    private static final int PRE_HF = 729095;

    /** Stone floor at y 0, under the markers placed at y 1. */
    private static void platform(GameTestHelper helper, int x0, int z0, int x1, int z1) {
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
            }
        }
    }

    /** Removes every indexed marker of {@code color} left over from earlier runs. */
    private static void resetColor(GameTestHelper helper, int color) {
        LinkIndex index = LinkIndex.get(helper.getLevel());
        ResourceLocation type = SolbeLia.id("mob_marker");
        // Copied first, so removing from the index cannot disturb the loop over that same query
        // result.
        for (BlockPos stale : List.copyOf(index.queryUnchecked(color, type))) {
            index.remove(color, type, stale);
        }
    }

    /** Places a marker at {@code rel} on {@code color} and returns its absolute position. */
    private static BlockPos marker(GameTestHelper helper, BlockPos rel, int color) {
        // The block entity exists only once the block is set, so the color is applied second; the
        // cast holds only for the mob marker block.
        helper.setBlock(rel, ModBlocks.MOB_MARKER.get());
        ((MobMarkerBlockEntity) helper.getBlockEntity(rel)).setLinkColor(color);
        return helper.absolutePos(rel);
    }

    /** The regions the level currently has for {@code color}. */
    private static List<MarkerRegion> regions(GameTestHelper helper, int color) {
        return LevelRegions.regions(helper.getLevel(), color);
    }

    /**
     * True only when both positions lie in the one region; it says nothing about other markers, so
     * callers add their own exclusions.
     */
    private static boolean covers(MarkerRegion region, BlockPos a, BlockPos b) {
        return region.contains(a) && region.contains(b);
    }

    @GameTest(template = TEMPLATE)
    public void fourMarkersInTwoClustersMakeTwoRegions(GameTestHelper helper) {
        platform(helper, 0, 0, 9, 9);
        // Cleared before placing, or markers of this color from an earlier run would join the
        // pairing.
        resetColor(helper, TWO_CLUSTERS);
        BlockPos a1 = marker(helper, new BlockPos(1, 1, 1), TWO_CLUSTERS);
        BlockPos a2 = marker(helper, new BlockPos(2, 1, 1), TWO_CLUSTERS);
        BlockPos b1 = marker(helper, new BlockPos(8, 1, 8), TWO_CLUSTERS);
        BlockPos b2 = marker(helper, new BlockPos(8, 1, 7), TWO_CLUSTERS);

        List<MarkerRegion> regions = regions(helper, TWO_CLUSTERS);
        helper.assertValueEqual(regions.size(), 2, "regions for two clusters of markers");
        // The !contains checks reject a single region spanning both clusters, which would still
        // cover each pair.
        boolean clusterA = regions.stream().anyMatch(r -> covers(r, a1, a2) && !r.contains(b1));
        boolean clusterB = regions.stream().anyMatch(r -> covers(r, b1, b2) && !r.contains(a1));
        helper.assertTrue(clusterA, "no region pairs the two markers of the first cluster alone");
        helper.assertTrue(clusterB, "no region pairs the two markers of the second cluster alone");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void breakingOneMarkerRePairsTheSurvivor(GameTestHelper helper) {
        platform(helper, 0, 0, 9, 9);
        resetColor(helper, RE_PAIR);
        BlockPos closeA = new BlockPos(1, 1, 1);
        BlockPos closeB = new BlockPos(2, 1, 1);
        BlockPos absCloseA = marker(helper, closeA, RE_PAIR);
        marker(helper, closeB, RE_PAIR);
        BlockPos absFar = marker(helper, new BlockPos(8, 1, 8), RE_PAIR);

        // Before the break: the close two pair with each other and the
        // far marker stays unpaired.
        List<MarkerRegion> before = regions(helper, RE_PAIR);
        // Three markers make one pair; the odd one out adds no region.
        helper.assertValueEqual(before.size(), 1, "regions before the break");
        helper.assertFalse(before.get(0).contains(absFar),
                "the far marker should be unpaired while the close two have each other");

        // destroyBlock takes the relative position; only the assertions use absolute ones.
        helper.destroyBlock(closeB);

        // After: the survivor pairs with the far marker.
        List<MarkerRegion> after = regions(helper, RE_PAIR);
        // Still one region, now with the survivor and the far marker as partners.
        helper.assertValueEqual(after.size(), 1, "regions after the break");
        helper.assertTrue(covers(after.get(0), absCloseA, absFar),
                "the survivor did not re-pair with the far marker"
                        + " -- either the pairing cache was not invalidated on removal,"
                        + " or the broken marker is still in the index");
        helper.succeed();
    }

    /**
     * Breaking one half of a pair must leave the other established pair
     * as it was, and the survivor alone.
     */
    @GameTest(template = TEMPLATE)
    public void breakingOnePairLeavesEveryOtherPairUntouched(GameTestHelper helper) {
        platform(helper, 0, 0, 9, 9);
        resetColor(helper, LOCK_IN);
        BlockPos a2rel = new BlockPos(1, 1, 1);
        // A1 at (1,1,2) and A2 at (1,1,1) pair here; B1 and B2 pair at the far corner.
        BlockPos absA1 = marker(helper, new BlockPos(1, 1, 2), LOCK_IN);
        marker(helper, a2rel, LOCK_IN);
        BlockPos absB1 = marker(helper, new BlockPos(8, 1, 7), LOCK_IN);
        BlockPos absB2 = marker(helper, new BlockPos(8, 1, 8), LOCK_IN);

        // Both pairs must exist first, or the check after the break proves nothing.
        helper.assertValueEqual(regions(helper, LOCK_IN).size(), 2, "regions before the break");

        helper.destroyBlock(a2rel);

        // A1 is left alone; the B pair must be the only region left.
        List<MarkerRegion> after = regions(helper, LOCK_IN);
        // One region, not two: A1 must not pair with B1 or B2 once A2 is gone.
        helper.assertValueEqual(after.size(), 1, "regions after breaking one half of the A pair");
        helper.assertTrue(covers(after.get(0), absB1, absB2),
                "the surviving region is not the untouched B pair"
                        + " -- A1 stole a partner from an established pair instead of being left alone");
        helper.assertFalse(after.get(0).contains(absA1), "A1 should be alone, not part of any region");
        helper.succeed();
    }

    /** Saving, breaking and reloading the markers must keep the nested pairing. */
    @GameTest(template = TEMPLATE)
    public void anAutomatedRebuildKeepsThePairing(GameTestHelper helper) {
        // No tag changes, so this rebuild from full saved tags is the baseline for the next test.
        rebuildAndAssertNested(helper, REBUILD, tags -> { });
    }

    /** The same rebuild from tags that carry the region box but no partner offsets. */
    @GameTest(template = TEMPLATE)
    public void aPreHotfixStructureKeepsThePairing(GameTestHelper helper) {
        rebuildAndAssertNested(helper, PRE_HF, tags -> {
            for (CompoundTag tag : tags) {
                // Drops the partner offsets; each tag must still carry RegionMin, so the pairing
                // has to come back without them.
                tag.remove("PartnerDX");
                tag.remove("PartnerDY");
                tag.remove("PartnerDZ");
                // Asserted for all four tags, since every marker here is paired.
                helper.assertTrue(tag.contains("RegionMin"),
                        "a pre-hotfix paired marker must still carry its region box");
            }
        });
    }

    /**
     * Places four markers in a row so the outer two and the inner two
     * pair, saves their block entities, lets {@code mutateTags} alter the
     * saved tags, then rebuilds the markers from those tags and checks
     * that both pairs come back.
     */
    private void rebuildAndAssertNested(GameTestHelper helper, int color, Consumer<CompoundTag[]> mutateTags) {
        platform(helper, 0, 0, 9, 9);
        resetColor(helper, color);
        RegistryAccess registries = helper.getLevel().registryAccess();

        // Outer markers first, so the outer two pair around the inner two.
        BlockPos p1 = new BlockPos(1, 1, 2);
        BlockPos p2 = new BlockPos(2, 1, 2);
        BlockPos p3 = new BlockPos(3, 1, 2);
        BlockPos p4 = new BlockPos(4, 1, 2);
        // Order p1, p4, p2, p3: p1 and p4 are the only markers when they pair, spanning x 1 to 4;
        // p2 and p3 then pair inside that span.
        BlockPos absP1 = marker(helper, p1, color);
        BlockPos absP4 = marker(helper, p4, color);
        BlockPos absP2 = marker(helper, p2, color);
        BlockPos absP3 = marker(helper, p3, color);
        BlockPos[] rels = { p1, p2, p3, p4 };

        // Check the nesting before the rebuild, so a failure afterwards
        // belongs to the rebuild.
        helper.assertTrue(regions(helper, color).stream().anyMatch(r -> r.contains(absP1) && r.contains(absP4)),
                "placement order did not produce the nested pairing");

        // Saved before anything is broken, since destroying a block removes its block entity.
        CompoundTag[] saved = new CompoundTag[rels.length];
        for (int i = 0; i < rels.length; i++) {
            saved[i] = ((MobMarkerBlockEntity) helper.getBlockEntity(rels[i])).saveWithoutMetadata(registries);
        }
        // The tags change before the sequence starts, so the reload sees the altered data.
        mutateTags.accept(saved);

        helper.startSequence()
                .thenExecute(() -> {
                    // All four are broken before any comes back, so no old marker is still in
                    // place while the new ones load.
                    for (BlockPos rel : rels) {
                        helper.destroyBlock(rel);
                    }
                    for (int i = 0; i < rels.length; i++) {
                        // A freshly placed marker gets its color and pairing data only from the
                        // loaded tag.
                        helper.setBlock(rels[i], ModBlocks.MOB_MARKER.get());
                        ((MobMarkerBlockEntity) helper.getBlockEntity(rels[i]))
                                .loadWithComponents(saved[i], registries);
                    }
                })
                // Give the reloaded markers a few ticks to pair again.
                .thenIdle(3)
                .thenExecute(() -> {
                    List<MarkerRegion> after = regions(helper, color);
                    // Exactly two regions: the outer pair and the inner pair.
                    helper.assertValueEqual(after.size(), 2, "regions after the rebuild");
                    helper.assertTrue(after.stream().anyMatch(r -> r.contains(absP1) && r.contains(absP4)),
                            "the rebuild lost the nested pairing -- the outer markers are no longer partners");
                    // The outer region also contains p2 and p3, so !contains(absP1) keeps it from
                    // passing as the inner pair.
                    helper.assertTrue(
                            after.stream().anyMatch(r -> r.contains(absP2) && r.contains(absP3) && !r.contains(absP1)),
                            "the inner pair did not survive the rebuild");
                })
                .thenSucceed();
    }

    /** A single marker has no partner, so it makes no region and is not paired. */
    @GameTest(template = TEMPLATE)
    public void aLoneMarkerMakesNoRegion(GameTestHelper helper) {
        // A 5 by 5 floor is enough for one marker at its center.
        platform(helper, 0, 0, 4, 4);
        resetColor(helper, LONE);
        BlockPos rel = new BlockPos(2, 1, 2);
        marker(helper, rel, LONE);

        helper.assertValueEqual(regions(helper, LONE).size(), 0, "regions for a lone marker");
        MobMarkerBlockEntity be = helper.getBlockEntity(rel);
        // Checks the marker's own state as well as the region list.
        helper.assertFalse(be.isPaired(), "a marker with no partner reports itself paired");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public void spawnerScattersIntoEveryRegion(GameTestHelper helper) {
        // Four markers in two regions: the spawner must fill every
        // region of the color, not just one.
        platform(helper, 0, 0, 12, 6);
        resetColor(helper, SCATTER);
        // Diagonal pairs (1,1,1)-(2,1,2) and (11,1,1)-(12,1,2), far apart on x.
        marker(helper, new BlockPos(1, 1, 1), SCATTER);
        marker(helper, new BlockPos(2, 1, 2), SCATTER);
        marker(helper, new BlockPos(11, 1, 1), SCATTER);
        marker(helper, new BlockPos(12, 1, 2), SCATTER);
        // Checked before the spawner exists, so a failure here is about pairing, not spawning.
        helper.assertValueEqual(regions(helper, SCATTER).size(), 2, "regions for the spawner");

        // At x 6 the spawner lies in neither region, so zombies found in a region were put there
        // by the scatter.
        BlockPos spawner = new BlockPos(6, 1, 4);
        helper.setBlock(spawner, ModBlocks.MOB_SPAWNER.get());
        MobSpawnerBlockEntity be = helper.getBlockEntity(spawner);
        be.setLinkColor(SCATTER);
        be.config().set(MobSpawnerBlockEntity.EGGS, List.of(new ItemStack(Items.ZOMBIE_SPAWN_EGG)));
        be.config().set(MobSpawnerBlockEntity.SPAWN_MODE, SpawnMode.ALL);
        be.config().set(MobSpawnerBlockEntity.COUNT_PER_TARGET, 0);
        be.config().set(MobSpawnerBlockEntity.COUNT_IN_REGION, 20);

        // Pulse the spawner: power it and take the power away again.
        helper.startSequence()
                .thenExecute(() -> {
                    helper.setBlock(spawner.above(), Blocks.REDSTONE_BLOCK);
                    helper.setBlock(spawner.above(), Blocks.AIR);
                })
                // Give the spawner a few ticks to scatter the zombies.
                .thenIdle(4)
                .thenExecute(() -> {
                    List<MarkerRegion> regions = regions(helper, SCATTER);
                    for (MarkerRegion region : regions) {
                        // Widened by one block on each side so a zombie at a region's edge still
                        // counts.
                        AABB area = region.toAabb().inflate(1.0);
                        int zombies = helper.getLevel().getEntitiesOfClass(Zombie.class, area).size();
                        helper.assertTrue(zombies > 0,
                                "no zombies scattered into one of the color's regions"
                                        + " -- the spawner is only using one region");
                    }
                })
                .thenSucceed();
    }
}
