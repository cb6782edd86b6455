// Stand-in for Minecraft's ItemRenderer: records each item it is asked to draw (stack, display
// context, light and pose) in a recording buffer source.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int combinedLight, int combinedOverlay,
            PoseStack poseStack, MultiBufferSource bufferSource, @Nullable Level level, int seed) {
        if (!stack.isEmpty() && bufferSource instanceof MultiBufferSource.BufferSource recording) {
            recording.recordItem(new MultiBufferSource.DrawnItem(stack.copy(), displayContext, combinedLight,
                    combinedOverlay, new Matrix4f(poseStack.last().pose())));
        }
    }
}
