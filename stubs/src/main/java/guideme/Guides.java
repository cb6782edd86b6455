// Stand-in for GuideME's Guides: the item that opens a mod's guide book (no guide screen here).
package guideme;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.CustomData;

public final class Guides {
    private static Item guideItem;

    private Guides() {
    }

    /** A guide item naming the guide it opens. */
    public static ItemStack createGuideItem(ResourceLocation guideId) {
        if (guideItem == null) {
            guideItem = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("guideme", "guide"),
                    new Item(new Item.Properties().stacksTo(1)));
        }
        CompoundTag tag = new CompoundTag();
        tag.putString("guideme:guide_id", guideId.toString());
        ItemStack stack = new ItemStack(guideItem);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }
}
