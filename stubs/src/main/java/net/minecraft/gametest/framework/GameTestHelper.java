// Stand-in for Minecraft's GameTestHelper: what a game test uses: test-relative blocks, mock players, spawning, timing, assertions.
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public ServerLevel getLevel() {
        return testInfo.getLevel();
    }

    public long getTick() {
        return testInfo.getTick();
    }

    /**
     * Only adds the structure block's position here, unlike the game, which also applies the
     * test's rotation through StructureTemplate.transform, so positions in rotated tests differ;
     * absoluteVec below skips rotation the same way.
     */
    public BlockPos absolutePos(BlockPos relative) {
        return testInfo.getStructureBlockPos().offset(relative);
    }

    public Vec3 absoluteVec(Vec3 relative) {
        return Vec3.atLowerCornerOf(testInfo.getStructureBlockPos()).add(relative);
    }

    public BlockState getBlockState(BlockPos pos) {
        return getLevel().getBlockState(absolutePos(pos));
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos pos) {
        return (T) getLevel().getBlockEntity(absolutePos(pos));
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        getLevel().setBlock(absolutePos(pos), state, Block.UPDATE_ALL);
    }

    public void destroyBlock(BlockPos pos) {
        getLevel().destroyBlock(absolutePos(pos), false);
    }

    public void useBlock(BlockPos pos, Player player) {
        BlockPos abs = absolutePos(pos);
        useBlock(pos, player, new BlockHitResult(Vec3.atCenterOf(abs), Direction.NORTH, abs, true));
    }

    public void useBlock(BlockPos pos, Player player, BlockHitResult hit) {
        BlockState state = getLevel().getBlockState(absolutePos(pos));
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemInteractionResult result = state.useItemOn(player.getItemInHand(hand), getLevel(), player, hand, hit);
        if (!result.consumesAction()) {
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                    && state.useWithoutItem(getLevel(), player, hit).consumesAction()) {
                return;
            }
            player.getItemInHand(hand).useOn(new UseOnContext(player, hand, hit));
        }
    }

    public Player makeMockPlayer(GameType gameType) {
        return new Player(getLevel(), BlockPos.ZERO, 0.0F, new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public boolean isSpectator() {
                return gameType == GameType.SPECTATOR;
            }

            @Override
            public boolean isCreative() {
                return gameType.isCreative();
            }
        };
    }

    public ServerPlayer makeMockServerPlayerInLevel() {
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.randomUUID(), "test-mock-player"), false);
        ServerPlayer player = new ServerPlayer(getLevel().getServer(), getLevel(), cookie.gameProfile(),
                cookie.clientInformation()) {
            @Override
            public boolean isSpectator() {
                return false;
            }

            @Override
            public boolean isCreative() {
                return true;
            }
        };
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        getLevel().getServer().getPlayerList().placeNewPlayer(connection, player, cookie);
        return player;
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) {
        return spawn(type, Vec3.atBottomCenterOf(pos));
    }

    public <E extends Entity> E spawn(EntityType<E> type, Vec3 pos) {
        ServerLevel level = getLevel();
        E entity = type.create(level);
        if (entity == null) {
            throw new NullPointerException("Failed to create entity " + BuiltInRegistries.ENTITY_TYPE.getKey(type));
        }
        if (entity instanceof Mob mob) {
            mob.setPersistenceRequired();
        }
        Vec3 abs = absoluteVec(pos);
        entity.moveTo(abs.x, abs.y, abs.z, entity.getYRot(), entity.getXRot());
        level.addFreshEntity(entity);
        return entity;
    }

    public void runAfterDelay(long delay, Runnable task) {
        testInfo.setRunAtTickTime(testInfo.getTick() + delay, task);
    }

    public GameTestSequence startSequence() {
        return testInfo.createSequence();
    }

    public void succeed() {
        testInfo.succeed();
    }

    public void succeedIf(Runnable criterion) {
        criterion.run();
        testInfo.succeed();
    }

    public void succeedWhen(Runnable criterion) {
        startSequence().thenWaitUntil(criterion).thenSucceed();
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void assertFalse(boolean condition, String message) {
        if (condition) {
            throw new GameTestAssertException(message);
        }
    }

    public <N> void assertValueEqual(N actual, N expected, String name) {
        if (!actual.equals(expected)) {
            throw new GameTestAssertException("Expected " + name + " to be " + expected + ", but was " + actual);
        }
    }

    public void assertBlockPresent(Block block, BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (!state.is(block)) {
            throw assertAt(pos, "Expected " + BuiltInRegistries.BLOCK.getKey(block) + ", got "
                    + BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        }
    }

    public void assertBlockNotPresent(Block block, BlockPos pos) {
        if (getBlockState(pos).is(block)) {
            throw assertAt(pos, "Did not expect " + BuiltInRegistries.BLOCK.getKey(block));
        }
    }

    public <T extends Comparable<T>> void assertBlockProperty(BlockPos pos, Property<T> property, T value) {
        BlockState state = getBlockState(pos);
        boolean has = state.hasProperty(property);
        if (!has || !state.getValue(property).equals(value)) {
            throw assertAt(pos, property.getName() + " should be " + value + " but "
                    + (has ? "is " + state.getValue(property) : "is missing"));
        }
    }

    public void assertItemEntityCountIs(Item item, BlockPos pos, double range, int count) {
        BlockPos abs = absolutePos(pos);
        List<ItemEntity> entities = getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(abs).inflate(range), Entity::isAlive);
        int found = 0;
        for (ItemEntity entity : entities) {
            ItemStack stack = entity.getItem();
            if (stack.is(item)) {
                found += stack.getCount();
            }
        }
        // The game throws GameTestAssertPosException here, carrying the position and tick; this
        // throws a plain GameTestAssertException without them.
        if (found != count) {
            throw new GameTestAssertException("found " + found + " of " + BuiltInRegistries.ITEM.getKey(item)
                    + " lying here, wanted " + count);
        }
    }

    /**
     * Puts the positions and tick into the message of a plain GameTestAssertException, unlike the
     * game, which throws GameTestAssertPosException holding them as fields.
     */
    private GameTestAssertException assertAt(BlockPos relative, String message) {
        return new GameTestAssertException(message + " (test block " + relative.toShortString() + ", world block "
                + absolutePos(relative).toShortString() + ", tick " + getTick() + ")");
    }
}
