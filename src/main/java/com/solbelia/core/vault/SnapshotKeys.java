package com.solbelia.core.vault;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/**
 * The vanilla player NBT keys copied to capture a player's state, and
 * the rules for applying one on top of a current player inventory.
 *
 * <p>The attachment key is NeoForge's {@code neoforge:attachments}.
 *
 * <p>Deliberately static and platform-free — no
 * {@link net.minecraft.server.level.ServerPlayer}, no vault access — so it is
 * unit-testable without a server.
 */
public final class SnapshotKeys {
    /**
     * Static helpers only.
     */
    private SnapshotKeys() {
    }

    // --- well-known vanilla keys ------------------------------

    public static final String INVENTORY = "Inventory";
    public static final String SELECTED_SLOT = "SelectedItemSlot";
    public static final String ENDER_ITEMS = "EnderItems";
    public static final String ATTRIBUTES = "attributes";
    public static final String ATTACHMENTS = "neoforge:attachments";

    public static final String XP_PROGRESS = "XpP";
    public static final String XP_LEVEL = "XpLevel";
    public static final String XP_TOTAL = "XpTotal";
    public static final String XP_SEED = "XpSeed";

    public static final String HEALTH = "Health";
    public static final String FOOD_LEVEL = "foodLevel";
    public static final String FOOD_TICK_TIMER = "foodTickTimer";
    public static final String FOOD_SATURATION = "foodSaturationLevel";
    public static final String FOOD_EXHAUSTION = "foodExhaustionLevel";

    public static final String ACTIVE_EFFECTS = "active_effects";

    /**
     * Keys the allowlist never honours from the extra keys: where the player
     * stands, how fast they move, how they are oriented, which dimension they
     * are in, who they are, their game modes and their abilities.
     */
    private static final Set<String> NEVER = Set.of(
            "Pos", "Motion", "Rotation",
            "Dimension", "UUID", "playerGameType",
            "previousPlayerGameType", "abilities");

    /**
     * Keys of the vanilla player NBT that a snapshot copies onto
     * (or back off) the live player.
     *
     * <p>Inventory, ender chest, attributes, selected slot and
     * {@code neoforge:attachments} are always included; XP, health/hunger and
     * mob effects only when asked for. {@code extra} is added on top, skipping
     * blank keys and anything in {@code NEVER}.
     */
    public static Set<String> allowlist(
            boolean xp,
            boolean healthAndHunger,
            boolean effects,
            Collection<String> extra) {
        // Insertion order keeps the fixed keys first, then the extras in the order given. A
        // duplicate extra is added only once.
        Set<String> keys = new LinkedHashSet<>();
        keys.add(INVENTORY);
        keys.add(SELECTED_SLOT);
        keys.add(ENDER_ITEMS);
        keys.add(ATTRIBUTES);
        keys.add(ATTACHMENTS);
        if (xp) {
            keys.add(XP_PROGRESS);
            keys.add(XP_LEVEL);
            keys.add(XP_TOTAL);
            keys.add(XP_SEED);
        }
        if (healthAndHunger) {
            keys.add(HEALTH);
            keys.add(FOOD_LEVEL);
            keys.add(FOOD_TICK_TIMER);
            keys.add(FOOD_SATURATION);
            keys.add(FOOD_EXHAUSTION);
        }
        if (effects) {
            keys.add(ACTIVE_EFFECTS);
        }
        for (String key : extra) {
            // NEVER filters only the extra keys, and matching is exact and case-sensitive. A blank
            // or whitespace-only key is dropped.
            if (!key.isBlank() && !NEVER.contains(key)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Merges {@code snapshot}'s allowed keys onto a copy of {@code current},
     * leaving every other key untouched. Pure NBT over full
     * {@code saveWithoutId} trees, so it is unit-testable without a server.
     */
    public static CompoundTag merge(CompoundTag current, CompoundTag snapshot, Set<String> keys) {
        // Work on a copy so the caller's current tag is left unchanged.
        CompoundTag merged = current.copy();
        for (String key : keys) {
            // An allowed key absent from the snapshot keeps the live player's value. For example,
            // a snapshot without XpLevel leaves the current level as it is.
            if (snapshot.contains(key)) {
                // Copied so the merged tag never shares child tags with the snapshot.
                merged.put(key, snapshot.get(key).copy());
            }
        }
        return merged;
    }
}
