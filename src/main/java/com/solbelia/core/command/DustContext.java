package com.solbelia.core.command;

import java.util.Set;
import java.util.UUID;

/**
 * The players a command can target: those named directly ({@code u}) and the members of
 * the named teams ({@code t}).
 */
public interface DustContext {

    Set<UUID> users();

    Set<UUID> teamMembers();

    /**
     * Shared instance with immutable empty sets. Callers can use it instead of null.
     */
    DustContext EMPTY = new DustContext() {
        @Override
        public Set<UUID> users() {
            return Set.of();
        }

        @Override
        public Set<UUID> teamMembers() {
            return Set.of();
        }

        @Override
        public String toString() {
            // Named so logs can tell the shared empty context apart.
            return "DustContext.EMPTY";
        }
    };
}
