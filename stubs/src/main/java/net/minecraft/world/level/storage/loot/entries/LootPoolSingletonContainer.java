// Stand-in for Minecraft's LootPoolSingletonContainer: an entry of one stack, with the functions run on it.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected LootPoolSingletonContainer(JsonObject json) {
        super(json);
    }

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected final JsonArray functions = new JsonArray();

        public T apply(LootItemFunction.Builder function) {
            functions.add(function.build().toJson());
            return getThis();
        }
    }
}
