package com.solbelia.dust;

import com.solbelia.core.dust.Payload;

/**
 * A block entity that holds the last payload it captured.
 */
public interface PayloadLatch {
    /**
     * Implementations return an empty payload, not null, when nothing is latched.
     */
    Payload latchedPayload();

    void latch(Payload payload);

    void clearLatch();
}
