// Stand-in for Minecraft's ReadOnlyScoreInfo: a score's value, lock and number format, read only.
package net.minecraft.world.scores;

import java.util.Objects;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.numbers.NumberFormat;

import org.jetbrains.annotations.Nullable;

public interface ReadOnlyScoreInfo {
    int value();

    boolean isLocked();

    @Nullable
    NumberFormat numberFormat();

    default MutableComponent formatValue(NumberFormat fallback) {
        return Objects.requireNonNullElse(numberFormat(), fallback).format(value());
    }
}
