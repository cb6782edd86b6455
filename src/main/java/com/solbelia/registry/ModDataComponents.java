package com.solbelia.registry;

import com.solbelia.core.color.Palette;
import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's item data components. Each one is saved with the stack and synced to clients.
 */
public final class ModDataComponents {

    /** Declared first, because the fields below register through it. */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "minigames_rewired");

    /** The link colour (0xRRGGBB) a block item carries to and from its block entity; also the paintbrush colour. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> LINK_COLOR =
            component("link_color", Codec.INT, ByteBufCodecs.INT);

    /** The palette loaded into a paintbrush. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Palette>> PALETTE =
            component("palette", Palette.CODEC, Palette.STREAM_CODEC);

    /** The paintbrush's position in its palette. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> PALETTE_INDEX =
            component("palette_index", Codec.INT, ByteBufCodecs.VAR_INT);

    /** The kind of block whose settings the configuration tool holds. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> CONFIG_SOURCE =
            component("config_source", Codec.STRING, ByteBufCodecs.STRING_UTF8);

    /** The settings the configuration tool holds. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CompoundTag>> CONFIG_DATA =
            component("config_data", CompoundTag.CODEC, ByteBufCodecs.COMPOUND_TAG);

    private ModDataComponents() {
    }

    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> component(
            String name, Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        return DATA_COMPONENTS.register(name,
                () -> DataComponentType.<T>builder().persistent(codec).networkSynchronized(streamCodec).build());
    }

    /** Registers the component types onto the mod bus. */
    public static void register(IEventBus modBus) {
        DATA_COMPONENTS.register(modBus);
    }
}
