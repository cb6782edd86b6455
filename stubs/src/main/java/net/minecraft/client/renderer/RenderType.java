// Stand-in for Minecraft's RenderType: names a kind of geometry batch (no shader or GL state here).
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType("lines");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType lines() {
        return LINES;
    }

    @Override
    public String toString() {
        return "RenderType[" + name + "]";
    }
}
