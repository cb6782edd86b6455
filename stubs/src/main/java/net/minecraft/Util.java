// Stand-in for Minecraft's Util: assorted helpers (clock, shuffling, builders).
package net.minecraft;

import java.util.List;
import net.minecraft.util.RandomSource;

public class Util {
    private Util() {
    }

    // Fisher-Yates over the game's random source.
    public static <T> void shuffle(List<T> list, RandomSource random) {
        for (int i = list.size(); i > 1; i--) {
            int j = random.nextInt(i);
            list.set(i - 1, list.set(j, list.get(i - 1)));
        }
    }
}
