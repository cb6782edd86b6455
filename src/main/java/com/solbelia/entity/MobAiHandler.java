package com.solbelia.entity;

import com.solbelia.core.mob.AiOverride;
import com.solbelia.registry.ModAttachments;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Applies a mob's {@link ModAttachments#AI_OVERRIDE} when it enters the level, and makes neutral mobs
 * retaliate when hurt.
 */
@EventBusSubscriber(modid = "minigames_rewired")
public final class MobAiHandler {

    private MobAiHandler() {}

    /** Applies the override to a mob joining a server level. */
    @SubscribeEvent
    public static void onJoinLevel(EntityJoinLevelEvent event) {
        // Goals run on the server, so client copies of the mob are left alone.
        if (!event.getLevel().isClientSide && event.getEntity() instanceof Mob mob) {
            AiOverride override = mob.getData(ModAttachments.AI_OVERRIDE.get());
            // DEFAULT means no change at all, so apply is never called for it.
            if (override == AiOverride.DEFAULT) {
                return;
            }
            MobAi.apply(mob, override, false);
        }
    }

    /**
     * The {@link AiOverride#NEUTRAL} sting: hurt a {@code NEUTRAL} mob and it turns on its attacker.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Only mobs whose override is NEUTRAL react. Every other mob takes damage as usual.
        if (!(event.getEntity() instanceof Mob mob)
            || mob.getData(ModAttachments.AI_OVERRIDE.get()) != AiOverride.NEUTRAL) {
            return;
        }
        // For a projectile, getEntity is the shooter. Damage with no living cause, or damage the
        // mob deals to itself, changes nothing.
        if (event.getSource().getEntity() instanceof LivingEntity attacker && attacker != mob) {
            MobAi.enableRetaliation(mob);
            mob.setTarget(attacker);
        }
    }
}
