package com.solbelia.client.render;

import com.solbelia.SolbeLia;
import com.solbelia.block.LinkedBlockEntity;
import com.solbelia.block.region.MobMarkerBlockEntity;
import com.solbelia.block.team.TeamSpawnBlock;
import com.solbelia.block.team.TeamSpawnBlockEntity;
import com.solbelia.core.color.HexColor;
import com.solbelia.core.link.MarkerRegion;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * While holding a mod item, every tracked linked block (see
 * {@link ClientLinkedBlockTracker}) near the camera gets its glyph outlined in
 * its colour, so placed pairs can be matched up at a glance.
 *
 * <p>Team spawns also get an arrow showing their facing; mob markers show a
 * larger, dimmer cube while unpaired and outline their region once paired.
 */
@EventBusSubscriber(modid = "minigames_rewired", value = Dist.CLIENT)
public final class RegionOverlayRenderer {
    /** Blocks further out than this are not drawn. */
    private static final double RENDER_RADIUS = 64.0D;
    /**
     * The radius is squared to compare against distToCenterSqr without a square root. 64 gives
     * 4096.
     */
    private static final double RENDER_RADIUS_SQR = RENDER_RADIUS * RENDER_RADIUS;

    /**
     * These must match MarkerRenderer's GLYPH so the glyph box is the same in either view.
     */
    private static final float GLYPH_MIN = 5 / 16.0F;
    private static final float GLYPH_MAX = 11 / 16.0F;
    private static final float ALPHA = 0.9F;

    /** The waiting mob marker's cube, larger than the glyph so the two never coincide. */
    private static final float WAITING_MIN = 3 / 16.0F;
    /**
     * This leaves a 2/16 gap on every side between the waiting cube and the 5/16..11/16 glyph.
     */
    private static final float WAITING_MAX = 13 / 16.0F;

    private RegionOverlayRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per stage. Filtering to one stage draws the overlay once per frame,
        // after particles.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // The overlay appears only while the local player holds a mod item.
        if (player == null || !SolbeLia.isHoldingModItem(player)) {
            return;
        }

        // A copy is taken so changes to the tracker during the loop cannot disturb the iteration.
        Set<LinkedBlockEntity> tracked = ClientLinkedBlockTracker.snapshot();
        if (tracked.isEmpty()) {
            return;
        }

        Vec3 camera = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());

        // The pose stack is shared with the level renderer, so the finally block restores it even
        // if drawing throws.
        pose.pushPose();
        try {
            // Draw in world coordinates.
            pose.translate(-camera.x, -camera.y, -camera.z);
            // HashSet relies on MarkerRegion's equals and hashCode to recognise a region it has
            // already drawn.
            Set<MarkerRegion> drawnRegions = new HashSet<>();
            for (LinkedBlockEntity blockEntity : tracked) {
                BlockPos pos = blockEntity.getBlockPos();
                // Distance is measured from the camera to the block's centre.
                if (pos.distToCenterSqr(camera) > RENDER_RADIUS_SQR) {
                    continue;
                }

                int color = blockEntity.getLinkColor();
                float red = HexColor.red(color) / 255.0F;
                float green = HexColor.green(color) / 255.0F;
                float blue = HexColor.blue(color) / 255.0F;
                LevelRenderer.renderLineBox(pose, lines, glyphBox(pos), red, green, blue, ALPHA);
                if (blockEntity instanceof TeamSpawnBlockEntity) {
                    Direction facing = blockEntity.getBlockState().getValue(TeamSpawnBlock.FACING);
                    drawArrow(pose, lines, pos, facing, red, green, blue);
                    // A team spawn is never treated as a mob marker.
                    continue;
                }
                if (blockEntity instanceof MobMarkerBlockEntity mobMarker) {
                    if (!mobMarker.isPaired()) {
                        // Not paired yet: a slightly larger, dimmer cube so
                        // it reads as "this one is waiting" beside the glyph.
                        LevelRenderer.renderLineBox(pose, lines, waitingBox(pos), red, green, blue, 2 / 5F);
                        continue;
                    }
                    // Each region is drawn once, however many markers share it.
                    mobMarker.getRegion()
                            .filter(drawnRegions::add)
                            .ifPresent(region -> LevelRenderer.renderLineBox(pose, lines, region.toAabb(),
                                    red, green, blue, 1 / 2F));
                }
            }
        } finally {
            pose.popPose();
        }

        // This flushes the line batch now, after the pose is restored, so the lines are drawn at
        // this stage.
        buffers.endBatch(RenderType.lines());
    }

    private static AABB waitingBox(BlockPos pos) {
        return new AABB(pos.getX() + WAITING_MIN, pos.getY() + WAITING_MIN, pos.getZ() + WAITING_MIN,
                pos.getX() + WAITING_MAX, pos.getY() + WAITING_MAX, pos.getZ() + WAITING_MAX);
    }

    private static AABB glyphBox(BlockPos pos) {
        return new AABB(pos.getX() + GLYPH_MIN, pos.getY() + GLYPH_MIN, pos.getZ() + GLYPH_MIN,
                pos.getX() + GLYPH_MAX, pos.getY() + GLYPH_MAX, pos.getZ() + GLYPH_MAX);
    }

    /**
     * An arrow across the block's centre, pointing the way the spawn faces.
     */
    private static void drawArrow(PoseStack pose, VertexConsumer lines, BlockPos pos, Direction facing,
            float red, float green, float blue) {
        double cx = pos.getX() + 0.5D;
        double cy = pos.getY() + 0.5D;
        double cz = pos.getZ() + 0.5D;
        // Steps are -1, 0 or 1 on each axis. The Y step is ignored, so the arrow is always
        // horizontal.
        double dx = facing.getStepX();
        double dz = facing.getStepZ();
        // Horizontal perpendicular to the facing, for the arrowhead's barbs.
        double px = -dz;
        double pz = dx;

        // The shaft runs 0.45 either side of the centre, 0.9 long, so it stays inside the block.
        double tailX = cx - dx * 0.45D;
        double tailZ = cz - dz * 0.45D;
        double tipX = cx + dx * 0.45D;
        double tipZ = cz + dz * 0.45D;
        coloredLine(pose, lines, tailX, cy, tailZ, tipX, cy, tipZ, red, green, blue);

        // Each barb goes back 0.2 and sideways 0.2, at 45 degrees. Facing south, the tip is at
        // cz+0.45 and the barbs end at cx∓0.2, cz+0.25.
        double head = 0.2D;
        coloredLine(pose, lines, tipX, cy, tipZ, tipX - dx * head + px * head, cy, tipZ - dz * head + pz * head,
                red, green, blue);
        coloredLine(pose, lines, tipX, cy, tipZ, tipX - dx * head - px * head, cy, tipZ - dz * head - pz * head,
                red, green, blue);
    }

    private static void coloredLine(PoseStack pose, VertexConsumer lines, double x1, double y1, double z1,
            double x2, double y2, double z2, float red, float green, float blue) {
        // The pose already has the camera offset applied, so world coordinates can be passed
        // directly.
        Matrix4f matrix = pose.last().pose();
        // The line shader widens a line across its normal, so the normal is the line's own
        // direction.
        Vector3f normal = matrix.transformDirection(
                new Vector3f((float) (x2 - x1), (float) (y2 - y1), (float) (z2 - z1))).normalize();
        lines.addVertex(matrix, (float) x1, (float) y1, (float) z1)
                .setColor(red, green, blue, ALPHA)
                .setNormal(normal.x(), normal.y(), normal.z());
        lines.addVertex(matrix, (float) x2, (float) y2, (float) z2)
                .setColor(red, green, blue, ALPHA)
                .setNormal(normal.x(), normal.y(), normal.z());
    }
}
