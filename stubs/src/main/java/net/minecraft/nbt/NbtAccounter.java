// Stand-in for Minecraft's NbtAccounter: how deep the tags being read are nested, with a limit.
package net.minecraft.nbt;

public class NbtAccounter {
    private int depth;

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }

    public void pushDepth() {
        if (++depth > Tag.MAX_DEPTH) {
            throw new RuntimeException("tags nested more than " + Tag.MAX_DEPTH + " deep");
        }
    }

    public void popDepth() {
        depth--;
    }
}
