// Stand-in for NeoForge's MultiPartBlockStateBuilder: a "multipart" block state, parts applied when their conditions hold.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.world.level.block.state.properties.Property;

public final class MultiPartBlockStateBuilder implements IGeneratedBlockState {
    private final JsonArray parts = new JsonArray();

    public ConfiguredModel.Builder<PartBuilder> part() {
        return new ConfiguredModel.Builder<>(PartBuilder::new);
    }

    @Override
    public JsonObject toJson() {
        JsonObject main = new JsonObject();
        main.add("multipart", parts);
        return main;
    }

    @SafeVarargs
    private static <T extends Comparable<T>> void condition(JsonObject when, Property<T> prop, T... values) {
        // Each call writes one key per property, so naming a property twice silently replaces its
        // earlier values; NeoForge's builder throws on a repeated property and on one the block
        // lacks, which this builder, having no block, never checks.
        when.addProperty(prop.getName(), Stream.of(values).map(prop::getName).collect(Collectors.joining("|")));
    }

    public class PartBuilder {
        private final JsonObject part = new JsonObject();
        private final JsonObject when = new JsonObject();
        private final JsonArray nestedConditionGroups = new JsonArray();
        private boolean useOr;

        PartBuilder(ConfiguredModel[] models) {
            part.add("apply", ConfiguredModel.toJson(models));
            parts.add(part);
        }

        public PartBuilder useOr() {
            this.useOr = true;
            return this;
        }

        @SafeVarargs
        public final <T extends Comparable<T>> PartBuilder condition(Property<T> prop, T... values) {
            MultiPartBlockStateBuilder.condition(when, prop, values);
            return this;
        }

        public ConditionGroup nestedGroup() {
            return new ConditionGroup();
        }

        public MultiPartBlockStateBuilder end() {
            if (!nestedConditionGroups.isEmpty()) {
                when.add(useOr ? "OR" : "AND", nestedConditionGroups);
            }
            if (!when.isEmpty()) {
                part.add("when", when);
            }
            return MultiPartBlockStateBuilder.this;
        }

        public class ConditionGroup {
            private final JsonObject conditions = new JsonObject();

            ConditionGroup() {
                nestedConditionGroups.add(conditions);
            }

            @SafeVarargs
            public final <T extends Comparable<T>> ConditionGroup condition(Property<T> prop, T... values) {
                MultiPartBlockStateBuilder.condition(conditions, prop, values);
                return this;
            }

            public PartBuilder end() {
                return PartBuilder.this;
            }
        }
    }
}
