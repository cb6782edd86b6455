// Stand-in for Minecraft's LootTable: kept in its JSON form, as generated and as read back, and rolled straight from it.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());
    private final JsonObject json;

    public LootTable(JsonObject json) {
        this.json = json;
    }

    public static Builder lootTable() {
        return new Builder();
    }

    public JsonObject toJson() {
        return json;
    }

    // The types known here: constant rolls, "minecraft:item" entries, "minecraft:survives_explosion" (no
    // explosions here, so it holds) and "minecraft:copy_components" from the block entity.
    public void getRandomItems(LootParams params, Consumer<ItemStack> output) {
        for (JsonElement pool : array(json, "pools")) {
            List<JsonObject> entries = new ArrayList<>();
            array(pool.getAsJsonObject(), "entries").forEach(entry -> entries.add(known(entry, "type", "minecraft:item")));
            conditionsHold(pool.getAsJsonObject());
            // The roll count is only Math.round of the stored rolls number, with bonus_rolls and
            // luck ignored, while Minecraft adds bonus rolls scaled by luck.
            for (int roll = Math.round(pool.getAsJsonObject().get("rolls").getAsFloat()); roll > 0 && !entries.isEmpty(); roll--) {
                // Each roll picks an entry uniformly from the level's random source, while
                // Minecraft weighs entries by their weight and draws from the named
                // random_sequence when one is set.
                JsonObject entry = entries.get(params.getLevel().getRandom().nextInt(entries.size()));
                conditionsHold(entry);
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
                BlockEntity blockEntity = params.getParamOrNull(LootContextParams.BLOCK_ENTITY);
                for (JsonElement function : array(entry, "functions")) {
                    JsonArray include = known(function, "function", "minecraft:copy_components").getAsJsonArray("include");
                    if (blockEntity != null) {
                        include.forEach(id -> copy(BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(id.getAsString())),
                                blockEntity.collectComponents(), stack));
                    }
                }
                output.accept(stack);
            }
        }
    }

    private static void conditionsHold(JsonObject json) {
        array(json, "conditions").forEach(condition -> known(condition, "condition", "minecraft:survives_explosion"));
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject known(JsonElement json, String key, String type) {
        if (!json.getAsJsonObject().get(key).getAsString().equals(type)) {
            // Any other type throws IllegalArgumentException in this stub, where Minecraft would
            // run it.
            throw new IllegalArgumentException("Unknown loot " + key + " " + json);
        }
        return json.getAsJsonObject();
    }

    private static <T> void copy(DataComponentType<T> type, DataComponentMap from, ItemStack to) {
        if (from.get(type) != null) {
            to.set(type, from.get(type));
        }
    }

    public static class Builder {
        private final JsonArray pools = new JsonArray();
        private LootContextParamSet paramSet = LootContextParamSets.ALL_PARAMS;
        private ResourceLocation randomSequence;

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build().toJson());
            return this;
        }

        public Builder setParamSet(LootContextParamSet paramSet) {
            this.paramSet = paramSet;
            return this;
        }

        public Builder setRandomSequence(ResourceLocation randomSequence) {
            this.randomSequence = randomSequence;
            return this;
        }

        public LootTable build() {
            JsonObject json = new JsonObject();
            json.addProperty("type", LootContextParamSets.getKey(paramSet).toString());
            json.add("pools", pools);
            if (randomSequence != null) {
                json.addProperty("random_sequence", randomSequence.toString());
            }
            return new LootTable(json);
        }
    }
}
