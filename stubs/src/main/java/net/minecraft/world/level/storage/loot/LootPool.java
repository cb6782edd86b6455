// Stand-in for Minecraft's LootPool: its rolls, entries and conditions, in JSON form.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/**
 * Holds only the JSON that a pool encodes to. Unlike Minecraft's LootPool, it can't be rolled, and
 * its builder has no bonus-roll or function setters.
 */
public class LootPool {
    private final JsonObject json;

    LootPool(JsonObject json) {
        this.json = json;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public JsonObject toJson() {
        return json;
    }

    public static class Builder {
        private final JsonArray entries = new JsonArray();
        private final JsonArray conditions = new JsonArray();
        private NumberProvider rolls = ConstantValue.exactly(1.0F);

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build().toJson());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build().toJson());
            return this;
        }

        public LootPool build() {
            JsonObject json = new JsonObject();
            json.add("bonus_rolls", ConstantValue.exactly(0.0F).toJson());
            if (!conditions.isEmpty()) {
                json.add("conditions", conditions);
            }
            json.add("entries", entries);
            json.add("rolls", rolls.toJson());
            return new LootPool(json);
        }
    }
}
