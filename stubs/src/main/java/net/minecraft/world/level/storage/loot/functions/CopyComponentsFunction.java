// Stand-in for Minecraft's CopyComponentsFunction: copies the listed components from the broken block's entity onto the stack.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

public class CopyComponentsFunction {
    /**
     * Ignores source: the built JSON always names the block entity, where Minecraft's function
     * keeps the given source.
     */
    public static Builder copyComponents(Source source) {
        return new Builder();
    }

    public static class Builder implements LootItemFunction.Builder {
        private final JsonArray include = new JsonArray();

        public Builder include(DataComponentType<?> type) {
            include.add(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
            return this;
        }

        @Override
        public LootItemFunction build() {
            JsonObject json = new JsonObject();
            json.addProperty("function", "minecraft:copy_components");
            json.add("include", include);
            json.addProperty("source", "block_entity");
            return () -> json;
        }
    }

    public enum Source {
        BLOCK_ENTITY
    }
}
