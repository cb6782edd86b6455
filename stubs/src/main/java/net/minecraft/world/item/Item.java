// Stand-in for Minecraft's Item: an item kind with its default components and use hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final int ABSOLUTE_MAX_STACK_SIZE = 99;

    private final DataComponentMap components;
    private final FeatureFlagSet requiredFeatures;
    @Nullable
    private String descriptionId;

    public Item(Item.Properties properties) {
        this.components = properties.buildAndValidateComponents();
        this.requiredFeatures = properties.requiredFeatures;
    }

    public DataComponentMap components() {
        return components;
    }

    public FeatureFlagSet requiredFeatures() {
        return requiredFeatures;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // This stub always passes. Minecraft starts eating when the stack has a food component and
        // the player can eat, and fails when they cannot.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents,
            TooltipFlag tooltipFlag) {
    }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = key == null ? "item.unregistered"
                    : "item." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId() {
        return getOrCreateDescriptionId();
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? super.toString() : key.getPath();
    }

    public static class Properties {
        private DataComponentMap.Builder components;
        FeatureFlagSet requiredFeatures = FeatureFlags.VANILLA_SET;

        public Properties stacksTo(int maxStackSize) {
            return component(DataComponents.MAX_STACK_SIZE, maxStackSize);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            if (components == null) {
                components = DataComponentMap.builder().addAll(DataComponents.COMMON_ITEM_COMPONENTS);
            }
            components.set(type, value);
            return this;
        }

        DataComponentMap buildAndValidateComponents() {
            DataComponentMap map = components == null ? DataComponents.COMMON_ITEM_COMPONENTS : components.build();
            // Minecraft also rejects an item that has durability and a max stack size above 1.
            // This stub does not.
            int max = map.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
            if (max < 1 || max > ABSOLUTE_MAX_STACK_SIZE) {
                throw new IllegalStateException("Max stack size must be in range [1, 99], was " + max);
            }
            return map;
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };

        static TooltipContext of(HolderLookup.Provider registries) {
            // The registries argument is dropped here. In Minecraft the returned context hands it
            // back from registries().
            return new TooltipContext() {
            };
        }

        static TooltipContext of(@Nullable Level level) {
            return level == null ? EMPTY : of(level.registryAccess());
        }
    }
}
