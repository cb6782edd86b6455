// Stand-in for Minecraft's MapColor: the colour a block shows on maps (only "none" is asked for).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor();

    private MapColor() {
    }
}
