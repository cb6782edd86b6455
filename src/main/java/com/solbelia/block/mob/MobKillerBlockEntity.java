package com.solbelia.block.mob;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.config.Configurable;
import com.solbelia.core.config.ConfigField;
import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;
import com.solbelia.core.link.MarkerRegion;
import com.solbelia.core.mob.EntityFilter;
import com.solbelia.core.mob.FilterMode;
import com.solbelia.link.LevelRegions;
import com.solbelia.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The Mob Killer: on activation it removes every {@link Mob} its entity filter admits from the
 * cells of the {@code MobTargetBlock}s and the marker regions linked to its colour. Other living
 * entities, such as armour stands, are never touched.
 */
public class MobKillerBlockEntity extends LinkedBlockEntity implements Configurable {

    /** Maximum number of entity types in the filter. */
    public static final int MAX_FILTER_ENTRIES = 32;

    /** Blacklist (the default) kills every type not listed; whitelist only the listed ones. */
    public static final ConfigField<FilterMode> FILTER_MODE =
        ConfigField.enumCycle("killer_filter_mode", FilterMode.class);
    /** The listed entity types, by id, so that types without a spawn egg can be listed too. */
    public static final ConfigField<List<ResourceLocation>> ENTITY_FILTER =
        ConfigField.idList("killer_entity_filter", MAX_FILTER_ENTRIES);
    /** On: mobs vanish without dropping loot or experience. Off: they die and drop as usual. */
    public static final ConfigField<Boolean> CLEAN_UP_DROPS = ConfigField.toggle("killer_clean_up_drops");

    public static final ConfigSchema SCHEMA = ConfigSchema.of(FILTER_MODE, ENTITY_FILTER, CLEAN_UP_DROPS);

    private static final String KEY_CONFIG = "Config";

    private final ConfigValues config = new ConfigValues(SCHEMA);

    public MobKillerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MOB_KILLER.get(), pos, state);
    }

    @Override
    public ConfigSchema configSchema() {
        return SCHEMA;
    }

    @Override
    public ConfigValues config() {
        return config;
    }

    /** Appends an entity type to the filter; false if it is already listed or the filter is full. */
    public boolean addFilterEntry(ResourceLocation id) {
        List<ResourceLocation> ids = new ArrayList<>(config.get(ENTITY_FILTER));
        if (ids.contains(id) || ids.size() >= MAX_FILTER_ENTRIES) {
            return false;
        }
        ids.add(id);
        config.set(ENTITY_FILTER, ids);
        setChanged();
        // The settings screen shows the client's copy, so the new entry is sent at once.
        syncToClients();
        return true;
    }

    /** Removes the admitted mobs at every linked target cell and inside every linked region. */
    public void fire(ServerLevel level) {
        EntityFilter filter = new EntityFilter(config.get(FILTER_MODE), Set.copyOf(config.get(ENTITY_FILTER)));
        List<AABB> areas = new ArrayList<>();
        for (BlockPos target : LevelRegions.targets(level, getLinkColor())) {
            areas.add(new AABB(target));
        }
        for (MarkerRegion region : LevelRegions.regions(level, getLinkColor())) {
            areas.add(region.toAabb());
        }
        boolean cleanUp = config.get(CLEAN_UP_DROPS);
        for (AABB area : areas) {
            // A mob already removed through an overlapping area is no longer found here.
            for (Mob mob : level.getEntitiesOfClass(Mob.class, area, m -> filter.admits(EntityType.getKey(m.getType())))) {
                if (!cleanUp) {
                    // Dies as if killed, dropping its loot.
                    mob.kill();
                }
                // Removed at once, so no corpse lingers through the death animation.
                mob.discard();
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(KEY_CONFIG, config.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        config.load(registries, tag.getCompound(KEY_CONFIG));
    }
}
