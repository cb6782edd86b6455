package com.solbelia.client.render;

import com.solbelia.block.clock.DigitalClockBlock;
import com.solbelia.block.clock.DigitalClockBlockEntity;
import com.solbelia.core.clock.ClockTime;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the digital clock's time onto its front face, using the same
 * placement math as {@link MobSpawnerRenderer}.
 */
public class DigitalClockRenderer implements BlockEntityRenderer<DigitalClockBlockEntity> {
    /** Digits while the clock runs. */
    private static final int RUNNING_COLOR = 0x40FF40;
    /** Digits while paused. */
    private static final int STOPPED_COLOR = 0xA0A0A0;
    /**
     * Half a block from the centre is the face itself. The extra 0.005 lifts the text just off the
     * face so the two do not z-fight.
     */
    private static final float SURFACE_OFFSET = 0.505F;
    /** A glyph pixel is 0.03 of a block. */
    private static final float TEXT_SCALE = 0.03F;

    private final Font font;

    public DigitalClockRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    @Override
    public void render(DigitalClockBlockEntity clock, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = clock.getBlockState();
        String text = ClockTime.format(clock.displaySeconds());
        // The colour follows the block state's RUNNING flag, not anything on the entity.
        int color = state.getValue(DigitalClockBlock.RUNNING) ? RUNNING_COLOR : STOPPED_COLOR;

        pose.pushPose();
        pose.translate(0.5D, 0.5D, 0.5D);
        // Negative yaw turns local +Z toward the facing, so the next translate lands on the front
        // face. WEST (90) maps +Z to -X.
        pose.mulPose(Axis.YP.rotationDegrees(-state.getValue(DigitalClockBlock.FACING).toYRot()));
        pose.translate(0.0F, 0.0F, SURFACE_OFFSET);
        // The negative Y flips the font's downward y axis to world up. At 0.03 a nine-pixel line
        // is 0.27 of a block tall. The text is then centred by offsetting it by half its width and
        // height.
        pose.scale(TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);

        // Full packed light like the mob spawner's overflow counter: the panel
        // stays readable in the dark.
        font.drawInBatch(text, -font.width(text) / 2.0F, -font.lineHeight / 2.0F, color,
                false, pose.last().pose(), buffer,
                Font.DisplayMode.POLYGON_OFFSET, 0, LightTexture.FULL_BRIGHT);
        pose.popPose();
    }
}
