package com.solbelia.core.team;

/** Block entities that mirror the team registry implement this; the sync cycle pokes {@code refreshCount} on every counter linked to a colour that changed. */
public interface TeamCountTarget {
    /** Re-read the registry and reflect the player count. */
    void refreshCount();
}
