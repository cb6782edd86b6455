// Stand-in for Minecraft's BlockAndTintGetter: a block getter that tint colours are computed against.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
