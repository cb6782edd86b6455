// Stand-in for Minecraft's Team: the abstract scoreboard team (name, colour, members, friendly fire).
package net.minecraft.world.scores;

import java.util.Collection;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public abstract class Team {
    public abstract String getName();

    public abstract MutableComponent getFormattedName(Component name);

    public abstract ChatFormatting getColor();

    public abstract Collection<String> getPlayers();
}
