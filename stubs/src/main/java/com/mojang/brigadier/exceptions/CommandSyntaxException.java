// Stand-in for Brigadier's CommandSyntaxException: a command error with its message and, when reading failed,
// the input and where in it.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString());
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public Message getRawMessage() {
        return message;
    }

    // Where reading stopped, for a message of its own; null when the error is not about the text.
    public String getContext() {
        return input == null ? null : "at character " + cursor + " of: " + input;
    }
}
