// Stand-in for Minecraft's Mth: small math helpers (clamp, floor).
package net.minecraft.util;

public class Mth {
    private Mth() {
    }

    public static int floor(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
}
