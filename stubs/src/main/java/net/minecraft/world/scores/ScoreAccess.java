// Stand-in for Minecraft's ScoreAccess: a writable handle on one holder's score in one objective.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;

import org.jetbrains.annotations.Nullable;

public interface ScoreAccess {
    int get();

    void set(int value);

    default int add(int amount) {
        int result = get() + amount;
        set(result);
        return result;
    }

    boolean locked();

    @Nullable
    Component display();

    void display(@Nullable Component display);

    void numberFormatOverride(@Nullable NumberFormat format);
}
