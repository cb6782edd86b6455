// Stand-in for Minecraft's GuiGraphics: the 2D drawing helpers of screens and widgets. Nothing is
// drawn; every call is recorded (with the pose it was made under) in a list a caller can read back.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        if (minX > maxX) {
            int swap = minX;
            minX = maxX;
            maxX = swap;
        }
        if (minY > maxY) {
            int swap = minY;
            minY = maxY;
            maxY = swap;
        }
        drawn.add(new Fill(minX, minY, maxX, maxY, color, copyPose()));
    }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
        drawn.add(new Gradient(minX, minY, maxX, maxY, colorFrom, colorTo, copyPose()));
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        drawn.add(new Outline(x, y, width, height, color, copyPose()));
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
        drawn.add(new Blit(atlasLocation, x, y, uOffset, vOffset, uWidth, vHeight, copyPose()));
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        drawn.add(new Text(text, x, y, color, dropShadow, copyPose()));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            drawn.add(new Item(stack.copy(), x, y, copyPose()));
        }
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (!stack.isEmpty() && stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            pose.pushPose();
            pose.translate(0.0F, 0.0F, 200.0F);
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
            pose.popPose();
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(stack.getHoverName()), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        drawn.add(new Tooltip(List.copyOf(lines), mouseX, mouseY));
    }

    private Matrix4f copyPose() {
        return new Matrix4f(pose.last().pose());
    }

    public <T extends Drawn> List<T> drawn(Class<T> kind) {
        return drawn.stream().filter(kind::isInstance).map(kind::cast).toList();
    }

    public List<Text> texts() {
        return drawn(Text.class);
    }

    public sealed interface Drawn permits Text, Fill, Gradient, Outline, Blit, Item, Tooltip {
    }

    public record Text(String text, int x, int y, int color, boolean dropShadow, Matrix4f pose) implements Drawn {
    }

    public record Fill(int minX, int minY, int maxX, int maxY, int color, Matrix4f pose) implements Drawn {
    }

    public record Gradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo, Matrix4f pose)
            implements Drawn {
    }

    public record Outline(int x, int y, int width, int height, int color, Matrix4f pose) implements Drawn {
    }

    public record Blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height, Matrix4f pose)
            implements Drawn {
    }

    public record Item(ItemStack stack, int x, int y, Matrix4f pose) implements Drawn {
    }

    public record Tooltip(List<Component> lines, int mouseX, int mouseY) implements Drawn {
    }
}
