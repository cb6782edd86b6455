package com.solbelia.core.hit;

import com.solbelia.core.color.HexColor;

/**
 * Pure "should this hit fire, and what does it touch?" rule. Every input is a value the caller extracts from the
 * event, so the decision can be tested on its own.
 */
public final class HitRule {

    private HitRule() {
    }

    /**
     * Checks run in order and the first one that fails returns no(). A VICTIM payload needs no
     * attacker at all unless the team gate is on.
     */
    public static HitDecision decide(HitTriggerSource source, boolean onKillOnly, boolean requireAttackerTeam,
                                     int attackerTeamColor, HitPayloadMode payload, HitContext ctx) {
        // Kill-only rules fire only on death events; the others only on non-death damage.
        if (onKillOnly != ctx.fromDeathEvent()) {
            return HitDecision.no();
        }

        // "player" means a player attacker; "any" means any attacker; "damage" means any damage at all.
        boolean sourceMatches = switch (source) {
            case PLAYER_ATTACKER -> ctx.hasPlayerAttacker();
            case ANY_ATTACKER -> ctx.hasAnyAttacker();
            case ANY_DAMAGE -> true;
        };
        if (!sourceMatches) {
            return HitDecision.no();
        }

        // Naming the attacker needs a player attacker; without one the hit does not fire at all.
        if (payload.namesTheAttacker() && !ctx.hasPlayerAttacker()) {
            return HitDecision.no();
        }

        // Optional "only when the attacker is on <colour>" gate.
        if (requireAttackerTeam) {
            Integer attackerTeam = ctx.attackerTeam();
            // The team gate needs a player attacker even for a VICTIM payload, so turning it on
            // also rules out non-player attackers.
            if (!ctx.hasPlayerAttacker() || attackerTeam == null
                    || attackerTeam != HexColor.clamp(attackerTeamColor)) {
                return HitDecision.no();
            }
        }

        // VICTIM gives victim only, ATTACKER gives attacker only, BOTH gives both.
        return new HitDecision(true, payload != HitPayloadMode.ATTACKER, payload.namesTheAttacker());
    }
}
