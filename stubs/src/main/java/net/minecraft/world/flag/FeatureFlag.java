// Stand-in for Minecraft's FeatureFlag: one experimental-feature switch, a bit in a FeatureFlagSet.
package net.minecraft.world.flag;

public class FeatureFlag {
    final long mask;

    FeatureFlag(int bit) {
        this.mask = 1L << bit;
    }
}
