// Stand-in for Minecraft's ParticleTypes: the vanilla particles named by the mod.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType SMOKE = new SimpleParticleType(false);
}
