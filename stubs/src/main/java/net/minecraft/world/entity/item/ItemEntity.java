// Stand-in for Minecraft's ItemEntity: an item stack lying in the world (it neither falls, expires nor is picked up).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double deltaX, double deltaY, double deltaZ) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(deltaX, deltaY, deltaZ);
        setItem(stack);
    }

    @Override
    public void tick() {
        super.tick();
        // A delay of 32767, Minecraft's never-pick-up value, counts down here too, which it does
        // not in Minecraft.
        if (pickupDelay > 0) pickupDelay--;
        if (item.isEmpty() && !isRemoved()) discard();
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setDefaultPickUpDelay() {
        // Minecraft's default is 10 ticks.
        pickupDelay = 20;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only the pickup delay and the item are written, while Minecraft also stores Health, Age,
        // Owner and Thrower.
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (!item.isEmpty()) tag.put("Item", item.save(registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("PickupDelay")) pickupDelay = tag.getShort("PickupDelay");
        item = tag.contains("Item", Tag.TAG_COMPOUND)
                ? ItemStack.parse(registryAccess(), tag.getCompound("Item")).orElse(ItemStack.EMPTY)
                : ItemStack.EMPTY;
        if (item.isEmpty()) discard();
    }
}
