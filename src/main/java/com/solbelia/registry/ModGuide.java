/*
 * Holds the resource location that names the mod's in-game guide book.
 */
package com.solbelia.registry;

import com.solbelia.SolbeLia;

import net.minecraft.resources.ResourceLocation;

public final class ModGuide {

    public static final ResourceLocation GUIDE_ID = SolbeLia.id("guide");

    private ModGuide() {
    }
}
