package com.solbelia.core.command;

/**
 * Holds the current {@link DustContext} for command templates. A null context and
 * {@link #clear()} both reset it to {@link DustContext#EMPTY}.
 */
public final class CommandContextHolder {
    /**
     * One static slot. set(null) stores EMPTY, so current() never returns null.
     */
    private static DustContext current = DustContext.EMPTY;

    private CommandContextHolder() {
    }

    public static void set(DustContext context) {
        current = context == null ? DustContext.EMPTY : context;
    }

    public static void clear() {
        current = DustContext.EMPTY;
    }

    public static DustContext current() {
        return current;
    }
}
