// Stand-in for Minecraft's LootPoolEntryContainer: a pool entry, in JSON form.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonObject;

public abstract class LootPoolEntryContainer {
    private final JsonObject json;

    protected LootPoolEntryContainer(JsonObject json) {
        this.json = json;
    }

    public JsonObject toJson() {
        return json;
    }

    /**
     * Unlike Minecraft's entry builder, this one takes no conditions.
     */
    public abstract static class Builder<T extends Builder<T>> {
        protected abstract T getThis();

        public abstract LootPoolEntryContainer build();
    }
}
