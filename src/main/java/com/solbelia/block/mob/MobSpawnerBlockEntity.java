package com.solbelia.block.mob;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.config.ServerConfig;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.link.MarkerRegion;
import com.solbelia.core.mob.AiOverride;
import com.solbelia.core.mob.SpawnEntry;
import com.solbelia.core.mob.SpawnMode;
import com.solbelia.core.mob.SpawnPlan;
import com.solbelia.core.mob.SpawnerGridLayout;
import com.solbelia.entity.MobAi;
import com.solbelia.link.LevelRegions;
import com.solbelia.registry.ModAttachments;
import com.solbelia.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * An egg roulette: each added spawn egg is one pool entry, shown as one grid cell. Firing spawns
 * {@code count per target} at every linked {@code MobTargetBlock} and {@code count in region} scattered
 * across the linked regions.
 */
public class MobSpawnerBlockEntity extends LinkedBlockEntity implements Configurable {

    /**
     * Caps retries per scatter spawn; if a region has no air, air, solid-floor spot, 16 misses
     * return null and that entry is skipped without counting toward the cap.
     */
    private static final int SCATTER_ATTEMPTS = 16;

    /** The spawn-egg entries of the roulette, in order. */
    public static final ConfigField<List<ItemStack>> EGGS =
        ConfigField.stackList("spawner_eggs", MobSpawnerBlockEntity.MAX_ROWS);
    /**
     * Roulette entries that aren't spawn eggs, kept as raw entity ids; they show as icon-less grid cells
     * after the egg entries.
     */
    public static final ConfigField<List<ResourceLocation>> ENTITY_IDS =
        ConfigField.idList("spawner_entity_ids", 32);
    /**
     * Passed with the cycle index to SpawnPlan.plan for both the per-target and the in-region
     * roster.
     */
    public static final ConfigField<SpawnMode> SPAWN_MODE =
        ConfigField.enumCycle("spawner_mode", SpawnMode.class);
    /** Number of mobs per target block, per activation. */
    public static final ConfigField<Integer> COUNT_PER_TARGET =
        ConfigField.intField("spawner_count_per_target", 0, 10000).defaultTo(1);
    /** Number of mobs scattered across the linked regions, per activation. */
    public static final ConfigField<Integer> COUNT_IN_REGION =
        ConfigField.intField("spawner_count_in_region", 0, 10000);
    /**
     * DEFAULT leaves spawned mobs untouched; any other value is stored on each spawned Mob as an
     * attachment and applied through MobAi.
     */
    public static final ConfigField<AiOverride> AI_OVERRIDE =
        ConfigField.enumCycle("spawner_ai_override", AiOverride.class);
    /** Passed to {@link MobAi#apply} along with the AI override. */
    public static final ConfigField<Boolean> PRESERVE_NATURAL_ALIGNMENT =
        ConfigField.toggle("spawner_preserve_natural_alignment");
    /**
     * Health override, % of each mob's natural max health. Below 100 the mob spawns at that share of its
     * own max; the default 100% leaves its natural health.
     */
    public static final ConfigField<Integer> HEALTH_OVERRIDE =
        ConfigField.intSlider("spawner_health_override", 1, 100).defaultTo(100);

    public static final ConfigSchema SCHEMA =
        ConfigSchema.of(EGGS, ENTITY_IDS, SPAWN_MODE, COUNT_PER_TARGET, COUNT_IN_REGION, HEALTH_OVERRIDE,
            AI_OVERRIDE, PRESERVE_NATURAL_ALIGNMENT);

    /**
     * These key names are what saved data is read back by; renaming one drops the stored value on
     * load.
     */
    private static final String KEY_CONFIG = "Config";
    private static final String KEY_CYCLE = "CycleIndex";

    private final ConfigValues config = new ConfigValues(SCHEMA);

    /** Round-robin sequence counter, advanced on each activation. */
    private int cycleIndex;

    /** Maximum number of egg entries. */
    public static final int MAX_ROWS = 32;

    public MobSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MOB_SPAWNER.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema() {
        return SCHEMA;
    }

    @Override
    public ConfigValues config() {
        return config;
    }

    /** Click-edit cooldown in ticks (~0.4 s). */
    private static final int EDIT_COOLDOWN_TICKS = 8;

    /**
     * Starts one cooldown in the past so the first click passes: at game time 0, 0 - (-8) = 8,
     * which is not below 8.
     */
    private long lastEditGameTime = -EDIT_COOLDOWN_TICKS;

    /** Returns whether the click may edit the pool; advances the cooldown when it returns true. */
    public boolean tryBeginClickEdit(long gameTime) {
        // An edit at tick 100 blocks clicks at 101 to 107; tick 108 is allowed and becomes the new
        // mark.
        if (gameTime - lastEditGameTime < EDIT_COOLDOWN_TICKS) {
            return false;
        }
        lastEditGameTime = gameTime;
        return true;
    }

    /**
     * Add one egg entry, syncing the grid. Returns false when there are already {@link #MAX_ROWS} egg
     * entries.
     */
    public boolean addEgg(ItemStack egg) {
        // Edits a copy and stores it back with set, so the stored list is only ever replaced,
        // never changed in place.
        List<ItemStack> eggs = new ArrayList<>(config.get(EGGS));
        if (eggs.size() >= MAX_ROWS) {
            return false;
        }
        // One entry per egg whatever the stack size, and the caller's stack count is left as it
        // was.
        eggs.add(egg.copyWithCount(1));
        config.set(EGGS, eggs);
        setChanged();
        syncToClients();
        return true;
    }

    /** The roulette size: egg entries then icon-less entries — the grid's row order. */
    public int entryCount() {
        return config.get(EGGS).size() + config.get(ENTITY_IDS).size();
    }

    /** Remove one entry by grid row index; out-of-range indices are ignored. */
    public void removeEntry(int poolIndex) {
        List<ItemStack> eggs = new ArrayList<>(config.get(EGGS));
        List<ResourceLocation> ids = new ArrayList<>(config.get(ENTITY_IDS));
        // Rows are eggs then ids: with 3 eggs and 2 ids, index 4 removes ids[1] and index 5 is
        // ignored.
        if (poolIndex < 0 || poolIndex >= eggs.size() + ids.size()) {
            return;
        }
        if (poolIndex < eggs.size()) {
            eggs.remove(poolIndex);
            config.set(EGGS, eggs);
        } else {
            ids.remove(poolIndex - eggs.size());
            config.set(ENTITY_IDS, ids);
        }
        setChanged();
        syncToClients();
    }

    /** Remove the last grid row. */
    public void removeLastEntry() {
        // On an empty roulette this is removeEntry(-1), which does nothing.
        removeEntry(entryCount() - 1);
    }

    /**
     * Replace the entry at {@code poolIndex} with {@code egg}. An egg entry is swapped in place; an
     * icon-less entry is removed and the egg appended; any other index just appends. Returns whether the
     * egg was stored.
     */
    public boolean replaceEntry(int poolIndex, ItemStack egg) {
        List<ItemStack> eggs = new ArrayList<>(config.get(EGGS));
        if (poolIndex >= 0 && poolIndex < eggs.size()) {
            eggs.set(poolIndex, egg.copyWithCount(1));
            config.set(EGGS, eggs);
            setChanged();
            syncToClients();
            return true;
        }
        // Icon-less rows sit after the egg entries.
        List<ResourceLocation> ids = new ArrayList<>(config.get(ENTITY_IDS));
        // With 3 eggs, poolIndex 4 gives idIndex 1; negative or past-the-end values fall through
        // to a plain append, as does a full egg list, which then keeps the id and refuses the egg.
        int idIndex = poolIndex - eggs.size();
        if (idIndex >= 0 && idIndex < ids.size() && eggs.size() < MAX_ROWS) {
            ids.remove(idIndex);
            config.set(ENTITY_IDS, ids);
            setChanged();
            // addEgg marks the change and syncs the grid, covering the id removal as well when it
            // stores the egg.
            return addEgg(egg);
        }
        return addEgg(egg); // not an occupied row, so just append.
    }

    /** The grid shape for the current entry count. */
    public SpawnerGridLayout.Grid grid() {
        return SpawnerGridLayout.of(entryCount());
    }

    /**
     * The roulette's grid cells in row order: an egg cell per spawn egg, an empty cell per icon-less
     * entry, so a cell index IS a row index.
     */
    public List<ItemStack> gridIcons() {
        List<ItemStack> icons = new ArrayList<>(config.get(EGGS));
        for (int i = 0; i < config.get(ENTITY_IDS).size(); i++) {
            icons.add(ItemStack.EMPTY);
        }
        return icons;
    }

    /** The current roulette: egg entries first, then entity-id entries. */
    private List<SpawnEntry> entries() {
        List<SpawnEntry> entries = new ArrayList<>();
        for (ItemStack egg : config.get(EGGS)) {
            // Stacks that aren't spawn eggs and ids missing from the registry are left out, so the
            // pool can be shorter than entryCount().
            if (egg.getItem() instanceof SpawnEggItem spawnEgg) {
                entries.add(SpawnEntry.ofEgg(spawnEgg.getType(egg), egg));
            }
        }
        for (ResourceLocation id : config.get(ENTITY_IDS)) {
            BuiltInRegistries.ENTITY_TYPE.getOptional(id).ifPresent(type -> entries.add(SpawnEntry.ofType(type)));
        }
        return entries;
    }

    /**
     * Fires one activation: target blocks first, then the linked regions, each in mode order. Both share
     * one {@link ServerConfig#maxMobsPerActivation() cap}. Advances the cycle afterwards.
     */
    public void fire(ServerLevel level) {
        List<SpawnEntry> pool = entries();
        // With no usable entry nothing spawns and the cycle index does not advance.
        if (pool.isEmpty()) {
            return;
        }
        RandomSource random = level.getRandom();
        SpawnMode mode = config.get(SPAWN_MODE);
        // One budget for both phases; target blocks spend it first, and regions get only what is
        // left.
        int cap = ServerConfig.maxMobsPerActivation();
        int spawned = 0;
        int color = getLinkColor();

        // at each target block: the mode-ordered per-target roster, one spawn each.
        List<SpawnEntry> perTarget = SpawnPlan.plan(pool, mode, config.get(COUNT_PER_TARGET), cycleIndex, random, cap);
        for (BlockPos target : LevelRegions.targets(level, color)) {
            for (SpawnEntry entry : perTarget) {
                // Only leaves the inner loop; later targets each break at once.
                if (spawned >= cap) {
                    break;
                }
                if (spawnOne(level, entry, target)) {
                    // Failed spawns don't count, so the cap limits mobs that actually landed.
                    spawned++;
                }
            }
        }

        // scattered across the linked regions: each pick re-rolls the region too.
        List<MarkerRegion> regions = LevelRegions.regions(level, color);
        if (!regions.isEmpty()) {
            List<SpawnEntry> inRegion =
                SpawnPlan.plan(pool, mode, config.get(COUNT_IN_REGION), cycleIndex, random, cap - spawned);
            for (SpawnEntry entry : inRegion) {
                if (spawned >= cap) {
                    break;
                }
                // The region is re-picked for every entry, so scatter spawns spread across regions
                // by size.
                BlockPos scatter = findScatterPosition(level, pickRegion(regions, random), random);
                if (scatter != null && spawnOne(level, entry, scatter)) {
                    spawned++;
                }
            }
        }

        // Advances once per activation with a non-empty pool, even when nothing spawned.
        cycleIndex++;
        setChanged();
    }

    /** Spawns one entry at {@code pos} with the configured {@link AiOverride}; true if it landed. */
    private boolean spawnOne(ServerLevel level, SpawnEntry entry, BlockPos pos) {
        // Both offset flags false: the mob is placed at pos itself, with no Y adjustment.
        Entity spawned = entry.type().spawn(level, entry.egg(), null, pos, MobSpawnType.SPAWN_EGG, false, false);
        if (spawned == null) {
            return false;
        }
        AiOverride override = config.get(AI_OVERRIDE);
        // The override is also stored on the mob as an attachment.
        if (override != AiOverride.DEFAULT && spawned instanceof Mob mob) {
            mob.setData(ModAttachments.AI_OVERRIDE.get(), override);
            MobAi.apply(mob, override, config.get(PRESERVE_NATURAL_ALIGNMENT));
        }
        int healthPct = config.get(HEALTH_OVERRIDE);
        if (healthPct < 100 && spawned instanceof LivingEntity living) {
            // Percent of the mob's own natural max, at least 1.
            living.setHealth(Math.max(1f, Math.round(living.getMaxHealth() * healthPct / 100f)));
        }
        return true;
    }

    /** Region pick for scatter spawns: random over all linked regions, weighted by block count. */
    private static MarkerRegion pickRegion(List<MarkerRegion> regions, RandomSource random) {
        // A single region needs no roll.
        if (regions.size() == 1) {
            return regions.get(0);
        }
        long total = 0L;
        for (MarkerRegion region : regions) {
            total += region.blockCount();
        }
        // floorMod keeps the roll non-negative for any random long.
        long roll = Math.floorMod(random.nextLong(), total);
        for (MarkerRegion region : regions) {
            roll -= region.blockCount();
            if (roll < 0) {
                return region;
            }
        }
        return regions.get(regions.size() - 1);
    }

    /** Random spot with head room — air, air, solid floor — or null after bounded retries. */
    @Nullable
    private static BlockPos findScatterPosition(ServerLevel level, MarkerRegion region, RandomSource random) {
        BlockPos min = region.min();
        BlockPos max = region.max();
        for (int attempt = 0; attempt < SCATTER_ATTEMPTS; attempt++) {
            // The +1 makes max inclusive on each axis; nextInt needs min no greater than max.
            BlockPos candidate = new BlockPos(
                min.getX() + random.nextInt(max.getX() - min.getX() + 1),
                min.getY() + random.nextInt(max.getY() - min.getY() + 1),
                min.getZ() + random.nextInt(max.getZ() - min.getZ() + 1));
            BlockPos below = candidate.below();
            // Both the candidate and the block above must be air, and the block below must render
            // solid.
            if (level.getBlockState(candidate).isAir()
                && level.getBlockState(candidate.above()).isAir()
                && level.getBlockState(below).isSolidRender(level, below)) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(KEY_CONFIG, config.save(registries));
        tag.putInt(KEY_CYCLE, cycleIndex);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        config.load(registries, tag.getCompound(KEY_CONFIG));
        // A missing key reads as 0, restarting the cycle.
        cycleIndex = tag.getInt(KEY_CYCLE);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The update packet carries getUpdateTag, so clients receive the full config and can draw
        // the grid.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Same data as a save minus metadata, including the config and the cycle index.
        return saveWithoutMetadata(registries);
    }
}
