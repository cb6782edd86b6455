// Stand-in for Minecraft's ScoreHolder: whatever a score is kept for, known by its scoreboard name.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public interface ScoreHolder {
    String WILDCARD_NAME = "*";
    ScoreHolder WILDCARD = new ScoreHolder() {
        @Override
        public String getScoreboardName() {
            return WILDCARD_NAME;
        }
    };

    String getScoreboardName();

    @Nullable
    default Component getDisplayName() {
        return null;
    }

    static ScoreHolder forNameOnly(String name) {
        if (name.equals(WILDCARD_NAME)) {
            return WILDCARD;
        }
        // Minecraft's holder shows this literal, but this one keeps the null display name.
        Component display = Component.literal(name);
        return new ScoreHolder() {
            @Override
            public String getScoreboardName() {
                return name;
            }
        };
    }
}
