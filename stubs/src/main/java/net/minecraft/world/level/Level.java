// Stand-in for Minecraft's Level: block storage, neighbour and shape updates, signals, ticks, entities.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.ticks.LevelTickAccess;
import net.minecraft.world.ticks.LevelTicks;
import net.neoforged.neoforge.attachment.AttachmentHolder;

import org.jetbrains.annotations.Nullable;

public abstract class Level extends AttachmentHolder implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final LevelTicks<Block> blockTicks = new LevelTicks<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final List<BlockEntity> blockEntityTickers = new ArrayList<>();
    private final List<BlockEntity> pendingBlockEntityTickers = new ArrayList<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    private final List<BlockEntity> pendingFreshBlockEntities = new ArrayList<>();
    private boolean tickingBlockEntities;
    private final Deque<Runnable> neighbourUpdates = new ArrayDeque<>();
    private boolean updatingNeighbours;
    private final List<BlockUpdateListener> blockUpdateListeners = new CopyOnWriteArrayList<>();
    private long subTickCount;
    protected long gameTime;
    protected long dayTime;
    @Nullable
    private DamageSources damageSources;

    private final RegistryAccess registryAccess;
    private BlockPos sharedSpawnPos = BlockPos.ZERO;

    // Stand-in constructor.
    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public BlockPos getSharedSpawnPos() {
        // Fixed at the origin, as nothing in this class reassigns it; the game reads the spawn
        // from the level's saved data.
        return sharedSpawnPos;
    }

    /** Stand-in hook: told of every {@link #sendBlockUpdated} (the client side listens here). */
    public interface BlockUpdateListener {
        void blockUpdated(Level level, BlockPos pos, BlockState oldState, BlockState newState, int flags);
    }

    public void addBlockUpdateListener(BlockUpdateListener listener) {
        blockUpdateListeners.add(listener);
    }

    public void removeBlockUpdateListener(BlockUpdateListener listener) {
        blockUpdateListeners.remove(listener);
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public abstract Scoreboard getScoreboard();

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess());
        }
        return damageSources;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    @Override
    public long nextSubTickCount() {
        return subTickCount++;
    }

    @Override
    public LevelTickAccess<Block> getBlockTicks() {
        return isClientSide ? IGNORED_TICKS : blockTicks;
    }

    private static final LevelTickAccess<Block> IGNORED_TICKS = new LevelTickAccess<>() {
        @Override
        public void schedule(net.minecraft.world.ticks.ScheduledTick<Block> tick) {
        }

        @Override
        public boolean hasScheduledTick(BlockPos pos, Block type) {
            return false;
        }

        @Override
        public int count() {
            return 0;
        }

        @Override
        public boolean willTickThisTick(BlockPos pos, Block type) {
            return false;
        }
    };

    // --- blocks

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && pos.getX() >= -30000000 && pos.getZ() >= -30000000
                && pos.getX() < 30000000 && pos.getZ() < 30000000;
    }

    public boolean isLoaded(BlockPos pos) {
        // Any in-bounds position counts as loaded; the game asks its chunk source whether that
        // chunk is really loaded.
        return isInWorldBounds(pos);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // Chunks are made empty on first request and never unloaded; the game loads or generates
        // them through its chunk source.
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), key -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        // An unwritten chunk reads as air and is not created here, where the game would load or
        // generate it.
        LevelChunk chunk = chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 100);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (old == null) {
            return false;
        }
        // The game also marks the block dirty for rendering and tells the level of the state
        // change for points of interest; neither happens here.
        BlockState now = getBlockState(pos);
        if (now == state) {
            // Listeners are told even on the client with UPDATE_INVISIBLE set, which the game
            // skips.
            if ((flags & Block.UPDATE_CLIENTS) != 0) {
                sendBlockUpdated(pos, old, state, flags);
            }
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
                blockUpdated(pos, old.getBlock());
                if (!isClientSide && state.hasAnalogOutputSignal()) {
                    updateNeighbourForOutputSignal(pos, state.getBlock());
                }
            }
            if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
                int shapeFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
                old.updateIndirectNeighbourShapes(this, pos, shapeFlags, recursionLeft - 1);
                state.updateNeighbourShapes(this, pos, shapeFlags, recursionLeft - 1);
                state.updateIndirectNeighbourShapes(this, pos, shapeFlags, recursionLeft - 1);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air; the game puts back the position's fluid, so a waterlogged block
        // leaves water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            BlockEntity blockEntity = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, blockEntity, entity, ItemStack.EMPTY);
        }
        // Air again here, not the fluid the game leaves, and no break effect or game event is sent
        // either.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        for (BlockUpdateListener listener : blockUpdateListeners) {
            listener.blockUpdated(this, pos, oldState, newState, flags);
        }
    }

    @Override
    public void blockUpdated(BlockPos pos, Block block) {
        updateNeighborsAt(pos, block);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        updateNeighborsAtExceptFromFacing(pos, block, null);
    }

    public void updateNeighborsAtExceptFromFacing(BlockPos pos, Block block, @Nullable Direction skipSide) {
        // The order is Direction.values() (down, up, north, south, west, east); the game updates
        // west, east, down, up, north, south.
        for (Direction direction : Direction.values()) {
            if (direction != skipSide) {
                neighborChanged(pos.relative(direction), block, pos);
            }
        }
    }

    /** Tells the block at {@code pos} of a change beside it; an update asked for during another waits in line behind it. */
    public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
        BlockPos at = pos.immutable();
        BlockPos from = fromPos.immutable();
        // Queued updates run first in, first out with no chain limit; the game's server-side
        // updater runs the updates a change causes before that change's siblings and caps the
        // chain length.
        neighbourUpdates.add(() -> getBlockState(at).handleNeighborChanged(this, at, block, from, false));
        if (updatingNeighbours) {
            return;
        }
        updatingNeighbours = true;
        try {
            while (!neighbourUpdates.isEmpty()) {
                neighbourUpdates.poll().run();
            }
        } finally {
            neighbourUpdates.clear();
            updatingNeighbours = false;
        }
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos side = pos.relative(direction);
            if (hasChunkAt(side)) {
                BlockState state = getBlockState(side);
                state.onNeighborChange(this, side, pos);
                if (state.isRedstoneConductor(this, side)) {
                    BlockPos beyond = side.relative(direction);
                    BlockState beyondState = getBlockState(beyond);
                    if (beyondState.getWeakChanges(this, beyond)) {
                        beyondState.onNeighborChange(this, beyond, pos);
                    }
                }
            }
        }
    }

    public void blockEntityChanged(BlockPos pos) {
        if (hasChunkAt(pos)) {
            getChunkAt(pos).setUnsaved(true);
        }
    }

    // --- block entities

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) {
            return null;
        }
        // The client side only checks for an existing block entity; the game's Level creates a
        // missing one immediately on either side, and on the server returns null off the level's
        // thread.
        return getChunkAt(pos).getBlockEntity(pos, isClientSide ? LevelChunk.EntityCreationType.CHECK : LevelChunk.EntityCreationType.IMMEDIATE);
    }

    public void removeBlockEntity(BlockPos pos) {
        if (!isOutsideBuildHeight(pos)) {
            getChunkAt(pos).removeBlockEntity(pos);
        }
        updateNeighbourForOutputSignal(pos, getBlockState(pos).getBlock());
    }

    /** A newly registered block entity: it ticks from the next block-entity pass and gets onLoad there (NeoForge). */
    public void addFreshBlockEntity(BlockEntity blockEntity) {
        if (tickingBlockEntities) {
            pendingFreshBlockEntities.add(blockEntity);
            pendingBlockEntityTickers.add(blockEntity);
        } else {
            freshBlockEntities.add(blockEntity);
            blockEntityTickers.add(blockEntity);
        }
    }

    protected void tickBlockEntities() {
        tickingBlockEntities = true;
        try {
            if (!pendingFreshBlockEntities.isEmpty()) {
                freshBlockEntities.addAll(pendingFreshBlockEntities);
                pendingFreshBlockEntities.clear();
            }
            if (!freshBlockEntities.isEmpty()) {
                List<BlockEntity> fresh = List.copyOf(freshBlockEntities);
                freshBlockEntities.clear();
                fresh.forEach(BlockEntity::onLoad);
            }
            if (!pendingBlockEntityTickers.isEmpty()) {
                blockEntityTickers.addAll(pendingBlockEntityTickers);
                pendingBlockEntityTickers.clear();
            }
            var iterator = blockEntityTickers.iterator();
            while (iterator.hasNext()) {
                BlockEntity blockEntity = iterator.next();
                if (blockEntity.isRemoved() || getBlockEntity(blockEntity.getBlockPos()) != blockEntity) {
                    iterator.remove();
                } else {
                    tickBlockEntity(blockEntity);
                }
            }
        } finally {
            tickingBlockEntities = false;
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockState state = getBlockState(pos);
        if (blockEntity.getType().isValid(state)) {
            BlockEntityTicker<T> ticker = state.getTicker(this, (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, pos, state, blockEntity);
            }
        }
    }

    // --- sounds (nothing is played in the stand-in)

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // --- entities

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (uuid.equals(player.getUUID())) {
                return player;
            }
        }
        return null;
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            T cast = test.tryCast(entity);
            // Parts of multipart entities, such as the ender dragon's, are not searched here,
            // unlike the game.
            if (cast != null && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && predicate.test(cast)) {
                found.add(cast);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> predicate) {
        return getEntities(EntityTypeTest.forClass(clazz), box, predicate);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) {
        return getEntitiesOfClass(clazz, box, entity -> !entity.isSpectator());
    }

    /** Unloads the level: every block entity is told its chunk went away (NeoForge's onChunkUnloaded). */
    @Override
    public void close() {
        for (LevelChunk chunk : chunks.values()) {
            chunk.getBlockEntities().values().forEach(BlockEntity::onChunkUnloaded);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.location() + "]";
    }
}
