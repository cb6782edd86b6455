// Stand-in for Minecraft's DataFixTypes: which data-fixer a saved file goes through (no fixing happens here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL,
    SAVED_DATA_COMMAND_STORAGE,
    SAVED_DATA_FORCED_CHUNKS,
    SAVED_DATA_SCOREBOARD
}
