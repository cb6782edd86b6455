// Stand-in for Minecraft's WrappedGoal: a goal as a GoalSelector holds it.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal extends Goal {
    private final Goal goal;

    // No AI runs to rank the goals, so the priority is not kept.
    public WrappedGoal(int priority, Goal goal) {
        this.goal = goal;
    }

    public Goal getGoal() {
        return goal;
    }
}
