package com.solbelia.entity;

import com.solbelia.config.StartupConfig;
import com.solbelia.core.mob.AttackDamageScale;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

/**
 * Gives harmless mobs an attack damage attribute and arms them on demand.
 *
 * <p>When enabled in the startup config, every entity type lacking {@code ATTACK_DAMAGE} receives it
 * with a base value of zero; such a mob stays harmless until {@link #arm(Mob)} sets a real value.
 */
@EventBusSubscriber(modid = "minigames_rewired", bus = EventBusSubscriber.Bus.MOD)
public final class MobAttackDamage {

    /** The attack damage a mob carries before it is armed. */
    private static final double UNARMED = 0.0D;

    private MobAttackDamage() {}

    @SubscribeEvent
    public static void addAttackDamage(EntityAttributeModificationEvent event) {
        // When disabled, no attribute is added, so arm finds none on harmless mobs and does
        // nothing.
        if (!StartupConfig.armHarmlessMobs()) {
            return;
        }
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            // Types that already have attack damage keep their own default value.
            if (!event.has(type, Attributes.ATTACK_DAMAGE)) {
                event.add(type, Attributes.ATTACK_DAMAGE, UNARMED);
            }
        }
    }

    /** Whether this mob has the attack damage attribute but no positive base value. */
    public static boolean isHarmless(Mob mob) {
        AttributeInstance attack = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        // A mob without the attribute is never counted as harmless. A base value of zero or below
        // is.
        return attack != null && attack.getBaseValue() <= UNARMED;
    }

    /**
     * Gives a harmless mob an attack damage scaled to its max health.
     *
     * <p>Does nothing to a mob that already hits, or that lacks the attribute.
     */
    public static void arm(Mob mob) {
        AttributeInstance attack = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        // Once a mob holds a positive base value, later calls keep it, so repeated retaliation
        // does not rescale it.
        if (attack == null || attack.getBaseValue() > UNARMED) {
            return;
        }
        // Only the base value is set. Modifiers from other sources still apply on top of it.
        attack.setBaseValue(AttackDamageScale.forMaxHealth(mob.getMaxHealth()));
    }
}
