package com.solbelia.core.mob;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** Whether an entity filter is a blacklist or a whitelist. */
public enum FilterMode implements StringRepresentable {
    BLACKLIST, WHITELIST;

    @Override
    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
