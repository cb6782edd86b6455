// Stand-in for Minecraft's ServerScoreboard: the server's scoreboard; every change marks it dirty for its listeners.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
    private final MinecraftServer server;
    private final List<Runnable> dirtyListeners = new ArrayList<>();

    public ServerScoreboard(MinecraftServer server) {
        this.server = server;
    }

    protected void setDirty() {
        // No method fills this private list, so nothing runs; the game offers addDirtyListener and
        // also sends scoreboard packets to players.
        for (Runnable listener : dirtyListeners) {
            listener.run();
        }
    }

    @Override
    protected void onScoreChanged(ScoreHolder holder, Objective objective, Score score) {
        super.onScoreChanged(holder, objective, score);
        setDirty();
    }

    @Override
    protected void onScoreLockChanged(ScoreHolder holder, Objective objective) {
        super.onScoreLockChanged(holder, objective);
        setDirty();
    }

    @Override
    public void onPlayerRemoved(ScoreHolder holder) {
        super.onPlayerRemoved(holder);
        setDirty();
    }

    @Override
    public void onPlayerScoreRemoved(ScoreHolder holder, Objective objective) {
        super.onPlayerScoreRemoved(holder, objective);
        setDirty();
    }

    @Override
    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        super.setDisplayObjective(slot, objective);
        setDirty();
    }

    @Override
    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        boolean added = super.addPlayerToTeam(player, team);
        // Marks dirty even when nothing was added; the game does so only on success.
        setDirty();
        return added;
    }

    @Override
    public void removePlayerFromTeam(String player, PlayerTeam team) {
        super.removePlayerFromTeam(player, team);
        setDirty();
    }

    @Override
    public void onObjectiveAdded(Objective objective) {
        super.onObjectiveAdded(objective);
        setDirty();
    }

    @Override
    public void onObjectiveChanged(Objective objective) {
        super.onObjectiveChanged(objective);
        setDirty();
    }

    @Override
    public void onObjectiveRemoved(Objective objective) {
        super.onObjectiveRemoved(objective);
        setDirty();
    }

    @Override
    public void onTeamAdded(PlayerTeam team) {
        super.onTeamAdded(team);
        setDirty();
    }

    @Override
    public void onTeamChanged(PlayerTeam team) {
        super.onTeamChanged(team);
        setDirty();
    }

    @Override
    public void onTeamRemoved(PlayerTeam team) {
        super.onTeamRemoved(team);
        setDirty();
    }
}
