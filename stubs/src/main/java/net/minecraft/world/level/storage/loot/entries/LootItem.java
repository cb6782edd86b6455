// Stand-in for Minecraft's LootItem: the "minecraft:item" entry, one stack of an item.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public class LootItem extends LootPoolSingletonContainer {
    LootItem(JsonObject json) {
        super(json);
    }

    /**
     * Stores the item's registry name as text, where Minecraft's entry keeps the item itself.
     */
    public static LootPoolSingletonContainer.Builder<?> lootTableItem(ItemLike item) {
        return new Builder(BuiltInRegistries.ITEM.getKey(item.asItem()).toString());
    }

    private static class Builder extends LootPoolSingletonContainer.Builder<Builder> {
        private final String name;

        Builder(String name) {
            this.name = name;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LootPoolEntryContainer build() {
            JsonObject json = new JsonObject();
            json.addProperty("type", "minecraft:item");
            if (!functions.isEmpty()) {
                json.add("functions", functions);
            }
            json.addProperty("name", name);
            return new LootItem(json);
        }
    }
}
