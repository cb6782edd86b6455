// Stand-in for Minecraft's Goal: one AI behaviour of a mob (held by a GoalSelector; the stand-in runs no AI).
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
}
