// Stand-in for Minecraft's Scoreboard: objectives, each holder's scores, display slots and player teams.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import org.jetbrains.annotations.Nullable;

public class Scoreboard {
    private final Map<String, Objective> objectivesByName = new LinkedHashMap<>();
    private final Map<ObjectiveCriteria, List<Objective>> objectivesByCriteria = new HashMap<>();
    private final Map<String, Map<Objective, Score>> playerScores = new LinkedHashMap<>();
    private final Map<DisplaySlot, Objective> displayObjectives = new EnumMap<>(DisplaySlot.class);
    private final Map<String, PlayerTeam> teamsByName = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    @Nullable
    public Objective getObjective(@Nullable String name) {
        return name == null ? null : objectivesByName.get(name);
    }

    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName,
                                  ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate,
                                  @Nullable NumberFormat numberFormat) {
        if (objectivesByName.containsKey(name)) {
            throw new IllegalArgumentException("objective " + name + " is taken");
        }
        Objective objective = new Objective(this, name, criteria, displayName, renderType, displayAutoUpdate, numberFormat);
        objectivesByCriteria.computeIfAbsent(criteria, c -> new ArrayList<>()).add(objective);
        objectivesByName.put(name, objective);
        onObjectiveAdded(objective);
        return objective;
    }

    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
        return getOrCreatePlayerScore(holder, objective, false);
    }

    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective, boolean forceWritable) {
        boolean writable = forceWritable || !objective.getCriteria().isReadOnly();
        Map<Objective, Score> scores = playerScores.computeIfAbsent(holder.getScoreboardName(), n -> new LinkedHashMap<>());
        boolean[] created = {false};
        Score score = scores.computeIfAbsent(objective, o -> {
            created[0] = true;
            return new Score();
        });
        return new ScoreAccess() {
            @Override
            public int get() {
                return score.value();
            }

            @Override
            public void set(int value) {
                if (!writable) {
                    throw new IllegalStateException("this score can only be read");
                }
                boolean changed = created[0];
                if (objective.displayAutoUpdate()) {
                    Component name = holder.getDisplayName();
                    if (name != null && !name.equals(score.display())) {
                        score.display(name);
                        changed = true;
                    }
                }
                if (value != score.value()) {
                    score.value(value);
                    changed = true;
                }
                if (changed) {
                    sendScoreToPlayers();
                }
            }

            @Override
            public boolean locked() {
                // In this stub locked() always gives true, because a new Score starts locked and
                // nothing here unlocks it; Minecraft's ScoreAccess also has lock and unlock, which
                // change the lock and fire onScoreLockChanged.
                return score.isLocked();
            }

            @Nullable
            @Override
            public Component display() {
                return score.display();
            }

            @Override
            public void display(@Nullable Component display) {
                if (created[0] || !Objects.equals(display, score.display())) {
                    score.display(display);
                    sendScoreToPlayers();
                }
            }

            @Override
            public void numberFormatOverride(@Nullable NumberFormat format) {
                score.numberFormat(format);
                sendScoreToPlayers();
            }

            private void sendScoreToPlayers() {
                onScoreChanged(holder, objective, score);
                created[0] = false;
            }
        };
    }

    @Nullable
    public ReadOnlyScoreInfo getPlayerScoreInfo(ScoreHolder holder, Objective objective) {
        Map<Objective, Score> scores = playerScores.get(holder.getScoreboardName());
        return scores == null ? null : scores.get(objective);
    }

    public void resetSinglePlayerScore(ScoreHolder holder, Objective objective) {
        Map<Objective, Score> scores = playerScores.get(holder.getScoreboardName());
        if (scores != null && scores.remove(objective) != null) {
            if (scores.isEmpty()) {
                playerScores.remove(holder.getScoreboardName());
                onPlayerRemoved(holder);
            } else {
                onPlayerScoreRemoved(holder, objective);
            }
        }
    }

    public Collection<String> getObjectiveNames() {
        return objectivesByName.keySet();
    }

    public void removeObjective(Objective objective) {
        objectivesByName.remove(objective.getName());
        for (DisplaySlot slot : DisplaySlot.values()) {
            if (getDisplayObjective(slot) == objective) {
                setDisplayObjective(slot, null);
            }
        }
        List<Objective> byCriteria = objectivesByCriteria.get(objective.getCriteria());
        if (byCriteria != null) {
            byCriteria.remove(objective);
        }
        for (Map<Objective, Score> scores : playerScores.values()) {
            scores.remove(objective);
        }
        onObjectiveRemoved(objective);
    }

    public void setDisplayObjective(DisplaySlot slot, @Nullable Objective objective) {
        if (objective == null) {
            displayObjectives.remove(slot);
        } else {
            displayObjectives.put(slot, objective);
        }
    }

    @Nullable
    public Objective getDisplayObjective(DisplaySlot slot) {
        return displayObjectives.get(slot);
    }

    @Nullable
    public PlayerTeam getPlayerTeam(String name) {
        return teamsByName.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teamsByName.containsKey(name)) {
            throw new IllegalArgumentException("team " + name + " is taken");
        }
        PlayerTeam team = new PlayerTeam(this, name);
        teamsByName.put(name, team);
        onTeamAdded(team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teamsByName.remove(team.getName());
        for (String player : team.getPlayers()) {
            teamsByPlayer.remove(player);
        }
        onTeamRemoved(team);
    }

    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        if (getPlayersTeam(player) != null) {
            removePlayerFromTeam(player);
        }
        teamsByPlayer.put(player, team);
        return team.getPlayers().add(player);
    }

    public boolean removePlayerFromTeam(String player) {
        PlayerTeam team = getPlayersTeam(player);
        if (team == null) {
            return false;
        }
        removePlayerFromTeam(player, team);
        return true;
    }

    public void removePlayerFromTeam(String player, PlayerTeam team) {
        if (getPlayersTeam(player) != team) {
            throw new IllegalStateException(player + " is not on team " + team.getName());
        }
        teamsByPlayer.remove(player);
        team.getPlayers().remove(player);
    }

    @Nullable
    public PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }

    public void onObjectiveAdded(Objective objective) {
    }

    public void onObjectiveChanged(Objective objective) {
    }

    public void onObjectiveRemoved(Objective objective) {
    }

    protected void onScoreChanged(ScoreHolder holder, Objective objective, Score score) {
    }

    protected void onScoreLockChanged(ScoreHolder holder, Objective objective) {
    }

    public void onPlayerRemoved(ScoreHolder holder) {
    }

    public void onPlayerScoreRemoved(ScoreHolder holder, Objective objective) {
    }

    public void onTeamAdded(PlayerTeam team) {
    }

    public void onTeamChanged(PlayerTeam team) {
    }

    public void onTeamRemoved(PlayerTeam team) {
    }
}
