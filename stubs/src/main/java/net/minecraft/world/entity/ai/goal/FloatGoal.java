// Stand-in for Minecraft's FloatGoal: swim up in water.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    // Fluids are not modelled, so a mob is never in water.
    @Override
    public boolean canUse() {
        return false;
    }
}
