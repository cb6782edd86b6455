package com.solbelia.entity;

import com.solbelia.core.mob.AiOverride;
import com.solbelia.core.mob.NaturalClassification;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsTargetGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Applies an {@link AiOverride} to a mob by editing its goal selectors.
 */
public final class MobAi {

    /**
     * A speed multiplier of 1.0 leaves the mob's own movement speed as it is.
     */
    private static final double CHASE_SPEED = 1.0D;
    /**
     * The distance within which MoveTowardsTargetGoal will follow a target.
     */
    private static final float CHASE_RANGE = 32.0F;
    /**
     * A lower number wins in a goal selector, so pursuit at 0 outranks every other movement goal.
     */
    private static final int PURSUIT_PRIORITY = 0;

    private MobAi() {}

    /** Classifies a mob by whether its type is an {@link Enemy} and whether it is a {@link NeutralMob}. */
    public static NaturalClassification classify(Mob mob) {
        return new NaturalClassification(mob instanceof Enemy, mob instanceof NeutralMob);
    }

    /**
     * Applies {@code override} to {@code mob}, if the override applies to the mob's natural
     * classification given {@code preserveNatural}.
     */
    public static void apply(Mob mob, AiOverride override, boolean preserveNatural) {
        if (!override.appliesTo(classify(mob), preserveNatural)) {
            return;
        }
        // DEFAULT, and any other value, leaves the mob untouched.
        switch (override) {
            // NO_AI switches the mob's AI off entirely and leaves its goal lists as they were.
            case NO_AI -> mob.setNoAi(true);
            // FRIENDLY and NEUTRAL start out the same. NEUTRAL differs only through MobAiHandler,
            // which arms the mob when it is hurt.
            case FRIENDLY, NEUTRAL -> pacify(mob);
            case HOSTILE -> makeHostile(mob);
            default -> {
            }
        }
    }

    /**
     * Strips every target goal, so the mob no longer picks targets on its own.
     *
     * <p>This does <em>not</em> clear a target the mob already holds: that lives in the target field,
     * which clearing the goal list never touches.
     */
    private static void pacify(Mob mob) {
        mob.targetSelector.removeAllGoals(goal -> true);
    }

    private static void makeHostile(Mob mob) {
        // Cleared first, so the player-targeting goal below is the only target goal left.
        mob.targetSelector.removeAllGoals(goal -> true);
        // The true argument means the mob must be able to see a player before choosing it as a
        // target.
        mob.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, true));
        // A mob that cannot pathfind keeps its own movement goals and only gains the player
        // target.
        if (mob instanceof PathfinderMob pathfinder) {
            // Rebuild the movement goals rather than append to them.
            mob.goalSelector.removeAllGoals(goal -> true);
            installPursuit(mob, pathfinder);
        }
    }

    /**
     * Makes a naturally friendly pathfinding mob able to answer a hit by pursuing its target, unless it
     * already runs a pursuit goal.
     */
    public static void enableRetaliation(Mob mob) {
        // Only mobs classified as friendly are given a pursuit goal. Other mobs hit by a NEUTRAL
        // override only have their target set.
        if (classify(mob).friendly() && mob instanceof PathfinderMob pathfinder) {
            // Repeated hits would otherwise stack a new pursuit goal each time.
            if (hasPursuitGoal(mob)) {
                return;
            }
            installPursuit(mob, pathfinder);
        }
    }

    /** Whether this mob is already running one of the pursuit goals installed here. */
    private static boolean hasPursuitGoal(Mob mob) {
        // Any melee or move-towards goal counts here, including one the mob had from the start.
        return mob.goalSelector.getAvailableGoals().stream()
            .map(WrappedGoal::getGoal)
            .anyMatch(goal -> goal instanceof MeleeAttackGoal || goal instanceof MoveTowardsTargetGoal);
    }

    private static void installPursuit(Mob mob, PathfinderMob pathfinder) {
        if (mob.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)) {
            // A mob with an attack damage attribute gets a real melee attack, armed if it had none.
            MobAttackDamage.arm(mob);
            // The false argument stops the mob from chasing a target it can no longer see.
            mob.goalSelector.addGoal(PURSUIT_PRIORITY, new MeleeAttackGoal(pathfinder, CHASE_SPEED, false));
        } else {
            // Without attack damage the mob can only move toward its target.
            mob.goalSelector.addGoal(PURSUIT_PRIORITY, new MoveTowardsTargetGoal(pathfinder, CHASE_SPEED, CHASE_RANGE));
        }
    }

}
