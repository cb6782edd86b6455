// Stand-in for Minecraft's DataComponents: the vanilla component types, registered under minecraft:.
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.function.UnaryOperator;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

public class DataComponents {
    // A component stored as its JSON text, like the game's flat component codec.
    private static final Codec<Component> FLAT_COMPONENT = Codec.STRING.xmap(
            json -> Component.Serializer.fromJson(json, (HolderLookup.Provider) null),
            component -> Component.Serializer.toJson(component, (HolderLookup.Provider) null));

    private static final Codec<Integer> STACK_SIZE = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Integer input, DynamicOps<T> ops, T prefix) {
            return Codec.INT.encode(input, ops, prefix);
        }

        @Override
        public <T> DataResult<Pair<Integer, T>> decode(DynamicOps<T> ops, T input) {
            return Codec.INT.decode(ops, input).flatMap(pair -> pair.getFirst() >= 1 && pair.getFirst() <= 99
                    ? DataResult.success(pair)
                    : DataResult.error(() -> "Max stack size out of range [1-99]: " + pair.getFirst()));
        }
    };

    public static final DataComponentType<CustomData> CUSTOM_DATA =
            register("custom_data", builder -> builder.persistent(CustomData.CODEC));
    public static final DataComponentType<Integer> MAX_STACK_SIZE =
            register("max_stack_size", builder -> builder.persistent(STACK_SIZE).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Component> CUSTOM_NAME =
            register("custom_name", builder -> builder.persistent(FLAT_COMPONENT).cacheEncoding());
    public static final DataComponentType<Component> ITEM_NAME =
            register("item_name", builder -> builder.persistent(FLAT_COMPONENT).cacheEncoding());
    public static final DataComponentType<CustomData> ENTITY_DATA =
            register("entity_data", builder -> builder.persistent(CustomData.CODEC));
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA =
            register("block_entity_data", builder -> builder.persistent(CustomData.CODEC));

    /**
     * Only max_stack_size 64 is set here, unlike the game, whose map also gives every item default
     * lore, enchantments, repair cost, attribute modifiers and rarity.
     */
    public static final DataComponentMap COMMON_ITEM_COMPONENTS = DataComponentMap.builder()
            .set(MAX_STACK_SIZE, 64)
            .build();

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                builder.apply(DataComponentType.builder()).build());
    }
}
