// Stand-in for Minecraft's PlayerTeam: a scoreboard team with display name, colour and member names.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component displayName;
    private boolean allowFriendlyFire = true;
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = Component.literal(name);
    }

    @Override
    public String getName() {
        return name;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public void setDisplayName(Component displayName) {
        if (displayName == null) {
            throw new IllegalArgumentException("a team needs a display name");
        }
        this.displayName = displayName;
        scoreboard.onTeamChanged(this);
    }

    @Override
    public Collection<String> getPlayers() {
        return players;
    }

    @Override
    public MutableComponent getFormattedName(Component name) {
        // Only the team colour is applied in this stub; Minecraft's PlayerTeam also puts the team
        // prefix before the name and the suffix after it.
        MutableComponent text = Component.empty().append(name);
        return color != ChatFormatting.RESET ? text.withStyle(color) : text;
    }

    public static MutableComponent formatNameForTeam(Team team, Component name) {
        return team == null ? name.copy() : team.getFormattedName(name);
    }

    public void setColor(ChatFormatting color) {
        this.color = color;
        scoreboard.onTeamChanged(this);
    }

    @Override
    public ChatFormatting getColor() {
        return color;
    }
}
