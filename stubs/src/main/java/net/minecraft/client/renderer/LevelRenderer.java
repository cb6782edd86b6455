// Stand-in for Minecraft's LevelRenderer: only the static line-box helper, which sends the box's
// twelve edges as line vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

public class LevelRenderer {
    private final List<DirtyRegion> dirtyRegions = new ArrayList<>();

    // Nothing is rebuilt; the region asked for is recorded (read back with dirtyRegions()).
    public void setBlocksDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        dirtyRegions.add(new DirtyRegion(minX, minY, minZ, maxX, maxY, maxZ));
    }

    /**
     * Minecraft's LevelRenderer has no such accessor; this one returns an unmodifiable copy of the
     * regions recorded so far, in call order.
     */
    public List<DirtyRegion> dirtyRegions() {
        return List.copyOf(dirtyRegions);
    }

    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box,
            float red, float green, float blue, float alpha) {
        float x0 = (float) box.minX, y0 = (float) box.minY, z0 = (float) box.minZ;
        float x1 = (float) box.maxX, y1 = (float) box.maxY, z1 = (float) box.maxZ;
        PoseStack.Pose pose = poseStack.last();
        line(pose, consumer, x0, y0, z0, x1, y0, z0, 1, 0, 0, red, green, blue, alpha);
        line(pose, consumer, x0, y0, z0, x0, y1, z0, 0, 1, 0, red, green, blue, alpha);
        line(pose, consumer, x0, y0, z0, x0, y0, z1, 0, 0, 1, red, green, blue, alpha);
        line(pose, consumer, x1, y0, z0, x1, y1, z0, 0, 1, 0, red, green, blue, alpha);
        line(pose, consumer, x1, y1, z0, x0, y1, z0, -1, 0, 0, red, green, blue, alpha);
        line(pose, consumer, x0, y1, z0, x0, y1, z1, 0, 0, 1, red, green, blue, alpha);
        line(pose, consumer, x0, y1, z1, x0, y0, z1, 0, -1, 0, red, green, blue, alpha);
        line(pose, consumer, x0, y0, z1, x1, y0, z1, 1, 0, 0, red, green, blue, alpha);
        line(pose, consumer, x1, y0, z1, x1, y0, z0, 0, 0, -1, red, green, blue, alpha);
        line(pose, consumer, x0, y1, z1, x1, y1, z1, 1, 0, 0, red, green, blue, alpha);
        line(pose, consumer, x1, y0, z1, x1, y1, z1, 0, 1, 0, red, green, blue, alpha);
        line(pose, consumer, x1, y1, z0, x1, y1, z1, 0, 0, 1, red, green, blue, alpha);
    }

    private static void line(PoseStack.Pose pose, VertexConsumer consumer, float xa, float ya, float za,
            float xb, float yb, float zb, float nx, float ny, float nz, float r, float g, float b, float a) {
        Matrix4f matrix = pose.pose();
        consumer.addVertex(matrix, xa, ya, za).setColor(r, g, b, a).setNormal(pose, nx, ny, nz);
        consumer.addVertex(matrix, xb, yb, zb).setColor(r, g, b, a).setNormal(pose, nx, ny, nz);
    }

    // Stand-in record of a region set dirty.
    public record DirtyRegion(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    }
}
