package com.solbelia.core.dust;

/**
 * The shape of a dust network's payload: member {@linkplain #PLAYERS players} or contender
 * {@linkplain #COLORS colors}. Only two payloads of the same kind are mergeable.
 */
public enum PayloadKind {
    /**
     * Payloads of different kinds never merge: union throws and intersects returns false.
     */
    PLAYERS,
    COLORS
}
