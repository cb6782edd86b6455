// Stand-in for Minecraft's Score: the stored value, lock, display name and number format of one score.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;

import org.jetbrains.annotations.Nullable;

public class Score implements ReadOnlyScoreInfo {
    private int value;
    /**
     * Starts locked as in Minecraft, but this stub has no setLocked, so it stays locked.
     */
    private boolean locked = true;
    @Nullable
    private Component display;
    @Nullable
    private NumberFormat numberFormat;

    @Override
    public int value() {
        return value;
    }

    public void value(int value) {
        this.value = value;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Nullable
    public Component display() {
        return display;
    }

    public void display(@Nullable Component display) {
        this.display = display;
    }

    @Nullable
    @Override
    public NumberFormat numberFormat() {
        return numberFormat;
    }

    public void numberFormat(@Nullable NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }
}
