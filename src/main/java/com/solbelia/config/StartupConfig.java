/*
 * Declares a single boolean startup setting on its own ModConfigSpec, separate from the server
 * spec, and reads it through armHarmlessMobs. The builder is created first, the value is defined
 * on it, and SPEC is built last, matching static initialization order. Reading falls back to true,
 * the declared default, when get() throws IllegalStateException before the config is loaded.
 */
package com.solbelia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Settings that take effect when the server starts.
 */
public final class StartupConfig {
    /**
     * Declared before ARM_HARMLESS_MOBS, which calls into it during static initialization.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ARM_HARMLESS_MOBS = BUILDER
            .comment("Give an attack to mobs that have none, so the Mob Spawner's Hostile AI",
                    "override works on every mob rather than only on ones that can already fight.",
                    "",
                    "On by default. Most passive animals -- chickens, cows, sheep -- declare no",
                    "attack damage at all, and vanilla's melee behaviour reads that value without",
                    "checking, so without this a hostile chicken can chase but never land a hit.",
                    "The strength given scales with the mob's max health, so a chicken pecks and a",
                    "larger animal hurts more. Mobs that already have an attack are never touched.",
                    "",
                    "This adds the attack damage attribute to those entity types globally, which is",
                    "harmless on its own -- nothing reads it unless something makes the mob attack --",
                    "but it is visible to /attribute and to other mods. Turn it off if that causes",
                    "trouble; hostile passive mobs then chase without dealing damage.",
                    "",
                    "Takes effect on restart.")
            .define("armHarmlessMobs", true);

    /**
     * Built after the define call so SPEC contains armHarmlessMobs.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private StartupConfig() {
    }

    /**
     * Called before loading, this returns true, so the result equals the define default either
     * way.
     */
    public static boolean armHarmlessMobs() {
        try {
            return ARM_HARMLESS_MOBS.get();
        } catch (IllegalStateException notLoaded) {
            // Config not available yet: use the default.
            return true;
        }
    }
}
