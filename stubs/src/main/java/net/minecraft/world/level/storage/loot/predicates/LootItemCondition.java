// Stand-in for Minecraft's LootItemCondition: a check on a loot roll, in JSON form (LootTable runs it).
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

public interface LootItemCondition {
    JsonObject toJson();

    interface Builder {
        LootItemCondition build();
    }
}
