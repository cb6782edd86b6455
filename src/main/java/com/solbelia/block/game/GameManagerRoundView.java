/*
 * Answers the round engine's questions from live server data: the contender list, a team color's
 * member count, and a team's score on a named scoreboard objective. Colors pass through
 * HexColor.clamp before any team or scoreboard lookup. GameManagerBlockEntity builds a new
 * instance for each engine call, with the server and settings current at that moment.
 */
package com.solbelia.block.game;

import com.solbelia.core.color.HexColor;
import com.solbelia.core.game.RoundView;
import com.solbelia.core.team.TeamMirror;
import com.solbelia.core.team.TeamRegistry;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;

/** The server-backed {@link RoundView} the engine consults. */
final class GameManagerRoundView implements RoundView {

    private final MinecraftServer server;
    private final List<Integer> contenders;
    private final boolean onlineOnly;

    GameManagerRoundView(MinecraftServer server, List<Integer> contenders, boolean onlineOnly) {
        this.server = server;
        // List.copyOf takes a snapshot, so later config edits do not change an instance in use; it
        // throws on null elements.
        this.contenders = List.copyOf(contenders);
        this.onlineOnly = onlineOnly;
    }

    @Override
    public List<Integer> contenders() {
        return contenders;
    }

    @Override
    public int liveMemberCount(int color) {
        Set<UUID> members = TeamRegistry.get(server).team(HexColor.clamp(color)).members();
        // When online status is ignored, every registered member counts, including players who are
        // logged out.
        if (!onlineOnly) {
            return members.size();
        }
        int count = 0;
        for (UUID member : members) {
            // getPlayer returns null for a member who is not connected, so only online members are
            // counted.
            if (server.getPlayerList().getPlayer(member) != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int objectiveScore(String objective, int color) {
        // A blank or missing objective name counts as a score of zero instead of failing the
        // lookup.
        if (objective == null || objective.isBlank()) {
            return 0;
        }
        Scoreboard scoreboard = server.getScoreboard();
        Objective handle = scoreboard.getObjective(objective);
        // An objective that does not exist on the scoreboard also scores zero.
        if (handle == null) {
            return 0;
        }
        // The score holder is the team name that TeamMirror gives the clamped color; a team with
        // no score on the objective yields zero.
        ReadOnlyScoreInfo score = scoreboard.getPlayerScoreInfo(
            ScoreHolder.forNameOnly(TeamMirror.teamName(HexColor.clamp(color))), handle);
        return score == null ? 0 : score.value();
    }
}
