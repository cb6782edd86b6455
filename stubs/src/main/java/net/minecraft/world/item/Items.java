// Stand-in for Minecraft's Items: the vanilla items the host and the mod name, plus a block item per vanilla block.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = registerAir();
    public static final Item DIAMOND = registerItem("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = registerItem("emerald", new Item(new Item.Properties()));
    public static final Item EGG = registerItem("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item CHICKEN_SPAWN_EGG = registerItem("chicken_spawn_egg", egg(EntityType.CHICKEN));
    public static final Item COW_SPAWN_EGG = registerItem("cow_spawn_egg", egg(EntityType.COW));
    public static final Item CREEPER_SPAWN_EGG = registerItem("creeper_spawn_egg", egg(EntityType.CREEPER));
    public static final Item SKELETON_SPAWN_EGG = registerItem("skeleton_spawn_egg", egg(EntityType.SKELETON));
    public static final Item ZOMBIE_SPAWN_EGG = registerItem("zombie_spawn_egg", egg(EntityType.ZOMBIE));

    static {
        registerVanillaBlockItems();
    }

    // Nothing here reads an egg's colours, so every egg is plain white.
    private static Item egg(EntityType<? extends Mob> type) {
        return new SpawnEggItem(type, 0xFFFFFF, 0xFFFFFF, new Item.Properties());
    }

    private static Item registerAir() {
        Item air = registerItem("air", new Item(new Item.Properties()));
        Item.BY_BLOCK.put(Blocks.AIR, air);
        return air;
    }

    // Stand-in for the game's long list of block items: every vanilla block (but air) gets a plain
    // BlockItem under its own id; redstone wire's item is "redstone" as in the game.
    private static void registerVanillaBlockItems() {
        List<Block> blocks = new ArrayList<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            blocks.add(block);
        }
        for (Block block : blocks) {
            ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);
            if (block == Blocks.AIR || key == null || !key.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                    || Item.BY_BLOCK.containsKey(block)) {
                continue;
            }
            String id = block == Blocks.REDSTONE_WIRE ? "redstone" : key.getPath();
            registerItem(id, new BlockItem(block, new Item.Properties()));
        }
    }

    public static Item registerItem(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
