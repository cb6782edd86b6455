package com.solbelia.block.reward;

import com.solbelia.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The prize dispenser's menu in the shulker-box layout: the 27 stock slots first, then the
 * player's inventory and hotbar. The synced data carries each slot's weight and the random-mode
 * flag.
 */
public class PrizeDispenserMenu extends AbstractContainerMenu {

    /** The stock slots come first, so menu indices below this are stock and the rest inventory. */
    private static final int STOCK = PrizeDispenserBlockEntity.SLOT_COUNT;

    private final Container container;
    private final ContainerData data;

    /** Client side: an empty stock and zeroed data, filled in by the server's sync. */
    public PrizeDispenserMenu(final int containerId, final Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(STOCK), new SimpleContainerData(PrizeDispenserBlockEntity.DATA_COUNT));
    }

    /** Server side: the dispenser's own stock and data, which the menu syncs to the client. */
    public PrizeDispenserMenu(final int containerId, final Inventory inventory, final Container container,
                              final ContainerData data) {
        super(ModMenus.PRIZE_DISPENSER.get(), containerId);
        checkContainerSize(container, STOCK);
        checkContainerDataCount(data, PrizeDispenserBlockEntity.DATA_COUNT);
        this.container = container;
        this.data = data;
        container.startOpen(inventory.player);

        // The same pixel layout as a shulker box, so the screen can use its background.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(container, column + row * 9, 8 + column * 18, 18 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }
        addDataSlots(data);
    }

    /** Whether the dispenser draws one weighted prize per player. */
    public boolean randomMode() {
        return data.get(PrizeDispenserBlockEntity.DATA_RANDOM) != 0;
    }

    /** The weight of stock slot {@code slot}. */
    public int weight(final int slot) {
        return data.get(slot);
    }

    /** Adds {@code delta} to a stock slot's weight; the dispenser clamps it and ignores other slots. */
    public void adjustWeight(final int slot, final int delta) {
        // Setting a data slot on the server writes through to the block entity.
        data.set(slot, data.get(slot) + delta);
    }

    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        final Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        final ItemStack stack = slot.getItem();
        final ItemStack moved = stack.copy();
        // Stock goes to the inventory, inventory goes to the stock.
        final boolean fromStock = index < STOCK;
        if (!moveItemStackTo(stack, fromStock ? STOCK : 0, fromStock ? slots.size() : STOCK, fromStock)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return moved;
    }

    @Override
    public boolean stillValid(final Player player) {
        return container.stillValid(player);
    }

    @Override
    public void removed(final Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
