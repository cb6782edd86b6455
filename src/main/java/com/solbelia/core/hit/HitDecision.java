/*
 * Outcome of a hit rule: whether it fires and which parties it includes.
 */
package com.solbelia.core.hit;

public record HitDecision(boolean fire, boolean includeVictim, boolean includeAttacker) {

    private static final HitDecision NO = new HitDecision(false, false, false);

    public static HitDecision no() {
        return NO;
    }
}
