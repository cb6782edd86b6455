package com.solbelia.dust;

import com.solbelia.core.dust.DustType;

/**
 * Marks a block that consumes payloads of a dust type.
 */
public interface PayloadConsumer {
    /**
     * The single dust type whose payloads this block reads.
     */
    DustType consumedType();
}
