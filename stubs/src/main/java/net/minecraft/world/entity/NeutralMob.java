// Stand-in for Minecraft's NeutralMob: the marker of mobs that anger when provoked (anger timers not modelled).
package net.minecraft.world.entity;

public interface NeutralMob {
}
