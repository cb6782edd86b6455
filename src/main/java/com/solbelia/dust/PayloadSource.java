package com.solbelia.dust;

import com.solbelia.core.dust.Payload;

/**
 * Anything that currently carries a Dust payload, capable of reporting what it would release if it
 * discharged this instant.
 */
public interface PayloadSource {

    /** The payload this source would release now. */
    Payload currentPayload();
}
