package com.solbelia.gametest;

import com.solbelia.block.mob.MobKillerBlockEntity;
import com.solbelia.block.mob.MobSpawnerBlockEntity;
import com.solbelia.block.region.MobTargetBlockEntity;
import com.solbelia.config.ServerConfig;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.mob.AiOverride;
import com.solbelia.core.mob.FilterMode;
import com.solbelia.core.mob.SpawnMode;
import com.solbelia.registry.ModAttachments;
import com.solbelia.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsTargetGoal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

// End-to-end checks that the mob-control blocks behave in-world, not just in
// code. What is being checked is the whole chain -- the block entity notices
// a signal, resolves its shapes, spawns a real mob into a real level, and the
// mob is still there when the test looks for it.
//
// Each method builds its own platform and links its blocks by a distinct
// colour, because the default "empty" structure is shared by every test and
// they must not see each other's targets.
@GameTestHolder("minigames_rewired")
@PrefixGameTestTemplate(false)
public class MobGameTests {
	/**
	 * With prefixing off, the template name is used as given rather than with the class name in
	 * front.
	 */
	public static final String TEMPLATE = "empty";

	/**
	 * Each test needs its own link colour. Every test builds in the shared "empty" structure, so a
	 * reused colour could link a block to another test's target.
	 */
	private static final int SPAWN_ONCE = 0xAA0011;
	private static final int SPAWN_HELD = 0xAA0022;
	private static final int SPAWN_CAP = 0xAA0033;
	private static final int KILL_STAND = 0xAA0044;
	private static final int KILL_WHITELIST = 0xAA0055;
	private static final int STACK_ROUND_TRIP = 0xAA0066;
	private static final int SPAWN_TYPED = 0xAA0077;
	private static final int EDIT_REMOVE = 0xAA0088;
	private static final int EDIT_REMOVE_ID = 0xAA0089;
	private static final int EDIT_REPLACE = 0xAA0099;
	private static final int EDIT_APPEND = 0xAA009A;
	private static final int EDIT_CONVERT = 0xAA00AA;
	private static final int EDIT_CAP = 0xAA00BB;
	private static final int EDIT_UNRESOLVED = 0xAA00BC;
	private static final int AI_NO_AI = 0xAA00CC;
	private static final int AI_HOSTILE = 0xAA00DD;
	private static final int AI_FRIENDLY = 0xAA00EE;
	private static final int AI_NEUTRAL = 0xAA00FF;
	private static final int AI_PRESERVE = 0xAA0100;
	private static final int AI_RELOAD = 0xAA0110;
	private static final int AI_NO_ATTACK = 0xAA0120;
	private static final int AI_NO_ATTACK_HUNTS = 0xAA0121;
	private static final int AI_ARMED_CHICKEN = 0xAA0130;
	private static final int AI_ARMED_COW = 0xAA0131;
	private static final int AI_NATURAL_ATTACK = 0xAA0132;
	private static final int AI_NEUTRAL_PASSIVE = 0xAA0140;
	private static final int AI_NEUTRAL_REPEAT = 0xAA0141;
	private static final int EDIT_COOLDOWN = 0xAA0150;
	/**
	 * These too must differ from every other colour in the class, not just from each other.
	 */
	private static final int HEALTH_PCT = 0x0A1010;
	private static final int HEALTH_ROUND = 0x0A1011;
	private static final int HEALTH_MIN = 0x0A1012;
	private static final int HEALTH_NOOP = 0x0A1013;

	/**
	 * Both corners are inclusive, at y 0, so mobs spawned at y 1 stand on stone. Corners (0,0) to
	 * (6,4) lay 7 x 5 = 35 blocks.
	 */
	private static void platform(GameTestHelper helper, int x0, int z0, int x1, int z1) {
		for (int x = x0; x <= x1; x++)
			for (int z = z0; z <= z1; z++)
				helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
	}

	private static MobSpawnerBlockEntity spawnerWithTarget(GameTestHelper helper,
														   BlockPos spawner, BlockPos target, int color) {
		helper.setBlock(target, ModBlocks.MOB_TARGET.get());
		((MobTargetBlockEntity) helper.getBlockEntity(target)).setLinkColor(color);

		helper.setBlock(spawner, ModBlocks.MOB_SPAWNER.get());
		MobSpawnerBlockEntity be = helper.getBlockEntity(spawner);
		be.setLinkColor(color);
		// One zombie egg, ALL mode and one per target: a single activation with one linked target
		// yields exactly one zombie.
		be.config().set(MobSpawnerBlockEntity.EGGS, List.of(new ItemStack(Items.ZOMBIE_SPAWN_EGG)));
		be.config().set(MobSpawnerBlockEntity.SPAWN_MODE, SpawnMode.ALL);
		be.config().set(MobSpawnerBlockEntity.COUNT_PER_TARGET, 1);
		return be;
	}

	private static int mobsNear(GameTestHelper helper, BlockPos rel, double radius) {
		// A BlockPos box is the unit cube of that block; inflate grows it on every side. A radius
		// of 2 gives a 5x5x5 box centred on the block.
		AABB area = new AABB(helper.absolutePos(rel)).inflate(radius);
		return helper.getLevel().getEntitiesOfClass(Mob.class, area).size();
	}

	private static int zombiesNear(GameTestHelper helper, BlockPos rel, double radius) {
		AABB area = new AABB(helper.absolutePos(rel)).inflate(radius);
		return helper.getLevel().getEntitiesOfClass(Zombie.class, area).size();
	}

	// One pulse, one activation.
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void spawnerFiresOnceOnAPulse(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		spawnerWithTarget(helper, spawner, target, SPAWN_ONCE);

		helper.startSequence()
				.thenExecute(() -> {
					// The block is placed and removed in one step, so the spawner sees one rising
					// edge and no held signal.
					helper.setBlock(spawner.above(), Blocks.REDSTONE_BLOCK);
					helper.setBlock(spawner.above(), Blocks.AIR);
				})
				.thenIdle(4) // a pulse is edge-triggered, so this must not add a second
				.thenExecute(() -> helper.assertValueEqual(zombiesNear(helper, target, 2.0), 1,
						"zombies at the target after one pulse"))
				.thenSucceed();
	}

	// A held signal is not edge-triggered and must not fire again when a
	// neighbouring block changes shape.
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void spawnerDoesNotFireRepeatedlyOnAHeldSignal(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		BlockPos churn = new BlockPos(2, 1, 2); // inside the spawner's 3x3x3
		spawnerWithTarget(helper, spawner, target, SPAWN_HELD);

		helper.startSequence()
				.thenExecute(() -> helper.setBlock(spawner.above(), Blocks.REDSTONE_BLOCK))
				.thenIdle(4)
				// Change blocks around the spawner while the signal is held.
				// Each of these delivers a neighbour update.
				.thenExecute(() -> helper.setBlock(churn, Blocks.GLASS)).thenIdle(2)
				.thenExecute(() -> helper.setBlock(churn, Blocks.AIR)).thenIdle(2)
				.thenExecute(() -> helper.setBlock(churn, Blocks.GLASS)).thenIdle(2)
				.thenExecute(() -> helper.setBlock(churn, Blocks.AIR)).thenIdle(4)
				.thenExecute(() -> helper.assertValueEqual(zombiesNear(helper, target, 2.0), 1,
						"zombies after a held signal and four neighbour updates"))
				.thenSucceed();
	}

	// One batch can ask for more than the cap, and the cap must stop it.
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void spawnerRespectsTheActivationCap(GameTestHelper helper) {
		platform(helper, 0, 0, 8, 4);
		BlockPos spawner = new BlockPos(1, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		MobSpawnerBlockEntity be = spawnerWithTarget(helper, spawner, target, SPAWN_CAP);

		// 4 eggs x 64 per target = 256 requested.
		be.config().set(MobSpawnerBlockEntity.EGGS, List.of(
				new ItemStack(Items.ZOMBIE_SPAWN_EGG), new ItemStack(Items.ZOMBIE_SPAWN_EGG),
				new ItemStack(Items.ZOMBIE_SPAWN_EGG), new ItemStack(Items.ZOMBIE_SPAWN_EGG)));
		be.config().set(MobSpawnerBlockEntity.COUNT_PER_TARGET, 64);

		helper.startSequence()
				.thenExecute(() -> {
					helper.setBlock(spawner.above(), Blocks.REDSTONE_BLOCK);
					helper.setBlock(spawner.above(), Blocks.AIR);
				})
				.thenIdle(4)
				// Every egg is a zombie here, so they are all queryable.
				.thenExecute(() -> helper.assertTrue(zombiesNear(helper, target, 4.0)
						<= ServerConfig.maxMobsPerActivation(),
						"an activation must never exceed the cap"))
				.thenSucceed();
	}

	// Kill-all-except-armour-stands, exercised in the world. The stand has to
	// survive because it is a LivingEntity: a check against "all living
	// entities" would not have preserved it, which is the whole argument for
	// the Mob instanceof.
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void killerClearsAMobButLeavesAnArmorStand(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos killer = new BlockPos(1, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);

		helper.setBlock(target, ModBlocks.MOB_TARGET.get());
		((MobTargetBlockEntity) helper.getBlockEntity(target)).setLinkColor(KILL_STAND);

		helper.setBlock(killer, ModBlocks.MOB_KILLER.get());
		MobKillerBlockEntity be = helper.getBlockEntity(killer);
		be.setLinkColor(KILL_STAND);

		helper.spawn(EntityType.ZOMBIE, target);
		ArmorStand stand = helper.spawn(EntityType.ARMOR_STAND, target);

		// The zombie and stand are spawned before the sequence, so two idle ticks pass with both
		// in the level before the killer fires.
		helper.startSequence()
				.thenIdle(2)
				.thenExecute(() -> {
					helper.setBlock(killer.above(), Blocks.REDSTONE_BLOCK);
					helper.setBlock(killer.above(), Blocks.AIR);
				})
				.thenIdle(4)
				.thenExecute(() -> {
					// mobsNear counts only Mob, and an ArmorStand is not a Mob. A zero here can
					// coexist with the surviving stand, which is checked separately by reference.
					helper.assertValueEqual(mobsNear(helper, target, 2.0), 0,
							"the zombie should be gone");
					helper.assertTrue(stand.isAlive(),
							"the armor stand must survive -- it is a LivingEntity, not a Mob");
				})
				.thenSucceed();
	}

	// Whitelist mode.
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void killerWhitelistKillsOnlyListedTypes(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos killer = new BlockPos(1, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);

		helper.setBlock(target, ModBlocks.MOB_TARGET.get());
		((MobTargetBlockEntity) helper.getBlockEntity(target)).setLinkColor(KILL_WHITELIST);

		helper.setBlock(killer, ModBlocks.MOB_KILLER.get());
		MobKillerBlockEntity be = helper.getBlockEntity(killer);
		be.setLinkColor(KILL_WHITELIST);
		be.config().set(MobKillerBlockEntity.FILTER_MODE, FilterMode.WHITELIST);
		be.config().set(MobKillerBlockEntity.ENTITY_FILTER,
				List.of(ResourceLocation.withDefaultNamespace("zombie")));

		helper.spawn(EntityType.ZOMBIE, target);
		Mob cow = helper.spawn(EntityType.COW, target);

		helper.startSequence()
				.thenIdle(2)
				.thenExecute(() -> {
					helper.setBlock(killer.above(), Blocks.REDSTONE_BLOCK);
					helper.setBlock(killer.above(), Blocks.AIR);
				})
				.thenIdle(4)
				.thenExecute(() -> {
					helper.assertTrue(cow.isAlive(), "a cow is not on the whitelist");
					// One remains: the cow, the only entity not on the whitelist.
					helper.assertValueEqual(mobsNear(helper, target, 2.0), 1, "only the cow should remain");
				})
				.thenSucceed();
	}

	// A typed id carries no egg.
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void spawnerSpawnsATypedEntityIdWithNoEgg(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);

		MobSpawnerBlockEntity be = spawnerWithTarget(helper, spawner, target, SPAWN_TYPED);
		// Both lists set: the egg for zombie and the id for giant.
		be.config().set(MobSpawnerBlockEntity.ENTITY_IDS,
				List.of(ResourceLocation.withDefaultNamespace("giant")));

		helper.startSequence()
				.thenExecute(() -> {
					helper.setBlock(spawner.above(), Blocks.REDSTONE_BLOCK);
					helper.setBlock(spawner.above(), Blocks.AIR);
				})
				.thenIdle(4)
				.thenExecute(() -> {
					// The egg list and the id list both spawn, one mob each, at the same target.
					helper.assertValueEqual(zombiesNear(helper, target, 3.0), 1, "the egg's zombie");
					AABB area = new AABB(helper.absolutePos(target)).inflate(3.0);
					helper.assertValueEqual(
							helper.getLevel().getEntitiesOfClass(net.minecraft.world.entity.monster.Giant.class, area).size(),
							1, "the typed id's giant");
				})
				.thenSucceed();
	}

	// Filter entries are added one at a time, and a repeated entry is refused.
	@GameTest(template = TEMPLATE)
	public void killerTakesEntityTypesFromSpawnEggs(GameTestHelper helper) {
		platform(helper, 0, 0, 3, 2);
		BlockPos killer = new BlockPos(1, 1, 1);
		helper.setBlock(killer, ModBlocks.MOB_KILLER.get());
		MobKillerBlockEntity be = helper.getBlockEntity(killer);

		helper.assertTrue(be.addFilterEntry(ResourceLocation.withDefaultNamespace("zombie")),
				"a first entry should be added");
		helper.assertTrue(be.addFilterEntry(ResourceLocation.withDefaultNamespace("creeper")),
				"a different entry should be added");
		// A duplicate returns false and leaves the list unchanged. The check below shows the order
		// of first insertion is kept.
		helper.assertFalse(be.addFilterEntry(ResourceLocation.withDefaultNamespace("zombie")),
				"a repeated entry should be refused");

		helper.assertValueEqual(be.config().get(MobKillerBlockEntity.ENTITY_FILTER),
				List.of(ResourceLocation.withDefaultNamespace("zombie"),
						ResourceLocation.withDefaultNamespace("creeper")), "filter");
		helper.succeed();
	}

	// An ID_LIST would lose the data components that make two same-item eggs
	// different spawns. STACK_LIST keeps them, and this test checks that it
	// does across a save and load.
	@GameTest(template = TEMPLATE)
	public void stackListRoundTripsAComponent(GameTestHelper helper) {
		platform(helper, 0, 0, 4, 2);
		BlockPos spawner = new BlockPos(2, 1, 1);
		helper.setBlock(spawner, ModBlocks.MOB_SPAWNER.get());
		MobSpawnerBlockEntity be = helper.getBlockEntity(spawner);
		be.setLinkColor(STACK_ROUND_TRIP);

		ItemStack named = new ItemStack(Items.ZOMBIE_SPAWN_EGG);
		named.set(DataComponents.CUSTOM_NAME, Component.literal("Brian"));
		be.config().set(MobSpawnerBlockEntity.EGGS, List.of(named));

		RegistryAccess registries = helper.getLevel().registryAccess();
		// The registry access is needed because item stacks with data components are encoded
		// through registries.
		CompoundTag saved = be.config().save(registries);

		// A second value block loads the same tag, standing in for a reload.
		ConfigValues reloaded = new ConfigValues(MobSpawnerBlockEntity.SCHEMA);
		reloaded.load(registries, saved);

		List<ItemStack> eggs = reloaded.get(MobSpawnerBlockEntity.EGGS);
		helper.assertValueEqual(eggs.size(), 1, "one egg should survive the round trip");
		helper.assertValueEqual(eggs.get(0).getItem(), Items.ZOMBIE_SPAWN_EGG, "the item");
		// The name comes back only if the CUSTOM_NAME component was saved with the stack.
		helper.assertValueEqual(eggs.get(0).getHoverName().getString(), "Brian",
				"the custom name component -- this is why STACK_LIST is not an ID_LIST");
		helper.succeed();
	}

	// --- List editing (positional, delete/replace) ----------------------

	/** A spawner with no target: the editing tests never fire it. */
	private static MobSpawnerBlockEntity bareSpawner(GameTestHelper helper, BlockPos pos, int color) {
		helper.setBlock(pos, ModBlocks.MOB_SPAWNER.get());
		MobSpawnerBlockEntity be = helper.getBlockEntity(pos);
		be.setLinkColor(color);
		return be;
	}

	// Index 1 is the last of the eggs; removing it must leave the id list
	// alone.
	@GameTest(template = TEMPLATE, timeoutTicks = 100)
	public void removingAnEntryTakesTheRightOneOutOfTheRightList(GameTestHelper helper) {
		// No floor is laid here, because the editing tests never spawn a mob.
		BlockPos pos = new BlockPos(1, 1, 1);
		MobSpawnerBlockEntity be = bareSpawner(helper, pos, EDIT_REMOVE);
		be.config()
				.set(MobSpawnerBlockEntity.EGGS,
						List.of(new ItemStack(Items.ZOMBIE_SPAWN_EGG), new ItemStack(Items.CREEPER_SPAWN_EGG)));
		be.config().set(MobSpawnerBlockEntity.ENTITY_IDS, List.of(ResourceLocation.withDefaultNamespace("giant")));

		// Indices run across both lists, eggs first and then ids. With two eggs and one id, 0 and
		// 1 are eggs and 2 is the id.
		be.removeEntry(1); // the creeper egg, the last of the EGGS

		List<ItemStack> eggs = be.config().get(MobSpawnerBlockEntity.EGGS);
		helper.assertValueEqual(eggs.size(), 1, "eggs left");
		helper.assertValueEqual(eggs.get(0).getItem(), Items.ZOMBIE_SPAWN_EGG, "surviving egg");
		helper.assertValueEqual(be.config().get(MobSpawnerBlockEntity.ENTITY_IDS).size(), 1,
				"the id list is untouched");
		helper.succeed();
	}

	// Index 1 lies past the single egg, so it addresses the id; the egg list
	// must be left alone.
	@GameTest(template = TEMPLATE, timeoutTicks = 100)
	public void removingAnEntryPastTheEggsTakesAnId(GameTestHelper helper) {
		BlockPos pos = new BlockPos(1, 1, 1);
		MobSpawnerBlockEntity be = bareSpawner(helper, pos, EDIT_REMOVE_ID);
		be.config().set(MobSpawnerBlockEntity.EGGS, List.of(new ItemStack(Items.ZOMBIE_SPAWN_EGG)));
		be.config().set(MobSpawnerBlockEntity.ENTITY_IDS, List.of(ResourceLocation.withDefaultNamespace("giant")));

		// With one egg, index 0 is the egg and index 1 is the first id.
		be.removeEntry(1); // the only ID, at absolute index 1

		helper.assertValueEqual(be.config().get(MobSpawnerBlockEntity.EGGS).size(), 1,
				"the egg list is untouched");
		helper.assertValueEqual(be.config().get(MobSpawnerBlockEntity.ENTITY_IDS).size(), 0, "ids left");
		helper.succeed();
	}

	@GameTest(template = TEMPLATE, timeoutTicks = 100)
	public void replacingAnEggSwapsItInPlace(GameTestHelper helper) {
		BlockPos pos = new BlockPos(1, 1, 1);
		MobSpawnerBlockEntity be = bareSpawner(helper, pos, EDIT_REPLACE);
		be.config()
				.set(MobSpawnerBlockEntity.EGGS,
						List.of(new ItemStack(Items.ZOMBIE_SPAWN_EGG), new ItemStack(Items.CREEPER_SPAWN_EGG)));

		be.replaceEntry(0, new ItemStack(Items.SKELETON_SPAWN_EGG));

		List<ItemStack> eggs = be.config().get(MobSpawnerBlockEntity.EGGS);
		helper.assertValueEqual(eggs.size(), 2, "the list did not grow");
		helper.assertValueEqual(eggs.get(0).getItem(), Items.SKELETON_SPAWN_EGG, "replaced in place");
		helper.assertValueEqual(eggs.get(1).getItem(), Items.CREEPER_SPAWN_EGG, "order preserved");
		helper.succeed();
	}

	@GameTest(template = TEMPLATE, timeoutTicks = 100)
	public void replacingPastTheEndAppends(GameTestHelper helper) {
		BlockPos pos = new BlockPos(1, 1, 1);
		MobSpawnerBlockEntity be = bareSpawner(helper, pos, EDIT_APPEND);
		be.config().set(MobSpawnerBlockEntity.EGGS, List.of(new ItemStack(Items.ZOMBIE_SPAWN_EGG)));

		// An index past the end appends a single entry; it does not pad the list out to index 5.
		be.replaceEntry(5, new ItemStack(Items.SKELETON_SPAWN_EGG)); // only one entry exists

		List<ItemStack> eggs = be.config().get(MobSpawnerBlockEntity.EGGS);
		helper.assertValueEqual(eggs.size(), 2, "appended");
		helper.assertValueEqual(eggs.get(1).getItem(), Items.SKELETON_SPAWN_EGG, "at the end");
		helper.succeed();
	}

	// Replacing a typed id row with an egg removes the id and appends the egg
	// to the egg list.
	@GameTest(template = TEMPLATE, timeoutTicks = 100)
	public void replacingATypedIdConvertsItToAnEgg(GameTestHelper helper) {
		BlockPos pos = new BlockPos(1, 1, 1);
		MobSpawnerBlockEntity be = bareSpawner(helper, pos, EDIT_CONVERT);
		be.config().set(MobSpawnerBlockEntity.EGGS, List.of(new ItemStack(Items.ZOMBIE_SPAWN_EGG)));
		be.config().set(MobSpawnerBlockEntity.ENTITY_IDS, List.of(ResourceLocation.withDefaultNamespace("giant")));

		// Index 1 is the id, since there is one egg. The replacement leaves eggs [zombie,
		// skeleton] and ids empty, so the row moves to the end of the egg list rather than staying
		// at index 1.
		be.replaceEntry(1, new ItemStack(Items.SKELETON_SPAWN_EGG));

		helper.assertValueEqual(be.config().get(MobSpawnerBlockEntity.ENTITY_IDS).size(), 0, "the id is gone");
		List<ItemStack> eggs = be.config().get(MobSpawnerBlockEntity.EGGS);
		helper.assertValueEqual(eggs.size(), 2, "the egg took its place in the pool");
		helper.assertValueEqual(eggs.get(1).getItem(), Items.SKELETON_SPAWN_EGG, "appended egg");
		helper.succeed();
	}

	// A full list must refuse, not truncate.
	@GameTest(template = TEMPLATE, timeoutTicks = 100)
	public void appendingIsRefusedAtTheRowCap(GameTestHelper helper) {
		BlockPos pos = new BlockPos(1, 1, 1);
		MobSpawnerBlockEntity be = bareSpawner(helper, pos, EDIT_CAP);

		List<ItemStack> full = new java.util.ArrayList<>();
		// 32 rows is taken here as the row cap, so the next addEgg is the first one over it.
		for (int i = 0; i < MobSpawnerBlockEntity.MAX_ROWS; i++)
			full.add(new ItemStack(Items.ZOMBIE_SPAWN_EGG));
		be.config().set(MobSpawnerBlockEntity.EGGS, full);

		boolean added = be.addEgg(new ItemStack(Items.CREEPER_SPAWN_EGG));

		helper.assertFalse(added, "a full list must refuse rather than silently truncate");
		helper.assertValueEqual(be.config().get(MobSpawnerBlockEntity.EGGS).size(), MobSpawnerBlockEntity.MAX_ROWS, "still at the cap");
		helper.succeed();
	}

	// An id that resolves to no entity type still counts as a row.
	@GameTest(template = TEMPLATE, timeoutTicks = 100)
	public void theGridCountsRowsThatCannotBeResolved(GameTestHelper helper) {
		BlockPos pos = new BlockPos(1, 1, 1);
		MobSpawnerBlockEntity be = bareSpawner(helper, pos, EDIT_UNRESOLVED);
		be.config().set(MobSpawnerBlockEntity.EGGS, List.of(new ItemStack(Items.ZOMBIE_SPAWN_EGG)));
		be.config().set(MobSpawnerBlockEntity.ENTITY_IDS, List.of(
				ResourceLocation.parse("nosuchmod:nosuchmob")));

		// One egg plus one unresolvable id gives 2. An id is counted by its raw row, not by
		// whether it names a real type.
		helper.assertValueEqual(be.entryCount(), 2,
				"both raw rows are addressable");
		helper.succeed();
	}

	// --- AI override ----------------------------------------------------
	// Each of these spawns for real, because everything that matters -- the
	// goal selectors, the attributes, the data attachment -- is only
	// reachable, or only meaningful, on a mob that exists in a level.

	/**
	 * Like {@code spawnerWithTarget}, with a chosen egg, AI override and
	 * preserve flag.
	 */
	private static MobSpawnerBlockEntity aiSpawner(GameTestHelper helper, BlockPos spawner,
			BlockPos target, int color, AiOverride override, boolean preserve, Item egg) {
		helper.setBlock(target, ModBlocks.MOB_TARGET.get());
		((MobTargetBlockEntity) helper.getBlockEntity(target)).setLinkColor(color);

		helper.setBlock(spawner, ModBlocks.MOB_SPAWNER.get());
		MobSpawnerBlockEntity be = helper.getBlockEntity(spawner);
		be.setLinkColor(color);
		be.config().set(MobSpawnerBlockEntity.EGGS, List.of(new ItemStack(egg)));
		be.config().set(MobSpawnerBlockEntity.SPAWN_MODE, SpawnMode.ALL);
		be.config().set(MobSpawnerBlockEntity.COUNT_PER_TARGET, 1);
		be.config().set(MobSpawnerBlockEntity.AI_OVERRIDE, override);
		be.config().set(MobSpawnerBlockEntity.PRESERVE_NATURAL_ALIGNMENT, preserve);
		return be;
	}

	/** The one mob of {@code type} in the region -- failing loudly on anything else. */
	private static <T extends Mob> T spawnedMob(GameTestHelper helper, BlockPos rel, Class<T> type) {
		AABB area = new AABB(helper.absolutePos(rel)).inflate(3.0);
		List<T> found = helper.getLevel().getEntitiesOfClass(type, area);
		// Zero or several matches both fail, so a stray mob from a nearby spawn cannot pass as the
		// one expected.
		if (found.size() != 1)
			throw new net.minecraft.gametest.framework.GameTestAssertException(
					"expected exactly one " + type.getSimpleName() + ", found " + found.size());
		return found.get(0);
	}

	// NO_AI switches the whole mob off.
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void noAiSwitchesTheMobOff(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		aiSpawner(helper, spawner, target, AI_NO_AI, AiOverride.NO_AI, false,
				Items.COW_SPAWN_EGG);

		((MobSpawnerBlockEntity) helper.getBlockEntity(spawner)).fire(helper.getLevel());

		helper.assertTrue(spawnedMob(helper, target, net.minecraft.world.entity.animal.Cow.class).isNoAi(),
				"the mob must have no AI");
		helper.succeed();
	}

	// A spawned mob must acquire a targeting goal rather than merely have one
	// on its class.
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void hostileGivesAPeacefulMobAPlayerTargetingGoal(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		aiSpawner(helper, spawner, target, AI_HOSTILE, AiOverride.HOSTILE, false,
				Items.COW_SPAWN_EGG);

		((MobSpawnerBlockEntity) helper.getBlockEntity(spawner)).fire(helper.getLevel());

		net.minecraft.world.entity.animal.Cow cow =
				spawnedMob(helper, target, net.minecraft.world.entity.animal.Cow.class);
		// Exactly one targeting goal and one movement goal -- nothing of the
		// cow's own survives.
		helper.assertValueEqual(cow.targetSelector.getAvailableGoals().size(), 1,
				"Hostile installs exactly one targeting goal on a cleared selector");
		helper.assertValueEqual(cow.goalSelector.getAvailableGoals().size(), 1,
				"a pathfinder also gets exactly one chase goal");
		helper.succeed();
	}

	// Friendly takes out every targeting goal but leaves the mob's own
	// movement goals in place.
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void friendlyLeavesTheMobWithNoTargetingGoals(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		aiSpawner(helper, spawner, target, AI_FRIENDLY, AiOverride.FRIENDLY, false,
				Items.CREEPER_SPAWN_EGG);

		((MobSpawnerBlockEntity) helper.getBlockEntity(spawner)).fire(helper.getLevel());

		Creeper creeper = spawnedMob(helper, target, Creeper.class);
		helper.assertTrue(creeper.targetSelector.getAvailableGoals().isEmpty(),
				"Friendly must remove every targeting goal");
		helper.assertFalse(creeper.goalSelector.getAvailableGoals().isEmpty(),
				"but must leave its own movement goals alone");
		helper.succeed();
	}

	// Neutral waits to be hit, then targets whoever hit it.
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void neutralRetaliatesOnlyAfterBeingHit(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		aiSpawner(helper, spawner, target, AI_NEUTRAL, AiOverride.NEUTRAL, false,
				Items.CREEPER_SPAWN_EGG);

		((MobSpawnerBlockEntity) helper.getBlockEntity(spawner)).fire(helper.getLevel());
		Creeper creeper = spawnedMob(helper, target, Creeper.class);

		// The creeper is read right after fire, in the same tick. This checks its state at spawn,
		// before any goal has had a tick to run.
		helper.assertTrue(creeper.getTarget() == null, "must not target anyone before being hit");

		// A spawned zombie serves as the attacker.
		net.minecraft.world.entity.monster.Zombie hitter = EntityType.ZOMBIE.spawn(
				helper.getLevel(), helper.absolutePos(new BlockPos(5, 1, 1)),
				MobSpawnType.SPAWN_EGG);
		// The target is checked in the same tick, with no idle between. Retaliation must therefore
		// be set while hurt runs, not on a later goal tick.
		creeper.hurt(helper.getLevel().damageSources().mobAttack(hitter), 1f);

		helper.assertTrue(creeper.getTarget() == hitter,
				"must retaliate against its attacker");
		helper.succeed();
	}

	// preserve_natural_alignment, end to end. A zombie is the natural case --
	// it spawns hostile without being touched.
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void preserveLeavesANaturallyHostileMobAlone(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		aiSpawner(helper, spawner, target, AI_PRESERVE, AiOverride.HOSTILE, true,
				Items.ZOMBIE_SPAWN_EGG);

		((MobSpawnerBlockEntity) helper.getBlockEntity(spawner)).fire(helper.getLevel());

		net.minecraft.world.entity.monster.Zombie zombie =
				spawnedMob(helper, target, net.minecraft.world.entity.monster.Zombie.class);
		// Not asserted on the exact goal list it spawned with; only that more
		// than a single installed targeting goal is there.
		helper.assertTrue(zombie.targetSelector.getAvailableGoals().size() > 1,
				"preserve must leave a naturally hostile mob's own goals in place");
		helper.succeed();
	}

	// The override is *stored*, because goal selectors are not saved: a mob
	// has to rebuild its AI on reload, from data.
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void theOverrideIsStoredSoItCanSurviveAReload(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		aiSpawner(helper, spawner, target, AI_RELOAD, AiOverride.NO_AI, false,
				Items.COW_SPAWN_EGG);

		((MobSpawnerBlockEntity) helper.getBlockEntity(spawner)).fire(helper.getLevel());
		net.minecraft.world.entity.animal.Cow cow =
				spawnedMob(helper, target, net.minecraft.world.entity.animal.Cow.class);

		helper.assertValueEqual(cow.getData(ModAttachments.AI_OVERRIDE.get()),
				AiOverride.NO_AI,
				"the decision must be stored, because goal selectors are not saved");

		// Stand in for the reload: throw the live effect away, then re-apply
		// from the stored value.
		cow.setNoAi(false);
		// Only noAi is reset, so the assertion after this shows that apply alone, from the stored
		// attachment, brings the effect back.
		com.solbelia.entity.MobAi.apply(cow,
				cow.getData(ModAttachments.AI_OVERRIDE.get()), false);
		helper.assertTrue(cow.isNoAi(),
				"re-applying from the stored value must restore the effect");
		helper.succeed();
	}

	/**
	 * A hostile chicken must never hold a melee goal without an
	 * {@code ATTACK_DAMAGE} attribute to swing with.
	 */
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void aHostileMobIsNeverLeftAbleToCrashOnItsOwnAttack(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		aiSpawner(helper, spawner, target, AI_NO_ATTACK, AiOverride.HOSTILE, false,
				Items.CHICKEN_SPAWN_EGG);

		((MobSpawnerBlockEntity) helper.getBlockEntity(spawner)).fire(helper.getLevel());

		Chicken chicken = spawnedMob(helper, target, Chicken.class);

		boolean canHurt = chicken.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE);
		boolean hasMelee = chicken.goalSelector.getAvailableGoals().stream()
				.anyMatch(g -> g.getGoal() instanceof MeleeAttackGoal);
		// This passes either with no melee goal or with the attribute present. It only forbids the
		// pair of a melee goal without ATTACK_DAMAGE.
		helper.assertFalse(hasMelee && !canHurt, "a melee goal on a mob with no ATTACK_DAMAGE "
				+ "crashes the server when it swings");
		helper.succeed();
	}

	/**
	 * An armed passive mob gets attack damage, and a cow, having more health
	 * than a chicken, hits harder.
	 */
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void anArmedPassiveMobHitsInProportionToItsHealth(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos chickenSpawner = new BlockPos(2, 1, 1);
		BlockPos chickenTarget = new BlockPos(4, 1, 1);
		aiSpawner(helper, chickenSpawner, chickenTarget, AI_ARMED_CHICKEN, AiOverride.HOSTILE, false,
				Items.CHICKEN_SPAWN_EGG);
		((MobSpawnerBlockEntity) helper.getBlockEntity(chickenSpawner)).fire(helper.getLevel());

		Chicken chicken = spawnedMob(helper, chickenTarget, Chicken.class);

		BlockPos cowSpawner = new BlockPos(2, 1, 3);
		// This box overlaps the chicken's: inflating by 3 around (4,1,1) reaches x 7 and z 4. The
		// counts stay right only because spawnedMob filters by class, and the two targets use
		// different link colours.
		BlockPos cowTarget = new BlockPos(6, 1, 3);
		aiSpawner(helper, cowSpawner, cowTarget, AI_ARMED_COW, AiOverride.HOSTILE, false,
				Items.COW_SPAWN_EGG);
		((MobSpawnerBlockEntity) helper.getBlockEntity(cowSpawner)).fire(helper.getLevel());

		net.minecraft.world.entity.animal.Cow cow =
				spawnedMob(helper, cowTarget, net.minecraft.world.entity.animal.Cow.class);

		double chickenDamage = chicken.getAttributeValue(Attributes.ATTACK_DAMAGE);
		double cowDamage = cow.getAttributeValue(Attributes.ATTACK_DAMAGE);
		helper.assertTrue(chickenDamage > 0, "an armed chicken must be able to land a hit");
		// With vanilla health of 10 for a cow and 4 for a chicken, this holds only if the armed
		// damage grows with max health.
		helper.assertTrue(cowDamage > chickenDamage, "a cow has more health than a chicken and must hit harder"
				+ ": chicken " + chickenDamage + " vs cow " + cowDamage);
		helper.succeed();
	}

	/**
	 * The other side of {@link #anArmedPassiveMobHitsInProportionToItsHealth}: a mob
	 * that already knows how to fight is not touched.
	 */
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void aRealFightersOwnAttackIsLeftAlone(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		aiSpawner(helper, spawner, target, AI_NATURAL_ATTACK, AiOverride.HOSTILE, false,
				Items.ZOMBIE_SPAWN_EGG);

		((MobSpawnerBlockEntity) helper.getBlockEntity(spawner)).fire(helper.getLevel());

		net.minecraft.world.entity.monster.Zombie zombie =
				spawnedMob(helper, target, net.minecraft.world.entity.monster.Zombie.class);
		// 3.0 is the zombie's vanilla base attack damage. Any rescaling by the armed-mob logic
		// would move it.
		helper.assertValueEqual(zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 3.0,
				"a zombie must keep its own attack rather than being rescaled");
		helper.succeed();
	}

	/**
	 * A provoked peaceful mob gains a goal with which to answer.
	 *
	 * <p>Asserts the pursuit goal rather than a landed hit, because two
	 * spawned mobs do not stand close enough for one to connect.
	 */
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void aProvokedPeacefulMobGainsTheMeansToFightBack(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		aiSpawner(helper, spawner, target, AI_NEUTRAL_PASSIVE, AiOverride.NEUTRAL, false,
				Items.CHICKEN_SPAWN_EGG);

		((MobSpawnerBlockEntity) helper.getBlockEntity(spawner)).fire(helper.getLevel());

		Chicken chicken = spawnedMob(helper, target, Chicken.class);
		helper.assertTrue(chicken.getTarget() == null, "must not target anyone before being hit");
		// Before the first hit the chicken has no melee or move-towards goal; only being provoked
		// adds one.
		helper.assertFalse(hasPursuitGoal(chicken), "a peaceful mob must not be armed for a fight it "
				+ "has not been given");

		// The zombie only supplies the source for the mob-attack damage, placed one block past the
		// target.
		net.minecraft.world.entity.monster.Zombie hitter = EntityType.ZOMBIE.spawn(
				helper.getLevel(), helper.absolutePos(new BlockPos(5, 1, 1)), MobSpawnType.SPAWN_EGG);
		chicken.hurt(helper.getLevel().damageSources().mobAttack(hitter), 1f);

		helper.assertTrue(chicken.getTarget() == hitter, "must retaliate against its attacker");
		helper.assertTrue(hasPursuitGoal(chicken), "retaliating means nothing without a goal that acts "
				+ "on the target");
		helper.succeed();
	}

	/**
	 * However many times a mob is hurt, it gains one way of pursuing.
	 */
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void repeatedBlowsDoNotStackPursuitGoals(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		aiSpawner(helper, spawner, target, AI_NEUTRAL_REPEAT, AiOverride.NEUTRAL, false,
				Items.CHICKEN_SPAWN_EGG);

		((MobSpawnerBlockEntity) helper.getBlockEntity(spawner)).fire(helper.getLevel());

		Chicken chicken = spawnedMob(helper, target, Chicken.class);
		net.minecraft.world.entity.monster.Zombie hitter = EntityType.ZOMBIE.spawn(
				helper.getLevel(), helper.absolutePos(new BlockPos(5, 1, 1)), MobSpawnType.SPAWN_EGG);

		for (int blow = 0; blow < 5; blow++) {
			// A hit leaves the entity briefly immune to further damage, so the later blows would
			// be ignored without this reset. Each blow is 0.5, so five blows take 2.5 of a
			// chicken's 4 health and it stays alive for the count.
			chicken.invulnerableTime = 0;
			chicken.hurt(helper.getLevel().damageSources().mobAttack(hitter), 0.5f);
		}

		// Melee and move-towards goals are counted together, so gaining one of each would also
		// fail the check for exactly one.
		long pursuitGoals = chicken.goalSelector.getAvailableGoals().stream()
				.map(net.minecraft.world.entity.ai.goal.WrappedGoal::getGoal)
				.filter(g -> g instanceof MeleeAttackGoal || g instanceof MoveTowardsTargetGoal)
				.count();
		helper.assertValueEqual(pursuitGoals, 1L,
				"one pursuit goal however many times it is hit");
		helper.succeed();
	}

	// Clicks that come closer together than the edit cooldown count as a
	// single press.
	@GameTest(template = TEMPLATE, timeoutTicks = 100)
	public void rapidLeftClicksRemoveOneEntryEach(GameTestHelper helper) {
		BlockPos pos = new BlockPos(1, 1, 1);
		MobSpawnerBlockEntity be = bareSpawner(helper, pos, EDIT_COOLDOWN);
		long now = helper.getLevel().getGameTime();
		helper.assertTrue(be.tryBeginClickEdit(now), "the first click must land");
		// Refused clicks do not restart the window. The +5 click is refused, yet +8 lands, only
		// three ticks after it, so the cooldown is counted from the last click that landed.
		// Together these calls pin the cooldown to more than five ticks and at most eight.
		helper.assertFalse(be.tryBeginClickEdit(now + 1L), "a click one tick later is the same press");
		helper.assertFalse(be.tryBeginClickEdit(now + 5L),
				"five ticks is vanilla's own repeat interval and must still be refused");
		helper.assertTrue(be.tryBeginClickEdit(now + 8L), "a deliberate later click must land");
		helper.succeed();
	}

	/**
	 * Whether the mob has a goal that acts on its target.
	 */
	private static boolean hasPursuitGoal(Mob mob) {
		return mob.goalSelector.getAvailableGoals().stream()
				.map(net.minecraft.world.entity.ai.goal.WrappedGoal::getGoal)
				.anyMatch(g -> g instanceof MeleeAttackGoal || g instanceof MoveTowardsTargetGoal);
	}

	/**
	 * Hostile still means *hostile*: a mob that cannot deal damage still
	 * targets players.
	 */
	@GameTest(template = TEMPLATE, timeoutTicks = 200)
	public void aHostilePassiveMobStillHuntsThePlayer(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		aiSpawner(helper, spawner, target, AI_NO_ATTACK_HUNTS, AiOverride.HOSTILE, false,
				Items.CHICKEN_SPAWN_EGG);

		((MobSpawnerBlockEntity) helper.getBlockEntity(spawner)).fire(helper.getLevel());

		Chicken chicken = spawnedMob(helper, target, Chicken.class);
		// One targeting goal even without ATTACK_DAMAGE: Hostile still targets when the mob cannot
		// deal damage.
		helper.assertValueEqual(chicken.targetSelector.getAvailableGoals().size(), 1,
				"Hostile must target players even on a mob that cannot deal damage");
		helper.succeed();
	}

	private static Zombie firstZombie(GameTestHelper helper, BlockPos targetRel) {
		AABB area = new AABB(helper.absolutePos(targetRel)).inflate(2.0);
		java.util.List<Zombie> zombies =
				helper.getLevel().getEntitiesOfClass(Zombie.class, area);
		// A count other than one fails here, before get(0) could throw on an empty list.
		helper.assertValueEqual(zombies.size(), 1, "exactly one zombie should have spawned");
		return zombies.get(0);
	}

	// The health override spawns a mob at a percentage of its max health.
	@GameTest(template = TEMPLATE, timeoutTicks = 100)
	public void healthOverrideSpawnsAtThePercentage(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		MobSpawnerBlockEntity be = spawnerWithTarget(helper, spawner, target, HEALTH_PCT);
		be.config().set(MobSpawnerBlockEntity.HEALTH_OVERRIDE, 25);

		be.fire(helper.getLevel());

		Zombie z = firstZombie(helper, target);
		helper.assertValueEqual(z.getMaxHealth(), 20f, "zombie base max health");
		// 25% of 20 is 5, the zombie's base max health checked just above.
		helper.assertValueEqual(z.getHealth(), 5f, "25% of 20 is 5");
		helper.succeed();
	}

	@GameTest(template = TEMPLATE, timeoutTicks = 100)
	public void healthOverrideRoundsToNearest(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		MobSpawnerBlockEntity be = spawnerWithTarget(helper, spawner, target, HEALTH_ROUND);
		be.config().set(MobSpawnerBlockEntity.EGGS, List.of(new ItemStack(Items.SKELETON_SPAWN_EGG)));
		be.config().set(MobSpawnerBlockEntity.HEALTH_OVERRIDE, 33);

		be.fire(helper.getLevel());

		AABB area = new AABB(helper.absolutePos(target)).inflate(2.0);
		List<Skeleton> skels = helper.getLevel().getEntitiesOfClass(Skeleton.class, area);
		helper.assertValueEqual(skels.size(), 1, "exactly one skeleton should have spawned");
		Skeleton s = skels.get(0);
		helper.assertValueEqual(s.getMaxHealth(), 20f, "skeleton base max health");
		// 33% of 20 is 6.6. The expected 7 shows rounding to the nearest value, where truncation
		// would give 6.
		helper.assertValueEqual(s.getHealth(), 7f, "33% of 20 rounds to 7");
		helper.succeed();
	}

	@GameTest(template = TEMPLATE, timeoutTicks = 100)
	public void healthOverrideClampsUpToOne(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		MobSpawnerBlockEntity be = spawnerWithTarget(helper, spawner, target, HEALTH_MIN);
		be.config().set(MobSpawnerBlockEntity.HEALTH_OVERRIDE, 1);

		be.fire(helper.getLevel());

		Zombie z = firstZombie(helper, target);
		// 1% of 20 is 0.2, which rounds to 0, so the clamp up to 1 is what keeps the mob alive.
		helper.assertValueEqual(z.getHealth(), 1f, "1% of 20 rounds to 0 and must clamp up to 1");
		helper.assertFalse(z.isDeadOrDying(), "the zombie must spawn alive");
		helper.succeed();
	}

	// An override of 100 leaves the spawned mob at full health.
	@GameTest(template = TEMPLATE, timeoutTicks = 100)
	public void healthOverrideAtHundredIsANoOp(GameTestHelper helper) {
		platform(helper, 0, 0, 6, 4);
		BlockPos spawner = new BlockPos(2, 1, 1);
		BlockPos target = new BlockPos(4, 1, 1);
		MobSpawnerBlockEntity be = spawnerWithTarget(helper, spawner, target, HEALTH_NOOP);
		be.config().set(MobSpawnerBlockEntity.HEALTH_OVERRIDE, 100);

		be.fire(helper.getLevel());

		Zombie z = firstZombie(helper, target);
		// Compared with the mob's own max health, so no base value is assumed.
		helper.assertValueEqual(z.getHealth(), z.getMaxHealth(), "100% leaves health at max");
		helper.succeed();
	}
}
