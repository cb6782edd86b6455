package com.solbelia.block.config;

import com.solbelia.core.config.ConfigSchema;
import com.solbelia.core.config.ConfigValues;

import net.minecraft.world.level.Level;

/**
 * A block entity that has settings: a {@link ConfigSchema} of what can be
 * configured, and {@link ConfigValues} holding the current settings.
 */
public interface Configurable
{
    /** What this block entity can be configured with. */
    ConfigSchema configSchema();

    /** The current settings. */
    ConfigValues config();

    /**
     * Loads shared fields into the current values. Does nothing by default.
     */
    default void refreshSharedFields(Level level)
    {
    }

    /**
     * Writes shared fields back from the current values. Does nothing by default.
     */
    default void commitSharedFields(Level level)
    {
    }
}
