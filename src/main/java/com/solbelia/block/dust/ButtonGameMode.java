package com.solbelia.block.dust;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

/**
 * The game mode a player button demands of whoever presses it, or none at all.
 */
public enum ButtonGameMode implements StringRepresentable
{
    /**
     * NONE carries a null type, so callers must test for NONE before comparing type(). The
     * serialized names are what gets stored, so renaming them changes saved values.
     */
    NONE("none", null),
    SURVIVAL("survival", GameType.SURVIVAL),
    ADVENTURE("adventure", GameType.ADVENTURE),
    CREATIVE("creative", GameType.CREATIVE);

    private final String name;

    @Nullable
    private final GameType type;

    ButtonGameMode(String name, @Nullable GameType type)
    {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getSerializedName()
    {
        return this.name;
    }

    /** The demanded game mode, with {@code null} standing in for none. */
    @Nullable
    public GameType type()
    {
        return this.type;
    }
}
