// Stand-in for Minecraft's Util: assorted helpers (clock, shuffling, builders).
package net.minecraft;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.util.RandomSource;

public class Util {
    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1000000L;
    }

    public static <T> T make(Supplier<T> supplier) {
        return supplier.get();
    }

    public static <T> T make(T object, Consumer<? super T> initializer) {
        initializer.accept(object);
        return object;
    }

    // Fisher-Yates over the game's random source.
    public static <T> void shuffle(List<T> list, RandomSource random) {
        for (int i = list.size(); i > 1; i--) {
            int j = random.nextInt(i);
            list.set(i - 1, list.set(j, list.get(i - 1)));
        }
    }
}
