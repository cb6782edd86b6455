// Stand-in for Minecraft's ItemStack: an item, a count and its data components; saved to and parsed from NBT.
package net.minecraft.world.item;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class ItemStack {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    private int count;
    @Nullable
    private final Item item;
    private final PatchedDataComponentMap components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new PatchedDataComponentMap(item.asItem().components()));
    }

    private ItemStack(Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    private ItemStack(@Nullable Void unused) {
        this.item = null;
        this.count = 0;
        this.components = new PatchedDataComponentMap(DataComponentMap.EMPTY);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void limitSize(int maxSize) {
        if (!isEmpty() && getCount() > maxSize) {
            setCount(maxSize);
        }
    }

    public void grow(int increment) {
        setCount(getCount() + increment);
    }

    public void shrink(int decrement) {
        grow(-decrement);
    }

    public void consume(int amount, @Nullable LivingEntity entity) {
        if (entity == null || !entity.hasInfiniteMaterials()) {
            shrink(amount);
        }
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        // Minecraft also treats a damaged damageable stack as not stackable. This stub looks only
        // at the max stack size.
        return getMaxStackSize() > 1;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        return new ItemStack(item, count, components.copy());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    // Components

    public DataComponentMap getComponents() {
        return isEmpty() ? DataComponentMap.EMPTY : components;
    }

    public DataComponentMap getPrototype() {
        return isEmpty() ? DataComponentMap.EMPTY : getItem().components();
    }

    public DataComponentPatch getComponentsPatch() {
        return isEmpty() ? DataComponentPatch.EMPTY : components.asPatch();
    }

    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return getComponents().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        return getComponents().getOrDefault(type, defaultValue);
    }

    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return components.set(type, value);
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        return components.remove(type);
    }

    public void applyComponents(DataComponentPatch patch) {
        components.applyPatch(patch);
    }

    // Comparison

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) {
            return true;
        }
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        if (a.isEmpty() && b.isEmpty()) {
            return true;
        }
        return Objects.equals(a.components, b.components);
    }

    // Names and use

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) {
            return custom;
        }
        Component itemName = get(DataComponents.ITEM_NAME);
        return itemName != null ? itemName : getItem().getName(this);
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Minecraft styles this name with the rarity colour, in italics when custom-named, and
        // adds further lines such as enchantments and, for advanced tooltips, the item id. This
        // stub ignores the player and flag.
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    public InteractionResult useOn(UseOnContext context) {
        // Minecraft returns PASS first when a player who may not build uses a stack that is not
        // allowed on that block, and it counts the use in the player's stats. This stub only
        // delegates.
        return getItem().useOn(context);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    // NBT: {id, count, components: {"ns:type": value, "!ns:removed": {}}}

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        if (isEmpty()) {
            throw new IllegalStateException("an empty stack is never saved");
        }
        // The registries argument is unused here, and components are encoded with plain NbtOps.
        // Minecraft encodes with registry-aware ops and throws when encoding fails, rather than
        // logging and dropping the component as savePatch does.
        CompoundTag tag = prefix instanceof CompoundTag compound ? compound : new CompoundTag();
        tag.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(getItem())));
        tag.putInt("count", getCount());
        CompoundTag patch = savePatch(getComponentsPatch());
        if (!patch.isEmpty()) {
            tag.put("components", patch);
        }
        return tag;
    }

    public Tag save(HolderLookup.Provider registries) {
        return save(registries, new CompoundTag());
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // Minecraft decodes with a registry-aware context built from registries. This stub ignores
        // that argument.
        DataResult<ItemStack> result = read(tag);
        return result.resultOrPartial(error -> LOGGER.error("A saved item was left out: {}", error));
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @SuppressWarnings("unchecked")
    private static CompoundTag savePatch(DataComponentPatch patch) {
        CompoundTag out = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.entrySet()) {
            DataComponentType<Object> type = (DataComponentType<Object>) entry.getKey();
            ResourceLocation key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (key == null || type.isTransient()) {
                continue;
            }
            if (entry.getValue().isEmpty()) {
                out.put("!" + key, new CompoundTag());
                continue;
            }
            type.codecOrThrow().encodeStart(NbtOps.INSTANCE, entry.getValue().get())
                    .resultOrPartial(error -> LOGGER.error("Failed to encode component {}: {}", key, error))
                    .ifPresent(value -> out.put(key.toString(), value));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static DataResult<ItemStack> read(Tag tag) {
        if (!(tag instanceof CompoundTag compound)) {
            return DataResult.error(() -> "Not a compound: " + tag);
        }
        ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
        Optional<Item> item = id == null ? Optional.empty() : BuiltInRegistries.ITEM.getOptional(id);
        if (item.isEmpty() || item.get() == Items.AIR) {
            return DataResult.error(() -> "Unknown item id: " + compound.getString("id"));
        }
        int count = compound.contains("count", Tag.TAG_ANY_NUMERIC) ? compound.getInt("count") : 1;
        if (count <= 0 || count > Item.ABSOLUTE_MAX_STACK_SIZE) {
            return DataResult.error(() -> "Item count out of range: " + count);
        }
        ItemStack stack = new ItemStack(item.get(), count);
        CompoundTag patch = compound.getCompound("components");
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        for (String name : patch.getAllKeys()) {
            boolean removed = name.startsWith("!");
            ResourceLocation key = ResourceLocation.tryParse(removed ? name.substring(1) : name);
            Optional<DataComponentType<?>> found = key == null ? Optional.empty()
                    : BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(key);
            if (found.isEmpty()) {
                return DataResult.error(() -> "Unknown data component: " + name);
            }
            DataComponentType<Object> type = (DataComponentType<Object>) found.get();
            if (removed) {
                builder.remove(type);
                continue;
            }
            DataResult<Object> value = type.codecOrThrow().parse(NbtOps.INSTANCE, patch.get(name));
            Optional<Object> parsed = value.result();
            if (parsed.isEmpty()) {
                return DataResult.error(() -> "Bad value for component " + name + ": " + patch.get(name));
            }
            builder.set(type, parsed.get());
        }
        stack.applyComponents(builder.build());
        return DataResult.success(stack);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
