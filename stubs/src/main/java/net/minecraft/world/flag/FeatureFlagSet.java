// Stand-in for Minecraft's FeatureFlagSet: a set of enabled feature flags.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private final long mask;

    private FeatureFlagSet(long mask) {
        this.mask = mask;
    }

    public static FeatureFlagSet of(FeatureFlag flag) {
        return new FeatureFlagSet(flag.mask);
    }

    public boolean isSubsetOf(FeatureFlagSet set) {
        // Minecraft also requires both sets to share one flag universe.
        return (mask & ~set.mask) == 0L;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlagSet other && mask == other.mask;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mask);
    }
}
