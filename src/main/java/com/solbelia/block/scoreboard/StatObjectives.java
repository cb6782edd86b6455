package com.solbelia.block.scoreboard;

import com.solbelia.core.scoreboard.StatKind;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * Creates the vanilla objectives that stat lines read, named by
 * {@link StatKind#objectiveName}.
 */
public final class StatObjectives {

    private StatObjectives() {
    }

    /**
     * Creates the stat's objective on the criterion it names if it is missing. Does
     * nothing when the stat is not picked, the objective already exists, or the
     * criterion is unknown.
     */
    public static void ensureExists(MinecraftServer server, StatKind stat) {
        if (!stat.isPicked()) {
            return; // the blank "Default" pick reads another objective entirely
        }
        String name = stat.objectiveName();
        Scoreboard scoreboard = server.getScoreboard();
        // An existing objective is kept as is, even if it uses another criterion.
        if (scoreboard.getObjective(name) != null) {
            return;
        }
        // An unknown criterion name yields empty and leaves the objective uncreated.
        Optional<ObjectiveCriteria> criteria = ObjectiveCriteria.byName(stat.criterion());
        if (criteria.isEmpty()) {
            return; // unknown criterion; nothing to create
        }
        Objective created = scoreboard.addObjective(name, criteria.get(),
                Component.translatable(stat.translationKey()),
                ObjectiveCriteria.RenderType.INTEGER, false, null);
        // A null result is treated as a failure and raised, rather than leaving the stat line
        // silently blank.
        if (created == null) {
            throw new IllegalStateException("scoreboard refused to create " + name);
        }
    }
}
