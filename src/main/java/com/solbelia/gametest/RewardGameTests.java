/*
 * Game tests that each place a prize dispenser on a stone floor in the empty template and check it
 * in a running level: which dust it connects to, registration in the link index under its colour,
 * latching a held redstone signal, the 0 to 1000 range of slot weights and their tie to slots, a
 * save and load round trip, what the client update tag carries, and the drops on breaking. Every
 * test first calls platform and then dispenser, which places the block and gives its entity a
 * colour. The redstone and breaking tests run as tick sequences, and the others assert at once and
 * succeed.
 */
package com.solbelia.gametest;

import com.solbelia.block.reward.PrizeDispenserBlock;
import com.solbelia.block.reward.PrizeDispenserBlockEntity;
import com.solbelia.core.dust.DustType;
import com.solbelia.core.link.LinkIndex;
import com.solbelia.core.reward.DistributeMode;
import com.solbelia.dust.DustConnectable;
import com.solbelia.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Proves the prize dispenser block behaves in a live level.
 */
@GameTestHolder("minigames_rewired")
@PrefixGameTestTemplate(false)
public class RewardGameTests {

    /**
     * With PrefixGameTestTemplate(false) this name is used as given, so every test here loads the
     * same empty structure.
     */
    public static final String TEMPLATE = "empty";
    /**
     * Link colours handed to dispensers; tests that need a second dispenser or a separate entity
     * use a constant plus one, so they get a colour of their own.
     */
    private static final int DISPENSER_INDEXED = 0xBB0011;
    private static final int DISPENSER_HELD = 0xBB0022;
    private static final int DISPENSER_WEIGHTS = 0xBB0033;
    private static final int DISPENSER_EMPTY_SLOT = 0xBB0044;
    private static final int DISPENSER_PERSIST = 0xBB0055;
    private static final int DISPENSER_DROP = 0xBB0066;
    private static final int DISPENSER_FRESH = 0xBB0077;

    /**
     * Bounds are inclusive and relative to the test structure, so 0,0 to 4,4 lays 25 stone blocks
     * at y 0 and leaves room for a dispenser at y 1.
     */
    private static void platform(final GameTestHelper helper, final int x0, final int z0,
                                 final int x1, final int z1) {
        // Lays a stone floor under the test area.
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
            }
        }
    }

    /**
     * Only valid after the block is set, because setBlock is what creates the block entity that
     * getBlockEntity then returns with its type taken from the assignment.
     */
    private static PrizeDispenserBlockEntity dispenser(final GameTestHelper helper, final BlockPos pos,
                                                       final int color) {
        helper.setBlock(pos, ModBlocks.PRIZE_DISPENSER.get());
        final PrizeDispenserBlockEntity be = helper.getBlockEntity(pos);
        // The colour is set on every dispenser, so the index and update tag tests have a known
        // value to look for.
        be.setLinkColor(color);
        return be;
    }

    /**
     * Only the NORTH side is probed; the test asserts that teamstone connects and playerstone does
     * not.
     */
    @GameTest(template = TEMPLATE)
    public void aDispenserConnectsToTeamstoneAndNotPlayerstone(final GameTestHelper helper) {
        platform(helper, 0, 0, 4, 4);
        final BlockPos pos = new BlockPos(2, 1, 2);
        dispenser(helper, pos, DISPENSER_INDEXED);

        final BlockState state = helper.getBlockState(pos);
        // The cast holds because the dispenser block implements DustConnectable; a block that did
        // not would fail here with a ClassCastException.
        final DustConnectable block = (DustConnectable) state.getBlock();
        helper.assertTrue(block.connectsToDust(state, DustType.TEAMSTONE, Direction.NORTH),
                "the dispenser must read teamstone");
        helper.assertFalse(block.connectsToDust(state, DustType.PLAYERSTONE, Direction.NORTH),
                "the dispenser must not read playerstone");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void aDispenserIsDiscoverableByItsColor(final GameTestHelper helper) {
        platform(helper, 0, 0, 4, 4);
        final BlockPos pos = new BlockPos(2, 1, 2);
        dispenser(helper, pos, DISPENSER_INDEXED);

        // succeedWhen retries the check each tick until it passes or the test times out, so
        // registration may happen some ticks after placement.
        helper.succeedWhen(() -> {
            final ResourceLocation type = BuiltInRegistries.BLOCK.getKey(ModBlocks.PRIZE_DISPENSER.get());
            final List<BlockPos> found = LinkIndex.get(helper.getLevel())
                    .query(helper.getLevel(), DISPENSER_INDEXED, type);
            // The index holds world coordinates, so the relative position is turned into an
            // absolute one before the lookup.
            helper.assertTrue(found.contains(helper.absolutePos(pos)),
                    "the dispenser must be registered under its colour");
        });
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public void aDispenserLatchesAHeldSignalRatherThanRetriggering(final GameTestHelper helper) {
        // Neighbour updates while the signal is held must leave the dispenser latched as powered.
        platform(helper, 0, 0, 6, 4);
        // The redstone block goes directly above the dispenser, and the churn spot sits next to it
        // on the south side, so placing glass there sends neighbour updates without changing the
        // power.
        final BlockPos pos = new BlockPos(2, 1, 1);
        final BlockPos emitter = pos.above();
        final BlockPos churn = new BlockPos(2, 1, 2);
        dispenser(helper, pos, DISPENSER_HELD);

        // Timeline: powered after 4 ticks, then glass on and off twice 2 ticks apart, still
        // powered 4 ticks later, and unpowered 4 ticks after the emitter is removed.
        helper.startSequence()
                .thenExecute(() -> helper.setBlock(emitter, Blocks.REDSTONE_BLOCK))
                .thenIdle(4)
                .thenExecute(() -> helper.assertBlockProperty(pos, PrizeDispenserBlock.POWERED, true))
                .thenExecute(() -> helper.setBlock(churn, Blocks.GLASS))
                .thenIdle(2)
                .thenExecute(() -> helper.setBlock(churn, Blocks.AIR))
                .thenIdle(2)
                .thenExecute(() -> helper.setBlock(churn, Blocks.GLASS))
                .thenIdle(2)
                .thenExecute(() -> helper.setBlock(churn, Blocks.AIR))
                .thenIdle(4)
                .thenExecute(() -> helper.assertBlockProperty(pos, PrizeDispenserBlock.POWERED, true))
                .thenExecute(() -> helper.setBlock(emitter, Blocks.AIR))
                .thenIdle(4)
                .thenExecute(() -> helper.assertBlockProperty(pos, PrizeDispenserBlock.POWERED, false))
                .thenSucceed();
    }

    @GameTest(template = TEMPLATE)
    public void aFreshDispenserWeightsEverySlotAtZero(final GameTestHelper helper) {
        platform(helper, 0, 0, 4, 4);
        final PrizeDispenserBlockEntity be = dispenser(helper, new BlockPos(2, 1, 2), DISPENSER_FRESH);

        // Walks slots 0 to SLOT_COUNT minus 1, reading each weight through the same data access
        // the menu uses.
        for (int slot = 0; slot < PrizeDispenserBlockEntity.SLOT_COUNT; slot++) {
            helper.assertValueEqual(be.dataAccess().get(slot), 0, "weight of slot " + slot);
        }
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void aWeightIsClampedToItsRange(final GameTestHelper helper) {
        platform(helper, 0, 0, 4, 4);
        final PrizeDispenserBlockEntity be = dispenser(helper, new BlockPos(2, 1, 2), DISPENSER_WEIGHTS);

        // 99_999 reads back as 1000 and -50 as 0, which pins the accepted range to 0 through 1000.
        be.dataAccess().set(0, 99_999);
        helper.assertValueEqual(be.dataAccess().get(0), 1000,
                "a weight above the ceiling");
        be.dataAccess().set(0, -50);
        helper.assertValueEqual(be.dataAccess().get(0), 0, "a weight below the floor");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void anEmptySlotsWeightIsARealBranchOfTheDraw(final GameTestHelper helper) {
        // An empty slot with a weight keeps its share of every draw.
        platform(helper, 0, 0, 4, 4);
        final PrizeDispenserBlockEntity be = dispenser(helper, new BlockPos(2, 1, 2), DISPENSER_EMPTY_SLOT);
        // Slot 0 holds a diamond and slot 1 stays empty, both weighted 5; effectiveWeights must
        // report 5 for each rather than dropping the empty one to 0.
        be.container().setItem(0, new ItemStack(Items.DIAMOND));
        be.dataAccess().set(0, 5);
        be.dataAccess().set(1, 5);

        final int[] effective = be.effectiveWeights();
        helper.assertValueEqual(effective[0], 5, "a filled slot's weight");
        helper.assertValueEqual(effective[1], 5,
                "an empty slot's weight must reach the draw, not be zeroed");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void emptyingASlotKeepsItsWeight(final GameTestHelper helper) {
        // A slot's weight belongs to the slot it was set on.
        platform(helper, 0, 0, 4, 4);
        // The plus one gives this entity a colour distinct from the test above.
        final PrizeDispenserBlockEntity be = dispenser(helper, new BlockPos(2, 1, 2), DISPENSER_EMPTY_SLOT + 1);
        // The weight is set while the slot is still empty, so the test checks the weight before
        // the item arrives, with it, and after it leaves.
        be.dataAccess().set(0, 900);
        be.container().setItem(0, new ItemStack(Items.DIAMOND));
        helper.assertValueEqual(be.dataAccess().get(0), 900, "weight set before the item landed");

        be.container().setItem(0, ItemStack.EMPTY);

        helper.assertValueEqual(be.dataAccess().get(0), 900, "weight after the item was removed");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void contentsAndWeightsSurviveASaveAndLoadInTheSameSlots(final GameTestHelper helper) {
        // The block entity writes through the registry access of a real level, and a second entity
        // reads the slots back where they were.
        platform(helper, 0, 0, 6, 4);
        final BlockPos pos = new BlockPos(2, 1, 2);
        final PrizeDispenserBlockEntity original = dispenser(helper, pos, DISPENSER_PERSIST);
        // Slots 0, 3 and 5 are filled and slot 1 is left empty, so the load must restore each
        // stack to its own index rather than packing them.
        original.container().setItem(0, new ItemStack(Items.DIAMOND, 3));
        original.container().setItem(3, new ItemStack(Items.DIAMOND, 7));
        original.container().setItem(5, new ItemStack(Items.EMERALD, 2));
        original.dataAccess().set(0, 10);
        original.dataAccess().set(3, 250);
        original.dataAccess().set(5, 999);
        original.config().set(PrizeDispenserBlockEntity.RANDOM, true);
        original.config().set(PrizeDispenserBlockEntity.DISTRIBUTE, DistributeMode.SPLIT);

        final RegistryAccess registries = helper.getLevel().registryAccess();
        // Serialising through the level's registry access is what lets item stacks be written.
        final CompoundTag saved = original.saveWithoutMetadata(registries);

        final BlockPos second = new BlockPos(4, 1, 2);
        // A second dispenser at 4,1,2 provides a fresh entity, and loadWithComponents overwrites
        // its slots, weights and config from the saved tag.
        final PrizeDispenserBlockEntity reloaded = dispenser(helper, second, DISPENSER_PERSIST + 1);
        reloaded.loadWithComponents(saved, registries);

        helper.assertValueEqual(reloaded.container().getItem(0).getCount(), 3, "slot 0's count");
        helper.assertTrue(reloaded.container().getItem(1).isEmpty(), "slot 1 must stay empty");
        helper.assertValueEqual(reloaded.container().getItem(3).getCount(), 7, "slot 3's count");
        helper.assertTrue(reloaded.container().getItem(3).is(Items.DIAMOND), "slot 3's item");
        helper.assertValueEqual(reloaded.container().getItem(5).getCount(), 2, "slot 5's count");
        helper.assertTrue(reloaded.container().getItem(5).is(Items.EMERALD), "slot 5's item");
        helper.assertValueEqual(reloaded.dataAccess().get(0), 10, "slot 0's weight");
        helper.assertValueEqual(reloaded.dataAccess().get(3), 250, "slot 3's weight");
        helper.assertValueEqual(reloaded.dataAccess().get(5), 999, "slot 5's weight");
        helper.assertTrue(reloaded.config().get(PrizeDispenserBlockEntity.RANDOM), "random mode must survive");
        helper.assertValueEqual(reloaded.config().get(PrizeDispenserBlockEntity.DISTRIBUTE), DistributeMode.SPLIT,
                "the distribute mode");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public void theUpdateTagKeepsTheColorAndDropsTheInventory(final GameTestHelper helper) {
        // Without LinkColor the block renders white on the client. Without the stripped
        // inventory, 27 ItemStacks are written into the packet of every player in range.
        platform(helper, 0, 0, 4, 4);
        final BlockPos pos = new BlockPos(2, 1, 2);
        final PrizeDispenserBlockEntity be = dispenser(helper, pos, DISPENSER_DROP);
        be.container().setItem(0, new ItemStack(Items.DIAMOND, 5));

        // The update tag is what a client receives; it is built here with the level's registries
        // just as the server would.
        final CompoundTag update = be.getUpdateTag(helper.getLevel().registryAccess());
        helper.assertTrue(update.contains("LinkColor"),
                "the update tag must carry the link colour or the block renders white");
        helper.assertValueEqual(update.getInt("LinkColor"), DISPENSER_DROP, "the synced colour");
        helper.assertFalse(update.contains("Items"),
                "the update tag must not carry 27 stacks to every client in range");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public void breakingADispenserDropsItsContents(final GameTestHelper helper) {
        platform(helper, 0, 0, 6, 4);
        // The floor reaches x 6 so dropped items have ground around the dispenser at x 3.
        final BlockPos pos = new BlockPos(3, 1, 2);
        final PrizeDispenserBlockEntity be = dispenser(helper, pos, DISPENSER_DROP + 1);
        be.container().setItem(0, new ItemStack(Items.DIAMOND, 4));

        // Replacing the block with air breaks it; after 5 ticks four diamonds must lie within 2
        // blocks of where it stood.
        helper.startSequence()
                .thenExecute(() -> helper.setBlock(pos, Blocks.AIR))
                .thenIdle(5)
                .thenExecute(() -> helper.assertItemEntityCountIs(Items.DIAMOND, pos, 2.0, 4))
                .thenSucceed();
    }
}
