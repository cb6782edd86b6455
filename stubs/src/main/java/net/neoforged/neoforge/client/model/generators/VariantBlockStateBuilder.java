// Stand-in for NeoForge's VariantBlockStateBuilder: a "variants" block state, one entry per combination of the named properties.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class VariantBlockStateBuilder implements IGeneratedBlockState {
    private final Block owner;
    private final JsonObject variants = new JsonObject();

    VariantBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper) {
        return forAllStatesExcept(mapper);
    }

    public VariantBlockStateBuilder forAllStatesExcept(Function<BlockState, ConfiguredModel[]> mapper, Property<?>... ignored) {
        List<Property<?>> ignoredList = List.of(ignored);
        for (BlockState state : owner.getStateDefinition().getPossibleStates()) {
            String key = state.getValues().entrySet().stream().filter(e -> !ignoredList.contains(e.getKey()))
                    .sorted(Comparator.comparing(e -> e.getKey().getName()))
                    .map(e -> e.getKey().getName() + "=" + name(e.getKey(), e.getValue()))
                    .collect(Collectors.joining(","));
            // A key met again keeps its first models, whether it repeats because of ignored
            // properties or from an earlier call; NeoForge's builder also skips the first kind but
            // throws when states overlap ones already set.
            if (!variants.has(key)) {
                variants.add(key, ConfiguredModel.toJson(mapper.apply(state)));
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    @Override
    public JsonObject toJson() {
        JsonObject main = new JsonObject();
        main.add("variants", variants);
        return main;
    }
}
