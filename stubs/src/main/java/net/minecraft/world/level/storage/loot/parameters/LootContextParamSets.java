// Stand-in for Minecraft's LootContextParamSets: the named parameter sets, the "type" of a loot table.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class LootContextParamSets {
    private static final Map<ResourceLocation, LootContextParamSet> REGISTRY = new LinkedHashMap<>();
    public static final LootContextParamSet ALL_PARAMS = register("generic");
    public static final LootContextParamSet BLOCK = register("block");

    private static LootContextParamSet register(String name) {
        LootContextParamSet set = new LootContextParamSet();
        REGISTRY.put(ResourceLocation.withDefaultNamespace(name), set);
        return set;
    }

    public static ResourceLocation getKey(LootContextParamSet set) {
        // A set that was never registered throws NoSuchElementException in this stub, while
        // Minecraft's getKey gives null.
        return REGISTRY.entrySet().stream().filter(e -> e.getValue() == set).findFirst().orElseThrow().getKey();
    }
}
