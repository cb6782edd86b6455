package com.solbelia.block.game;

import com.solbelia.core.game.RoundState;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * The round's scoreboard objective: two integer scores updated from the round state.
 *
 * <p>Score holders:</p>
 * <ul>
 *   <li>{@code state} — the {@code GameManagerState} ordinal</li>
 *   <li>{@code phase} — the round's phase analog</li>
 * </ul>
 */
public final class RoundObjective {

    public static final String OBJECTIVE_NAME = "mgr_round";
    public static final String HOLDER_STATE = "state";
    public static final String HOLDER_PHASE = "phase";

    private RoundObjective() {
    }

    /** Publish the round's two scores, creating the objective on first use. */
    public static void refresh(MinecraftServer server, RoundState round) {
        Scoreboard scoreboard = server.getScoreboard();
        // Looked up on every refresh, so an objective removed by command is recreated on the next
        // publish.
        Objective objective = scoreboard.getObjective(OBJECTIVE_NAME);
        if (objective == null) {
            // Uses the dummy criterion, so only explicit sets like the ones below change these
            // scores.
            objective = scoreboard.addObjective(OBJECTIVE_NAME, ObjectiveCriteria.DUMMY,
                Component.translatable("minigames_rewired.objective.mgr_round"),
                ObjectiveCriteria.RenderType.INTEGER, false, null);
        }
        // Publishes the enum ordinal, so reordering GameManagerState constants changes the values
        // that commands compare against.
        scoreboard.getOrCreatePlayerScore(ScoreHolder.forNameOnly(HOLDER_STATE), objective)
            .set(round.state().ordinal());
        scoreboard.getOrCreatePlayerScore(ScoreHolder.forNameOnly(HOLDER_PHASE), objective)
            .set(round.phaseAnalog());
    }
}
