// Stand-in for Minecraft's FixedFormat: a score shown as a fixed text instead of its number.
package net.minecraft.network.chat.numbers;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class FixedFormat implements NumberFormat {
    private final Component value;

    public FixedFormat(Component value) {
        this.value = value;
    }

    @Override
    public MutableComponent format(int number) {
        return value.copy();
    }
}
