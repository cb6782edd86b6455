/*
 * Shows the prize dispenser container over the vanilla shulker box background. In random mode it
 * writes each slot's nonzero drop weight in small yellow text over the slot.
 * adjustableSlotUnderMouse reports which dispenser slot, if any, is under the cursor and can have
 * its weight changed, and it returns -1 outside random mode.
 */
package com.solbelia.client.screen;

import com.solbelia.block.reward.PrizeDispenserBlockEntity;
import com.solbelia.block.reward.PrizeDispenserMenu;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The prize dispenser: the vanilla shulker-box layout reused as a 27-slot
 * prize stock, with per-slot drop weights drawn in random mode.
 */
public class PrizeDispenserScreen extends AbstractContainerScreen<PrizeDispenserMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/gui/container/shulker_box.png");

    /**
     * Weights are drawn at half size and pushed forward in depth so the text lands over the slot
     * contents.
     */
    private static final float WEIGHT_SCALE = 0.5F;
    private static final int WEIGHT_COLOR = 0xFFFFFF55;
    private static final float WEIGHT_DEPTH = 200.0F;

    public PrizeDispenserScreen(PrizeDispenserMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Copies the panel image from the texture's top-left corner at the screen's image size.
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background itself, once.
        super.render(graphics, mouseX, mouseY, partialTick);
        // Weights come after super.render so they overlay the slots, and the tooltip comes last so
        // it stays on top.
        renderPrizeWeights(graphics);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    private void renderPrizeWeights(GuiGraphics graphics) {
        if (!this.menu.randomMode()) {
            return;
        }
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(this.leftPos, this.topPos, WEIGHT_DEPTH);
        // The first SLOT_COUNT menu slots are taken as the dispenser slots, so weight(i) pairs
        // with slots.get(i); zero weights draw nothing.
        for (int index = 0; index < PrizeDispenserBlockEntity.SLOT_COUNT; index++) {
            int weight = this.menu.weight(index);
            if (weight == 0) {
                continue;
            }
            Slot slot = this.menu.slots.get(index);
            pose.pushPose();
            // The slot position is relative to the panel origin set above; scaling after the
            // translate keeps the text's top-left at the slot's top-left.
            pose.translate(slot.x, slot.y, 0.0F);
            pose.scale(WEIGHT_SCALE, WEIGHT_SCALE, 1.0F);
            graphics.drawString(this.font, String.valueOf(weight), 0, 0, WEIGHT_COLOR, true);
            pose.popPose();
        }
        pose.popPose();
    }

    /** The dispenser slot under the cursor whose weight can be adjusted, or -1. */
    public int adjustableSlotUnderMouse() {
        // Gives a slot index only in random mode and only for indices 0 to SLOT_COUNT - 1; player
        // inventory slots and empty space give -1.
        Slot slot = this.getSlotUnderMouse();
        if (slot != null && this.menu.randomMode()
                && slot.index >= 0 && slot.index < PrizeDispenserBlockEntity.SLOT_COUNT) {
            return slot.index;
        }
        return -1;
    }
}
