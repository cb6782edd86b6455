/*
 * Checks SpawnPlan.plan, HitRule.decide and SnapshotKeys against fixed inputs, one test each: the
 * spawn lists each mode gives under a cap, whether a hit fires and which payload parts it sets,
 * and which snapshot keys are allowed and how a merge combines two tags. The tests share no state.
 */
package com.solbelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solbelia.core.hit.HitContext;
import com.solbelia.core.hit.HitDecision;
import com.solbelia.core.hit.HitPayloadMode;
import com.solbelia.core.hit.HitRule;
import com.solbelia.core.hit.HitTriggerSource;
import com.solbelia.core.mob.SpawnMode;
import com.solbelia.core.mob.SpawnPlan;
import com.solbelia.core.vault.SnapshotKeys;

import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;

class SpawnHitAndVaultRulesTest {
    @Test
    void spawnPlansFollowTheirModeWithinTheLimit() {
        // Seeded so the RANDOM picks repeat between runs; one source serves every call, so calls
        // made before the RANDOM one may shift what it draws.
        RandomSource random = RandomSource.create(1L);
        // ALL with a third argument of 3 and a last argument of 5 is expected to give five
        // alternating entries, so the last argument caps the length.
        assertEquals(List.of("a", "b", "a", "b", "a"), SpawnPlan.plan(List.of("a", "b"), SpawnMode.ALL, 3, 0, random, 5));
        // A fourth argument of -3 is expected to land on b, and a third argument of 2 to give two
        // entries, well under the cap of 10.
        assertEquals(List.of("b", "b"), SpawnPlan.plan(List.of("a", "b"), SpawnMode.CYCLE, 2, -3, random, 10));
        List<String> randomPlan = SpawnPlan.plan(List.of("a", "b"), SpawnMode.RANDOM, 4, 0, random, 3);
        // The draws are not pinned, so only the cap of 3 (below the third argument 4) and
        // membership are checked.
        assertEquals(3, randomPlan.size());
        assertTrue(List.of("a", "b").containsAll(randomPlan));
        assertEquals(List.of(), SpawnPlan.plan(List.of("a"), SpawnMode.ALL, 0, 0, random, 5));
    }

    @Test
    void hitRulesGateOnDeathSourceAttackerAndTeam() {
        HitContext playerHit = new HitContext(true, true, 0x00FF00, false);
        HitContext mobHit = new HitContext(false, true, null, false);
        HitContext playerKill = new HitContext(true, true, 0x00FF00, true);
        // The payload mode sets the last two components: BOTH sets both, while the VICTIM and
        // ATTACKER expectations below set only the second and only the third.
        assertEquals(new HitDecision(true, true, true),
                HitRule.decide(HitTriggerSource.PLAYER_ATTACKER, false, false, 0, HitPayloadMode.BOTH, playerHit));
        // With the second argument true, the context whose last flag is false does not fire and
        // the one whose last flag is true does.
        assertFalse(HitRule.decide(HitTriggerSource.PLAYER_ATTACKER, true, false, 0, HitPayloadMode.VICTIM, playerHit).fire());
        assertTrue(HitRule.decide(HitTriggerSource.PLAYER_ATTACKER, true, false, 0, HitPayloadMode.VICTIM, playerKill).fire());
        assertFalse(HitRule.decide(HitTriggerSource.PLAYER_ATTACKER, false, false, 0, HitPayloadMode.VICTIM, mobHit).fire());
        assertEquals(new HitDecision(true, true, false),
                HitRule.decide(HitTriggerSource.ANY_ATTACKER, false, false, 0, HitPayloadMode.VICTIM, mobHit));
        assertFalse(HitRule.decide(HitTriggerSource.ANY_DAMAGE, false, false, 0, HitPayloadMode.ATTACKER, mobHit).fire());
        // Firing here needs the int argument to equal the context's 0x00FF00; a different int, or
        // the context holding null there, does not fire.
        assertEquals(new HitDecision(true, false, true),
                HitRule.decide(HitTriggerSource.ANY_DAMAGE, false, true, 0x00FF00, HitPayloadMode.ATTACKER, playerHit));
        assertFalse(HitRule.decide(HitTriggerSource.ANY_DAMAGE, false, true, 0xFF0000, HitPayloadMode.VICTIM, playerHit).fire());
        assertFalse(HitRule.decide(HitTriggerSource.ANY_DAMAGE, false, true, 0x00FF00, HitPayloadMode.VICTIM, mobHit).fire());
    }

    @Test
    void snapshotAllowlistRefusesProtectedExtrasAndMergeKeepsTheRest() {
        Set<String> keys = SnapshotKeys.allowlist(true, false, false, List.of("Pos", " ", "custom", "abilities"));
        assertTrue(keys.containsAll(List.of(SnapshotKeys.INVENTORY, SnapshotKeys.ATTACHMENTS, SnapshotKeys.XP_LEVEL, "custom")));
        // Pos and abilities are refused as extras, while custom passes.
        assertFalse(keys.contains("Pos"));
        assertFalse(keys.contains("abilities"));
        assertFalse(keys.contains(SnapshotKeys.HEALTH));
        assertFalse(keys.contains(SnapshotKeys.ACTIVE_EFFECTS));

        CompoundTag current = new CompoundTag();
        current.putInt(SnapshotKeys.XP_LEVEL, 3);
        current.putFloat(SnapshotKeys.HEALTH, 4f);
        current.putInt(SnapshotKeys.XP_TOTAL, 30);
        CompoundTag snapshot = new CompoundTag();
        snapshot.putInt(SnapshotKeys.XP_LEVEL, 9);
        snapshot.putFloat(SnapshotKeys.HEALTH, 20f);
        // Expected result: the allowed XP_LEVEL comes from the snapshot (9), HEALTH keeps
        // current's 4, and XP_TOTAL, which the snapshot lacks, keeps 30; current itself still
        // holds 3, and the value stays an IntTag.
        CompoundTag merged = SnapshotKeys.merge(current, snapshot, keys);
        assertEquals(9, merged.getInt(SnapshotKeys.XP_LEVEL));
        assertEquals(4f, merged.getFloat(SnapshotKeys.HEALTH));
        assertEquals(30, merged.getInt(SnapshotKeys.XP_TOTAL));
        assertEquals(3, current.getInt(SnapshotKeys.XP_LEVEL));
        assertEquals(IntTag.valueOf(9), merged.get(SnapshotKeys.XP_LEVEL));
    }
}
