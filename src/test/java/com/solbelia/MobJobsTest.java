/*
 * Drives the mod's mob spawner, mob killer, target and marker blocks end to end on the server that
 * ModBoot boots. Each test works in its own area from ModBoot.floored or ModBoot.area. The static
 * helpers place linked blocks, log in scripted players whose action-bar text is captured, aim them
 * at points on the spawner's front face, and route right and left clicks through the server's game
 * mode, while pulse fires a block with one brief redstone signal. Tests then advance ticks through
 * ModBoot.tick and check results by counting entities in boxes around targets or inside regions
 * that LevelRegions builds from paired markers.
 */
package com.solbelia;

import static com.solbelia.ModBoot.area;
import static com.solbelia.ModBoot.floored;
import static com.solbelia.ModBoot.launcher;
import static com.solbelia.ModBoot.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.mob.MobKillerBlockEntity;
import com.solbelia.block.mob.MobSpawnerBlockEntity;
import com.solbelia.block.region.MobMarkerBlockEntity;
import com.solbelia.block.region.MobTargetBlockEntity;
import com.solbelia.config.ServerConfig;
import com.solbelia.core.link.LinkIndex;
import com.solbelia.core.link.LinkIndexData;
import com.solbelia.core.link.MarkerRegion;
import com.solbelia.core.mob.AiOverride;
import com.solbelia.core.mob.SpawnMode;
import com.solbelia.link.LevelRegions;
import com.solbelia.registry.ModBlocks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Each test links its blocks on its own color (0x9A0001 upward), so lookups by color such as
 * LevelRegions.regions never return another test's blocks on the shared server.
 */
class MobJobsTest {
    /**
     * Relative to the helper's origin; with the front facing south, players built by player()
     * stand two blocks in front of it at (1,1,3).
     */
    private static final BlockPos SPAWNER = new BlockPos(1, 1, 1);

    /** Places a linked block and gives it {@code color}. */
    private static <T extends LinkedBlockEntity> T linked(GameTestHelper h, Block block, BlockPos rel, int color) {
        // The block must be placed before getBlockEntity, which reads the entity that placement
        // created; the color is set afterwards on that entity.
        h.setBlock(rel, block);
        T be = h.getBlockEntity(rel);
        be.setLinkColor(color);
        return be;
    }

    /** A spawner at (1,1,1) facing south, on {@code color}, with the given eggs. */
    private static MobSpawnerBlockEntity spawner(GameTestHelper h, int color, Item... eggs) {
        // Facing south puts the front grid on the face at z + 1, which is the face that face()
        // computes points on and that a player standing at z 3 looks at.
        h.setBlock(SPAWNER, ModBlocks.MOB_SPAWNER.get().defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH));
        MobSpawnerBlockEntity be = h.getBlockEntity(SPAWNER);
        be.setLinkColor(color);
        for (Item egg : eggs) {
            be.addEgg(new ItemStack(egg));
        }
        return be;
    }

    /**
     * Placing and then removing a redstone block above rel gives one on-then-off signal within the
     * same tick; the single tick afterwards lets the block's reaction run before the caller counts
     * anything.
     */
    private static void pulse(GameTestHelper h, BlockPos rel) {
        h.setBlock(rel.above(), Blocks.REDSTONE_BLOCK);
        h.setBlock(rel.above(), Blocks.AIR);
        tick(1);
    }

    /**
     * The box is the one-block cube at rel grown by radius on every side, so radius 1 around
     * (4,1,1) covers relative x 3 to 5, y 0 to 2 and z 0 to 2.
     */
    private static <T extends Entity> List<T> near(GameTestHelper h, Class<T> type, BlockPos rel, double radius) {
        return h.getLevel().getEntitiesOfClass(type, new AABB(h.absolutePos(rel)).inflate(radius));
    }

    /** A point on the spawner's south face, u left to right and v top to bottom as seen from in front. */
    private static Vec3 face(GameTestHelper h, float u, float v) {
        BlockPos pos = h.absolutePos(SPAWNER);
        // For example, u 0.7 and v 0.3 give x + 0.7, y + 0.7 and z + 1: the upper-right quarter of
        // the front as the player sees it, because v is subtracted from the top edge.
        return new Vec3(pos.getX() + u, pos.getY() + 1 - v, pos.getZ() + 1);
    }

    /** Turns the player to look at {@code at}, then returns what it aims at. */
    private static BlockHitResult aim(ServerPlayer p, Vec3 at) {
        // The yaw uses atan2(-dx, dz), because in Minecraft yaw 0 faces +z. The pitch uses -dy,
        // because a positive pitch looks down. A player south of the spawner gets a yaw of about
        // 180, facing north.
        Vec3 d = at.subtract(p.getEyePosition());
        p.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        p.setXRot((float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
        // The ray is cast only as far as the player's block interaction range and ignores fluids,
        // so a hit comes back only on what a real click from this spot could reach.
        return (BlockHitResult) p.pick(p.blockInteractionRange(), 1.0F, false);
    }

    /** A player two blocks south of the spawner holding {@code held}, whose action-bar messages land in {@code messages}. */
    private static ServerPlayer player(GameTestHelper h, String name, GameType mode, ItemStack held, List<String> messages) {
        var server = launcher().server;
        // The UUID is derived from the name, so the same name always yields the same profile.
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name), false);
        // This anonymous subclass diverts displayClientMessage into the messages list, so tests
        // can assert on action-bar replies without a client.
        ServerPlayer p = new ServerPlayer(server, h.getLevel(), cookie.gameProfile(), cookie.clientInformation()) {
            @Override
            public void displayClientMessage(Component message, boolean actionBar) {
                messages.add(message.getString());
            }
        };
        // placeNewPlayer with a bare serverbound Connection logs the player in as a real join
        // would, so the player exists in the player list before game mode and position are set.
        server.getPlayerList().placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), p, cookie);
        p.setGameMode(mode);
        BlockPos at = h.absolutePos(new BlockPos(1, 1, 3));
        // The player stands at the centre of block (1,1,3), so the spawner's front face at z 2 is
        // about one and a half blocks ahead, within reach.
        p.teleportTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        return p;
    }

    private static void use(ServerPlayer p, Vec3 at) {
        // The call goes through the server game mode, as a right-click packet would; aim() has
        // already turned the player, so the hit result and the player's rotation agree.
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND, aim(p, at));
    }

    private static void leftClick(ServerPlayer p, Vec3 at) {
        BlockHitResult hit = aim(p, at);
        // START_DESTROY_BLOCK is sent as the first left-click of a mine. The 320 is passed as the
        // build-height limit, and the 0 as the packet sequence number.
        p.gameMode.handleBlockBreakAction(hit.getBlockPos(), ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK,
                hit.getDirection(), 320, 0);
    }

    private static List<Item> eggs(MobSpawnerBlockEntity be) {
        // Only the items are kept, so assertions compare egg types and ignore stack counts or
        // components.
        return be.config().get(MobSpawnerBlockEntity.EGGS).stream().map(ItemStack::getItem).toList();
    }

    @Test
    void aPulseSpawnsTheRosterAtTargetsAndOnRegionFloorOnce() {
        // An 8 by 8 stone floor lets region spawns find solid ground at y 1.
        GameTestHelper h = floored(8, 8);
        int c = 0x9A0001;
        // One target at (4,1,1) and markers at (4,1,4) and (8,2,8) form a region spanning z 4 to
        // 8, so mobs spawned at the target are never counted inside the region.
        linked(h, ModBlocks.MOB_TARGET.get(), new BlockPos(4, 1, 1), c);
        linked(h, ModBlocks.MOB_MARKER.get(), new BlockPos(4, 1, 4), c);
        linked(h, ModBlocks.MOB_MARKER.get(), new BlockPos(8, 2, 8), c);
        // The roster is the zombie egg plus the cow listed in ENTITY_IDS: two mobs per round.
        MobSpawnerBlockEntity be = spawner(h, c, Items.ZOMBIE_SPAWN_EGG);
        be.config().set(MobSpawnerBlockEntity.ENTITY_IDS, List.of(ResourceLocation.withDefaultNamespace("cow")));
        be.config().set(MobSpawnerBlockEntity.COUNT_IN_REGION, 2);
        be.config().set(MobSpawnerBlockEntity.HEALTH_OVERRIDE, 50);
        be.config().set(MobSpawnerBlockEntity.AI_OVERRIDE, AiOverride.HOSTILE);
        be.config().set(MobSpawnerBlockEntity.PRESERVE_NATURAL_ALIGNMENT, true);

        // The signal is held for a tick, then glass placed in front of the spawner changes a
        // neighbour while it is still powered, and only then is the signal removed; a single spawn
        // means neither event started a second one.
        h.setBlock(SPAWNER.above(), Blocks.REDSTONE_BLOCK);
        tick(1);
        h.setBlock(new BlockPos(1, 1, 2), Blocks.GLASS);
        tick(1);
        h.setBlock(SPAWNER.above(), Blocks.AIR);
        tick(1);

        // ALL, one per target: the egg's zombie and the typed cow, at half health.
        assertEquals(1, near(h, Zombie.class, new BlockPos(4, 1, 1), 1).size());
        Cow cow = near(h, Cow.class, new BlockPos(4, 1, 1), 1).get(0);
        // A cow's maximum health is 10, so 5.0 shows that HEALTH_OVERRIDE 50 is applied as a
        // percentage.
        assertEquals(5.0F, cow.getHealth());
        // Hostile made the cow hunt players; the zombie, hostile already, kept its own targeting.
        assertEquals(1, cow.targetSelector.getAvailableGoals().size());
        assertTrue(near(h, Zombie.class, new BlockPos(4, 1, 1), 1).get(0).targetSelector.getAvailableGoals().size() > 1);
        // Two rounds of the roster scattered onto free floor in the region (y 1, air above stone).
        MarkerRegion region = LevelRegions.regions(h.getLevel(), c).get(0);
        List<Mob> scattered = h.getLevel().getEntitiesOfClass(Mob.class, region.toAabb());
        // COUNT_IN_REGION 2 times a two-mob roster gives 4.
        assertEquals(4, scattered.size());
        scattered.forEach(m -> assertEquals(h.absolutePos(SPAWNER).getY(), m.blockPosition().getY()));
        // The held signal and the neighbour change did not fire again.
        assertEquals(6, h.getLevel().getEntitiesOfClass(Mob.class, new AABB(h.absolutePos(BlockPos.ZERO)).inflate(12)).size());
    }

    @Test
    void cycleAdvancesPerActivationAndTargetsAndRegionsShareTheCap() {
        GameTestHelper h = floored(8, 8);
        int c = 0x9A0002;
        linked(h, ModBlocks.MOB_TARGET.get(), new BlockPos(4, 1, 1), c);
        MobSpawnerBlockEntity be = spawner(h, c, Items.ZOMBIE_SPAWN_EGG, Items.SKELETON_SPAWN_EGG);
        be.config().set(MobSpawnerBlockEntity.SPAWN_MODE, SpawnMode.CYCLE);
        // With the roster zombie then skeleton in CYCLE mode, three activations spawn zombie,
        // skeleton, zombie, giving 2 zombies and 1 skeleton.
        pulse(h, SPAWNER);
        pulse(h, SPAWNER);
        pulse(h, SPAWNER);
        assertEquals(2, near(h, Zombie.class, new BlockPos(4, 1, 1), 1).size());
        assertEquals(1, near(h, Skeleton.class, new BlockPos(4, 1, 1), 1).size());

        int cap = ServerConfig.maxMobsPerActivation();
        linked(h, ModBlocks.MOB_MARKER.get(), new BlockPos(2, 1, 4), c);
        linked(h, ModBlocks.MOB_MARKER.get(), new BlockPos(8, 1, 8), c);
        // COUNT_PER_TARGET leaves 10 of the cap unused, while COUNT_IN_REGION asks for 50. The
        // region therefore receives only the 10 left over, showing that targets and regions draw
        // from one cap per activation.
        be.config().set(MobSpawnerBlockEntity.COUNT_PER_TARGET, cap - 10);
        be.config().set(MobSpawnerBlockEntity.COUNT_IN_REGION, 50);
        pulse(h, SPAWNER);
        // The 3 mobs from the earlier cycle pulses are still at the target, so they are added to
        // cap - 10.
        assertEquals(cap - 10 + 3, near(h, Mob.class, new BlockPos(4, 1, 1), 1).size());
        assertEquals(10, h.getLevel().getEntitiesOfClass(Mob.class,
                LevelRegions.regions(h.getLevel(), c).get(0).toAabb()).size());
    }

    @Test
    void theFrontGridAddsReplacesAndRemovesTheAimedEntry() {
        GameTestHelper h = floored(3, 3);
        MobSpawnerBlockEntity be = spawner(h, 0x9A0003);
        List<String> said = new ArrayList<>();
        ServerPlayer p = player(h, "MobGridEditor", GameType.CREATIVE, new ItemStack(Items.ZOMBIE_SPAWN_EGG), said);
        // A point at 0.05 by 0.05 is meant to fall in the border outside any grid cell, so an egg
        // used there appends a new entry rather than replacing one.
        Vec3 margin = face(h, 0.05F, 0.05F);
        use(p, margin);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SKELETON_SPAWN_EGG));
        use(p, margin);
        // Two entries make a 2x2 grid; an egg on the second cell replaces it.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CREEPER_SPAWN_EGG));
        // At 0.7 by 0.3 the aim lands in the upper-right cell of the 2 by 2 grid, which holds the
        // second entry.
        use(p, face(h, 0.7F, 0.3F));
        assertEquals(List.of(Items.ZOMBIE_SPAWN_EGG, Items.CREEPER_SPAWN_EGG), eggs(be));

        // A left-click on the second cell removes it and leaves the block; a second click at once is the same press.
        leftClick(p, face(h, 0.7F, 0.3F));
        assertEquals(List.of(Items.ZOMBIE_SPAWN_EGG), eggs(be));
        // With one entry left, the face centre hits its cell, but a click this soon counts as the
        // same press and removes nothing.
        leftClick(p, face(h, 0.5F, 0.5F));
        assertEquals(List.of(Items.ZOMBIE_SPAWN_EGG), eggs(be));
        // After eight ticks, the next left-click is treated as a new press.
        tick(8);
        leftClick(p, face(h, 0.5F, 0.5F));
        assertEquals(List.of(), eggs(be));
        assertTrue(h.getBlockState(SPAWNER).is(ModBlocks.MOB_SPAWNER.get()));

        for (int i = 0; i < MobSpawnerBlockEntity.MAX_ROWS; i++) {
            be.addEgg(new ItemStack(Items.ZOMBIE_SPAWN_EGG));
        }
        // With the list at MAX_ROWS, an egg used on the margin adds nothing. The only captured
        // message is the list-full notice, so none of the earlier edits sent an action-bar
        // message.
        use(p, margin);
        assertEquals(MobSpawnerBlockEntity.MAX_ROWS, eggs(be).size());
        assertEquals(List.of(Component.translatable("minigames_rewired.spawner.list_full", 32).getString()), said);

        // Someone who may not edit uses the egg as an egg.
        be.removeLastEntry();
        // Removing one entry first makes room, so an unchanged count after the survival player's
        // use shows that the refusal comes from the game mode, not from a full list.
        ServerPlayer survivor = player(h, "MobGridSurvivor", GameType.SURVIVAL, new ItemStack(Items.CREEPER_SPAWN_EGG), said);
        use(survivor, margin);
        assertEquals(MobSpawnerBlockEntity.MAX_ROWS - 1, eggs(be).size());
    }

    @Test
    void middleClickByAnEditorCopiesTheAimedEgg() {
        GameTestHelper h = floored(3, 3);
        MobSpawnerBlockEntity be = spawner(h, 0x9A0004, Items.ZOMBIE_SPAWN_EGG, Items.SKELETON_SPAWN_EGG);
        // This uses the launcher's own client and its player, because a middle click is handled on
        // the client side by the mouse handler.
        ServerPlayer dev = launcher().player;
        Minecraft mc = launcher().client;
        BlockPos stand = h.absolutePos(new BlockPos(1, 1, 3));
        dev.teleportTo(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5);
        // The inventory is cleared so that the count of skeleton eggs starts at zero for each
        // mode.
        dev.getInventory().clearContent();
        for (GameType mode : List.of(GameType.SURVIVAL, GameType.CREATIVE)) {
            dev.setGameMode(mode);
            tick(1);
            // The hit result is set directly to the upper-right cell, which holds the skeleton
            // egg, the second entry.
            mc.hitResult = new BlockHitResult(face(h, 0.7F, 0.3F), Direction.SOUTH, be.getBlockPos(), false);
            mc.mouseHandler.onPress(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_PRESS, 0);
            mc.mouseHandler.onPress(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GLFW.GLFW_RELEASE, 0);
            // Two ticks let the pick request made by the client reach the server and come back
            // before the inventory is checked.
            tick(2);
            assertEquals(mode == GameType.CREATIVE ? 1L : 0L, dev.getInventory().items.stream().filter(s -> s.is(Items.SKELETON_SPAWN_EGG)).count(), mode.getName());
        }
        // Copying leaves the spawner's list unchanged.
        assertEquals(2, be.entryCount());
        // The dev player is shared by the whole JVM, so it is put back in survival for later
        // tests.
        dev.setGameMode(GameType.SURVIVAL);
    }

    @Test
    void theKillerClearsItsFilteredMobsAndLearnsTypesFromEggs() {
        GameTestHelper h = floored(8, 8);
        int c = 0x9A0005;
        BlockPos target = new BlockPos(4, 1, 1);
        linked(h, ModBlocks.MOB_TARGET.get(), target, c);
        linked(h, ModBlocks.MOB_MARKER.get(), new BlockPos(4, 1, 4), c);
        linked(h, ModBlocks.MOB_MARKER.get(), new BlockPos(8, 1, 8), c);
        MobKillerBlockEntity killer = linked(h, ModBlocks.MOB_KILLER.get(), SPAWNER, c);
        List<String> said = new ArrayList<>();
        ServerPlayer p = player(h, "MobKillerEditor", GameType.CREATIVE, new ItemStack(Items.COW_SPAWN_EGG), said);
        // The same cow egg is used twice on the killer's top face; the filter still holds one cow
        // entry, so a repeated type is not added again.
        for (int i = 0; i < 2; i++) {
            p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(h.absolutePos(SPAWNER).getCenter(), Direction.UP, h.absolutePos(SPAWNER), false));
        }
        assertEquals(List.of(ResourceLocation.withDefaultNamespace("cow")), killer.config().get(MobKillerBlockEntity.ENTITY_FILTER));

        // "Kill all except" cows: zombies go at the target and in the region, the cow, the stand and a player stay.
        Zombie atTarget = h.spawn(EntityType.ZOMBIE, target);
        Zombie inRegion = h.spawn(EntityType.ZOMBIE, new BlockPos(6, 1, 6));
        Cow cow = h.spawn(EntityType.COW, target);
        ArmorStand stand = h.spawn(EntityType.ARMOR_STAND, target);
        // The player is moved onto the target so that the check shows players are spared even
        // inside the killer's reach.
        p.teleportTo(h.absolutePos(target).getX() + 0.5, h.absolutePos(target).getY(), h.absolutePos(target).getZ() + 0.5);
        pulse(h, SPAWNER);
        assertFalse(atTarget.isAlive());
        assertFalse(inRegion.isAlive());
        assertTrue(cow.isAlive() && stand.isAlive() && p.isAlive());
    }

    @Test
    void cleanUpDecidesWhetherKilledMobsLeaveDrops() {
        GameTestHelper h = floored(8, 8);
        int c = 0x9A0006;
        BlockPos target = new BlockPos(4, 1, 1);
        linked(h, ModBlocks.MOB_TARGET.get(), target, c);
        MobKillerBlockEntity killer = linked(h, ModBlocks.MOB_KILLER.get(), SPAWNER, c);
        // True runs first. If false ran first, its diamond would still lie by the target when the
        // true round counts items.
        for (boolean cleanUp : new boolean[] {true, false}) {
            killer.config().set(MobKillerBlockEntity.CLEAN_UP_DROPS, cleanUp);
            Zombie zombie = h.spawn(EntityType.ZOMBIE, target);
            zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND));
            // A drop chance above 1 makes the held diamond drop every time the zombie dies with
            // drops.
            zombie.setDropChance(EquipmentSlot.MAINHAND, 2.0F);
            pulse(h, SPAWNER);
            assertFalse(zombie.isAlive());
            assertEquals(cleanUp ? 0 : 1, near(h, ItemEntity.class, target, 2).size(), "clean up " + cleanUp);
        }
    }

    @Test
    void aiOverridesShapeSpawnedMobsAndComeBackWhenOneRejoins() {
        GameTestHelper h = floored(8, 8);
        int c = 0x9A0007;
        BlockPos target = new BlockPos(4, 1, 1);
        linked(h, ModBlocks.MOB_TARGET.get(), target, c);
        MobSpawnerBlockEntity be = spawner(h, c, Items.CHICKEN_SPAWN_EGG);
        List<Chicken> chickens = new ArrayList<>();
        for (AiOverride override : List.of(AiOverride.NO_AI, AiOverride.FRIENDLY, AiOverride.NEUTRAL, AiOverride.HOSTILE)) {
            be.config().set(MobSpawnerBlockEntity.AI_OVERRIDE, override);
            pulse(h, SPAWNER);
            // Each pulse spawns one more chicken at the target; filtering out those already
            // recorded picks the one made under the current override, so list index i matches
            // override i.
            chickens.add(near(h, Chicken.class, target, 1).stream().filter(m -> !chickens.contains(m)).findFirst().orElseThrow());
        }
        assertTrue(chickens.get(0).isNoAi());
        assertTrue(chickens.get(1).targetSelector.getAvailableGoals().isEmpty());
        // Neutral: left alone until hit, then it turns on the attacker, armed to hurt (armHarmlessMobs).
        Chicken neutral = chickens.get(2);
        ServerPlayer p = player(h, "MobAiHitter", GameType.SURVIVAL, ItemStack.EMPTY, new ArrayList<>());
        assertEquals(null, neutral.getTarget());
        // The 0.5 damage leaves the chicken alive, so its reaction to the hit can be checked.
        neutral.hurt(h.getLevel().damageSources().playerAttack(p), 0.5F);
        assertEquals(p, neutral.getTarget());
        assertTrue(neutral.getAttributeValue(Attributes.ATTACK_DAMAGE) > 0);
        Chicken hostile = chickens.get(3);
        assertEquals(1, hostile.targetSelector.getAvailableGoals().size());
        assertTrue(hostile.goalSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof MeleeAttackGoal));
        assertTrue(hostile.getAttributeValue(Attributes.ATTACK_DAMAGE) > 0);

        // Goals are not saved: a hostile chicken loaded back into the level is made hostile again.
        CompoundTag saved = hostile.saveWithoutId(new CompoundTag());
        hostile.discard();
        Chicken again = EntityType.CHICKEN.create(h.getLevel());
        again.load(saved);
        h.getLevel().addFreshEntity(again);
        assertEquals(1, again.targetSelector.getAvailableGoals().size());
    }

    @Test
    void markersPairIntoRegionsRePairWhenBrokenAndKeepPairsThroughAReload() {
        GameTestHelper h = floored(9, 9);
        int c = 0x9A0008;
        // The odd marker at (2,1,1) lies 1 block from a and 7 from b, so it is the one left over
        // when a pairs with b.
        BlockPos a = new BlockPos(1, 1, 1), b = new BlockPos(8, 1, 1), odd = new BlockPos(2, 1, 1);
        for (BlockPos rel : List.of(a, b, odd)) {
            linked(h, ModBlocks.MOB_MARKER.get(), rel, c);
        }
        // One tick lets the three markers pair before regions are read.
        tick(1);
        List<MarkerRegion> regions = LevelRegions.regions(h.getLevel(), c);
        assertEquals(1, regions.size());
        assertTrue(regions.get(0).contains(h.absolutePos(a)) && regions.get(0).contains(h.absolutePos(b)));
        assertFalse(((MobMarkerBlockEntity) h.getBlockEntity(odd)).isPaired());

        // Reload: the markers come back from their saved data, the odd one first, nearer to a than b is; a keeps b.
        var registries = h.getLevel().registryAccess();
        List<BlockPos> order = List.of(odd, a, b);
        // The tags are saved before the blocks are destroyed, because destroying them removes
        // their block entities.
        List<CompoundTag> tags = order.stream().map(r -> h.getBlockEntity(r).saveWithoutMetadata(registries)).toList();
        order.forEach(h::destroyBlock);
        for (int i = 0; i < order.size(); i++) {
            h.setBlock(order.get(i), ModBlocks.MOB_MARKER.get());
            // Each marker is placed first and then loaded from its tag, in the order odd, a, b, so
            // the odd marker is back before a's saved partner b exists.
            h.getBlockEntity(order.get(i)).loadWithComponents(tags.get(i), registries);
        }
        tick(3);
        regions = LevelRegions.regions(h.getLevel(), c);
        assertEquals(1, regions.size());
        assertTrue(regions.get(0).contains(h.absolutePos(b)));

        // Breaking b re-pairs a with the odd marker.
        h.destroyBlock(b);
        regions = LevelRegions.regions(h.getLevel(), c);
        // A MarkerRegion is compared by its two corners, so this also fixes a as the first corner
        // and odd as the second.
        assertEquals(List.of(new MarkerRegion(h.absolutePos(a), h.absolutePos(odd))), regions);
        assertTrue(((MobMarkerBlockEntity) h.getBlockEntity(odd)).isPaired());
    }

    @Test
    void reindexPrunesStaleEntriesAndCountsThem() {
        // Without a floor, the block at (3,1,1) is air, so the index entry added next points at
        // nothing.
        GameTestHelper h = area();
        int c = 0x9A0009;
        MobTargetBlockEntity kept = linked(h, ModBlocks.MOB_TARGET.get(), SPAWNER, c);
        ResourceLocation type = BuiltInRegistries.BLOCK.getKey(ModBlocks.MOB_TARGET.get());
        ServerLevel level = h.getLevel();
        // An entry whose block is gone, as a save edited elsewhere leaves it.
        LinkIndex.get(level).add(c, type, h.absolutePos(new BlockPos(3, 1, 1)));
        ServerLevel nether = launcher().server.getLevel(Level.NETHER);
        // No target block exists at this position in the nether, so this nether entry is stale,
        // like the one added just before it in the overworld.
        LinkIndex.get(nether).add(c, type, h.absolutePos(SPAWNER));
        LinkIndexData data = LinkIndex.get(nether).rawData();
        // The sum covers every nether entry of every color and type, including any left by other
        // tests; the reply must report 1 of them pruned and all the rest kept.
        int entries = data.colors().stream().mapToInt(col -> data.typesFor(col).stream()
                .mapToInt(t -> data.get(col, t).size()).sum()).sum();
        // The reply names the pruned and kept counts and the dimension.
        assertEquals(List.of(Component.translatable("commands.minigames_rewired.reindex.success", 1, entries - 1,
                "minecraft:the_nether").getString()),
                ModBoot.run("minigames_rewired reindex minecraft:the_nether"));
        // With no dimension given, the reply names the overworld, the level that ModBoot.run gives
        // its console source.
        assertTrue(ModBoot.run("minigames_rewired reindex").get(0).contains("minecraft:overworld"));
        // Only the real target survives in the overworld index for this color; the entry at
        // (3,1,1) was pruned.
        assertEquals(List.of(kept.getBlockPos()), LinkIndex.get(level).queryUnchecked(c, type));
    }
}
