/*
 * Declares four server settings on one shared ModConfigSpec builder, builds SPEC from them, and
 * exposes each value through a static accessor. Static fields initialize top to bottom, so the
 * builder comes first, each define call adds one entry, and SPEC is built only after all four are
 * defined. Each accessor calls get() and, if that throws IllegalStateException because the config
 * is not loaded yet, returns the same default the spec declares, so callers always get a usable
 * value.
 */
package com.solbelia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server-side config.
 */
public final class ServerConfig {
    /**
     * Default cap for a single dust payload search. Bounds the cost of one search on a
     * very large wire network.
     */
    public static final int DEFAULT_DUST_WALK_NODE_CAP = 1024;

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The spec allows only 1 to 1,000,000, so a search always visits at least one block; 1024 is
     * used when the file gives no value.
     */
    public static final ModConfigSpec.IntValue DUST_WALK_NODE_CAP = BUILDER
            .comment("Maximum number of blocks a dust payload search visits before giving up.",
                    "Bounds the cost of a single search on very large wire networks.")
            .defineInRange("dustWalkNodeCap", DEFAULT_DUST_WALK_NODE_CAP, 1, 1_000_000);

    public static final ModConfigSpec.BooleanValue DEBUG_PAYLOAD_CHAT = BUILDER
            .comment("Narrate every payload that moves through the dust system to chat and the log.",
                    "Off by default. The Payload Reader shows one point in a network; this shows every",
                    "hop at once, which is faster when a long chain misbehaves somewhere in the middle.",
                    "Only non-empty payloads are reported, never plain redstone activity.")
            .define("debugPayloadChat", false);

    public static final ModConfigSpec.BooleanValue TELEPORT_FORCE_LOAD_CHUNKS = BUILDER
            .comment("Load a Team Spawn's chunk before teleporting a player into it.",
                    "On by default. With it off, a spawn point in an unloaded chunk is still used,",
                    "but the arriving player loads the chunk themselves a moment later, which can",
                    "drop them briefly into unloaded space. Turn it off only if chunk loading on",
                    "teleport is causing a measurable stall.")
            .define("teleportForceLoadChunks", true);

    /**
     * Default cap on mobs created by one Mob Spawner activation, across its targets and its
     * region together.
     */
    public static final int DEFAULT_MAX_MOBS_PER_ACTIVATION = 200;

    /** Upper bound of the configurable range. */
    public static final int MAX_MOBS_PER_ACTIVATION_LIMIT = 10_000;

    /**
     * The upper bound reuses MAX_MOBS_PER_ACTIVATION_LIMIT, so code reading that constant sees the
     * same ceiling the spec enforces.
     */
    public static final ModConfigSpec.IntValue MAX_MOBS_PER_ACTIVATION = BUILDER
            .comment("Most mobs a single Mob Spawner activation may create, across its targets and",
                    "its region together. A safety valve: a spawner with a large count and many",
                    "targets, or one wired to a fast clock, can otherwise fill a server in seconds.")
            .defineInRange("maxMobsPerActivation", DEFAULT_MAX_MOBS_PER_ACTIVATION,
                    1, MAX_MOBS_PER_ACTIVATION_LIMIT);

    /**
     * Must stay after every define call above; a value defined after this line would not be part
     * of SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private ServerConfig() {
    }

    public static int dustWalkNodeCap() {
        try {
            return DUST_WALK_NODE_CAP.get();
        } catch (IllegalStateException notLoaded) {
            // Config not loaded yet -- use the default rather than failing.
            return DEFAULT_DUST_WALK_NODE_CAP;
        }
    }

    public static boolean debugPayloadChat() {
        try {
            return DEBUG_PAYLOAD_CHAT.get();
        } catch (IllegalStateException notLoaded) {
            // Matches the false given to define, so a config that is not loaded yet behaves like
            // the shipped default.
            return false;
        }
    }

    public static int maxMobsPerActivation() {
        try {
            return MAX_MOBS_PER_ACTIVATION.get();
        } catch (IllegalStateException notLoaded) {
            return DEFAULT_MAX_MOBS_PER_ACTIVATION;
        }
    }

    public static boolean teleportForceLoadChunks() {
        try {
            return TELEPORT_FORCE_LOAD_CHUNKS.get();
        } catch (IllegalStateException notLoaded) {
            // True mirrors the declared default, so teleports force-load chunks until the loaded
            // config says otherwise.
            return true;
        }
    }
}
