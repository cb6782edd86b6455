package com.solbelia.client.render;

import com.solbelia.block.mob.MobSpawnerBlock;
import com.solbelia.block.mob.MobSpawnerBlockEntity;
import com.solbelia.core.mob.SpawnerGridLayout;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Paints a spawner's summon grid onto its front face as a flat layer of item
 * icons and, while the player may edit it, a yellow square around the slot
 * under the cursor.
 *
 * <p>A slot with no icon of its own shows an egg; an overflow slot shows a
 * "+N" counter for the rest.
 *
 * <p>The cell math lives in {@link SpawnerGridLayout}.
 */
public class MobSpawnerRenderer implements BlockEntityRenderer<MobSpawnerBlockEntity> {
    /**
     * This matches the clock's offset: 0.005 past the front face so the icons do not z-fight with
     * it.
     */
    private static final float SURFACE_OFFSET = 0.505F;
    /** Fraction of a slot an item icon occupies. */
    private static final float ICON_FILL = 0.85F;
    /** Icon for a slot without one of its own. */
    private static final ItemStack TYPED_ID_ICON = new ItemStack(Items.EGG);
    private static final float OVERFLOW_TEXT_SCALE = 0.018F;
    private static final int OVERFLOW_COLOR = 0xFFFFFF;

    /** Highlight colour for the slot under the cursor, packed 0xRRGGBB. */
    private static final int HIGHLIGHT_COLOR = 0xFFFF80;
    /** How far the highlight floats off the face (past the icons' 0.505). */
    private static final float HIGHLIGHT_OFFSET = 0.002F;
    /** Depth scale that flattens icons onto the face. */
    private static final float ICON_FLATTEN = 0.05F;

    private final Font font;
    private final ItemRenderer itemRenderer;

    public MobSpawnerRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
        // The item renderer is taken from the client instance rather than from the provider
        // context.
        this.itemRenderer = Minecraft.getInstance().getItemRenderer();
    }

    @Override
    public void render(MobSpawnerBlockEntity spawner, float partialTick, PoseStack pose,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        SpawnerGridLayout.Grid grid = spawner.grid();
        // An empty grid draws nothing, including the cursor highlight.
        if (grid.isEmpty()) {
            return;
        }

        BlockState state = spawner.getBlockState();
        List<ItemStack> icons = spawner.gridIcons();

        pose.pushPose();
        pose.translate(0.5D, 0.5D, 0.5D);
        pose.mulPose(Axis.YP.rotationDegrees(-state.getValue(MobSpawnerBlock.FACING).toYRot()));
        // Float just off the face.
        pose.translate(0.0F, 0.0F, SURFACE_OFFSET);

        for (int slot = 0; slot < grid.usedSlots(); slot++) {
            // Grid u,v run 0..1 with v growing downward. They become face coordinates centred on 0
            // with y up, so u=0.25, v=0.25 gives x=-0.25, y=0.25.
            float x = grid.centerU(slot) - 0.5F;
            float y = 0.5F - grid.centerV(slot);

            // The overflow slot shows the "+N" counter in place of an icon.
            if (grid.isOverflowSlot(slot)) {
                drawOverflow(grid, pose, buffer, x, y);
                continue;
            }

            if (slot < icons.size()) {
                ItemStack icon = icons.get(slot);
                // A blank slot falls back to the egg.
                drawIcon(icon.isEmpty() ? TYPED_ID_ICON : icon, grid, pose, buffer, packedLight,
                        spawner.getLevel(), x, y);
            }
        }

        // The highlight is drawn inside the same pushed pose, so it shares the face coordinates
        // used by the icons.
        drawHighlight(spawner, grid, pose, buffer);
        pose.popPose();
    }

    /** Outlines the slot under the cursor. */
    private void drawHighlight(MobSpawnerBlockEntity spawner, SpawnerGridLayout.Grid grid,
            PoseStack pose, MultiBufferSource buffer) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Only players allowed to edit see the highlight. With no local player there is nothing to
        // draw.
        if (player == null || !MobSpawnerBlock.mayEdit(player)) {
            return;
        }
        if (!(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }

        BlockPos pos = spawner.getBlockPos();
        Direction facing = spawner.getBlockState().getValue(MobSpawnerBlock.FACING);
        // The cursor must be on this very block and on its front face. A hit on a side face or a
        // neighbour draws nothing.
        if (!hit.getBlockPos().equals(pos) || hit.getDirection() != facing) {
            return;
        }

        float[] uv = MobSpawnerBlock.faceCoordinates(pos, facing, hit.getLocation());
        // -1 means the cursor is on the face but outside every slot.
        int slot = grid.hit(uv[0], uv[1]);
        if (slot == SpawnerGridLayout.NO_SLOT) {
            return;
        }

        float half = grid.slotSize() / 2.0F;
        float x = grid.centerU(slot) - 0.5F;
        float y = 0.5F - grid.centerV(slot);
        // 0.002 further out than the icons, so the outline draws in front of them.
        float z = HIGHLIGHT_OFFSET;

        VertexConsumer lines = buffer.getBuffer(RenderType.lines());
        Matrix4f matrix = pose.last().pose();
        edge(lines, matrix, x - half, y - half, x + half, y - half, z);
        edge(lines, matrix, x + half, y - half, x + half, y + half, z);
        edge(lines, matrix, x + half, y + half, x - half, y + half, z);
        edge(lines, matrix, x - half, y + half, x - half, y - half, z);
    }

    private static void edge(VertexConsumer lines, Matrix4f matrix, float x0, float y0, float x1, float y1, float z) {
        // These are HIGHLIGHT_COLOR's channels 0xFF, 0xFF, 0x80 scaled to 0..1, so they must
        // change together with it.
        float r = 1.0F;
        float g = 1.0F;
        float b = 0x80 / 255.0F;
        // The line shader widens a line across its normal, so the normal is the edge's own
        // direction as the pose turns it.
        Vector3f normal = matrix.transformDirection(new Vector3f(x1 - x0, y1 - y0, 0.0F)).normalize();
        lines.addVertex(matrix, x0, y0, z).setColor(r, g, b, 1.0F).setNormal(normal.x(), normal.y(), normal.z());
        lines.addVertex(matrix, x1, y1, z).setColor(r, g, b, 1.0F).setNormal(normal.x(), normal.y(), normal.z());
    }

    private void drawIcon(ItemStack stack, SpawnerGridLayout.Grid grid, PoseStack pose,
            MultiBufferSource buffer, int packedLight, @Nullable Level level, float x, float y) {
        pose.pushPose();
        pose.translate(x, y, 0.0F);
        // For example, a slot size of 0.25 gives an icon 0.2125 across.
        float scale = grid.slotSize() * ICON_FILL;
        // Flatten the z so block items render as thin slabs instead of cubes.
        pose.scale(scale, scale, scale * ICON_FLATTEN);
        // GUI display context renders the item the way an inventory icon looks. The seed is 0.
        itemRenderer.renderStatic(stack, ItemDisplayContext.GUI, packedLight,
                OverlayTexture.NO_OVERLAY, pose, buffer, level, 0);
        pose.popPose();
    }

    private void drawOverflow(SpawnerGridLayout.Grid grid, PoseStack pose, MultiBufferSource buffer,
            float x, float y) {
        // For example, an overflow count of 5 draws "+5".
        String text = "+" + grid.overflowCount();
        pose.pushPose();
        pose.translate(x, y, 0.0F);
        // The Y is flipped as in the clock renderer. 0.018 keeps the counter small enough to sit
        // inside one slot.
        pose.scale(OVERFLOW_TEXT_SCALE, -OVERFLOW_TEXT_SCALE, OVERFLOW_TEXT_SCALE);
        font.drawInBatch(text, -font.width(text) / 2.0F, -font.lineHeight / 2.0F,
                OVERFLOW_COLOR, false, pose.last().pose(), buffer,
                Font.DisplayMode.POLYGON_OFFSET, 0, LightTexture.FULL_BRIGHT);
        pose.popPose();
    }

}
