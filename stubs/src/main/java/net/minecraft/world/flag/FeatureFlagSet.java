// Stand-in for Minecraft's FeatureFlagSet: a set of enabled feature flags.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet(0L);
    private final long mask;

    private FeatureFlagSet(long mask) {
        this.mask = mask;
    }

    public static FeatureFlagSet of() {
        return EMPTY;
    }

    public static FeatureFlagSet of(FeatureFlag flag) {
        return new FeatureFlagSet(flag.mask);
    }

    public static FeatureFlagSet of(FeatureFlag flag, FeatureFlag... others) {
        long mask = flag.mask;
        for (FeatureFlag other : others) {
            mask |= other.mask;
        }
        return new FeatureFlagSet(mask);
    }

    public boolean isEmpty() {
        return mask == 0L;
    }

    public boolean contains(FeatureFlag flag) {
        return (mask & flag.mask) != 0L;
    }

    public boolean isSubsetOf(FeatureFlagSet set) {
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
