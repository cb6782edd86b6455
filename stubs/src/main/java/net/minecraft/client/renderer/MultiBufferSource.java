// Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per render type. The
// BufferSource records everything given to it (vertices per render type, text, items) for reading back.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Recorder> pending = new LinkedHashMap<>();
        private final Map<RenderType, List<Vertex>> drawn = new LinkedHashMap<>();
        private final List<DrawnText> texts = new ArrayList<>();
        private final List<DrawnItem> items = new ArrayList<>();

        // Stand-in constructor: the real one takes byte buffers.
        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return pending.computeIfAbsent(renderType, type -> new Recorder());
        }

        /**
         * Nothing is drawn: flushing only moves each pending type's vertices into the drawn lists,
         * in first-requested order, whereas Minecraft's endBatch renders and resets the buffers.
         */
        public void endBatch() {
            for (RenderType type : List.copyOf(pending.keySet())) {
                endBatch(type);
            }
        }

        public void endBatch(RenderType renderType) {
            Recorder recorder = pending.remove(renderType);
            if (recorder != null) {
                drawn.computeIfAbsent(renderType, type -> new ArrayList<>()).addAll(recorder.vertices);
            }
        }

        // Stand-in readers: the vertices sent for a render type (flushed ones first, then pending).
        public List<Vertex> vertices(RenderType renderType) {
            List<Vertex> all = new ArrayList<>(drawn.getOrDefault(renderType, List.of()));
            Recorder recorder = pending.get(renderType);
            if (recorder != null) {
                all.addAll(recorder.vertices);
            }
            return all;
        }

        public List<DrawnText> texts() {
            return List.copyOf(texts);
        }

        public List<DrawnItem> items() {
            return List.copyOf(items);
        }

        public void clear() {
            pending.clear();
            drawn.clear();
            texts.clear();
            items.clear();
        }

        public void recordText(DrawnText text) {
            texts.add(text);
        }

        public void recordItem(DrawnItem item) {
            items.add(item);
        }

        private static final class Recorder implements VertexConsumer {
            private final List<Vertex> vertices = new ArrayList<>();

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                // A vertex left without setColor or setNormal stays opaque white with a zero
                // normal; Minecraft's BufferBuilder rejects a vertex missing elements its format
                // needs.
                vertices.add(new Vertex(x, y, z, 0xFFFFFFFF, 0.0F, 0.0F, 0.0F));
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                Vertex v = last();
                int color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                vertices.set(vertices.size() - 1, new Vertex(v.x(), v.y(), v.z(), color, v.normalX(), v.normalY(), v.normalZ()));
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                Vertex v = last();
                vertices.set(vertices.size() - 1, new Vertex(v.x(), v.y(), v.z(), v.color(), x, y, z));
                return this;
            }

            private Vertex last() {
                if (vertices.isEmpty()) {
                    throw new IllegalStateException("Not building a vertex");
                }
                return vertices.get(vertices.size() - 1);
            }
        }
    }

    // Stand-in records of what was drawn; positions are after the pose transform.
    record Vertex(float x, float y, float z, int color, float normalX, float normalY, float normalZ) {
    }

    record DrawnText(String text, float x, float y, int color, boolean dropShadow, Font.DisplayMode mode,
            int packedLight, Matrix4f pose) {
    }

    record DrawnItem(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, Matrix4f pose) {
    }
}
