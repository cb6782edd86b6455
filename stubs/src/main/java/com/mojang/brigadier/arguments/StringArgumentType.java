// Stand-in for Brigadier's StringArgumentType: a string argument that takes the rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) {
        // Every instance is greedy here; Brigadier's single-word and quotable kinds do not exist
        // in this stub.
        String text = reader.getString().substring(reader.getCursor());
        reader.setCursor(reader.getString().length());
        return text;
    }
}
