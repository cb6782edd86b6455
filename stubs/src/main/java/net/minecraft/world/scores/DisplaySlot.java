// Stand-in for Minecraft's DisplaySlot: where an objective is shown; the sidebar is the one used.
package net.minecraft.world.scores;

public enum DisplaySlot {
    SIDEBAR
}
