// Stand-in for Minecraft's LootItemFunction: a change to a rolled stack, in JSON form (LootTable runs it).
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

public interface LootItemFunction {
    JsonObject toJson();

    interface Builder {
        LootItemFunction build();
    }
}
