// Stand-in for Brigadier's BuiltInExceptions: the errors the reader and the dispatcher raise themselves.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions {
    /**
     * These message texts are the stub's own and do not match Brigadier's wording.
     */
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND = simple("No such command, or it needs more words");
    public static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = simple("That does not fit this command here");
    public static final SimpleCommandExceptionType EXPECTED_SPACE = simple("A space should come here");
    public static final SimpleCommandExceptionType UNCLOSED_QUOTE = simple("The quoted text never ends");
    public static final DynamicCommandExceptionType NOT_AN_INT = dynamic("Not a whole number: ");
    public static final DynamicCommandExceptionType NOT_A_BOOL = dynamic("Not true or false: ");

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType dynamic(String text) {
        return new DynamicCommandExceptionType(value -> new LiteralMessage(text + value));
    }
}
