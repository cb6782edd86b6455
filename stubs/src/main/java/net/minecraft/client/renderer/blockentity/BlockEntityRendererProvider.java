// Stand-in for Minecraft's BlockEntityRendererProvider: makes a renderer from the client's context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(BlockEntityRendererProvider.Context context);

    class Context {
        private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
        private final Font font;

        // Stand-in constructor: the real one also takes the block, item and entity renderers and models.
        public Context(BlockEntityRenderDispatcher blockEntityRenderDispatcher, Font font) {
            this.blockEntityRenderDispatcher = blockEntityRenderDispatcher;
            this.font = font;
        }

        public Font getFont() {
            return font;
        }
    }
}
