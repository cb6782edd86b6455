// Stand-in for Minecraft's DamageType: a kind of damage (message id and exhaustion; scaling and effects not modelled).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
