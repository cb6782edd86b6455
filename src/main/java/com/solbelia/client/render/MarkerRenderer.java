/*
 * Draws a linked block entity's glyph as a line box in the middle of its tile, coloured from the
 * entity's packed link colour at a fixed alpha. When the entity sits in a ClientLevel it returns
 * without drawing; otherwise it draws the glyph and asks to be rendered off screen.
 */
package com.solbelia.client.render;

import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.core.color.HexColor;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

/**
 * A linked block's own small coloured glyph - a box outlined in its link
 * colour in the middle of its tile.
 */
public class MarkerRenderer implements BlockEntityRenderer<LinkedBlockEntity> {
    /**
     * The same bounds as RegionOverlayRenderer's glyph, so both draw the same cube: 5/16 to 11/16
     * spans the middle 6/16 of each axis.
     */
    private static final float GLYPH_MIN = 5 / 16.0F;
    private static final float GLYPH_MAX = 11 / 16.0F;
    private static final float ALPHA = 0.9F;
    private static final AABB GLYPH = new AABB(GLYPH_MIN, GLYPH_MIN, GLYPH_MIN, GLYPH_MAX, GLYPH_MAX, GLYPH_MAX);

    public MarkerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(LinkedBlockEntity blockEntity, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // In the client's own level the glyph is left to RegionOverlayRenderer.
        if (blockEntity.getLevel() instanceof ClientLevel) {
            return;
        }

        // Each 0-255 channel is scaled to 0-1 for the line box; a channel of 255 becomes 1.0.
        int color = blockEntity.getLinkColor();
        LevelRenderer.renderLineBox(pose, buffers.getBuffer(RenderType.lines()), GLYPH,
                HexColor.red(color) / 255.0F, HexColor.green(color) / 255.0F, HexColor.blue(color) / 255.0F, ALPHA);
    }

    @Override
    public boolean shouldRenderOffScreen(LinkedBlockEntity blockEntity) {
        // Keeps the glyph drawn even when the block's own bounds fall outside the view.
        return true;
    }
}
