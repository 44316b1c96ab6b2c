// Stand-in for the ride SDK's request sequence numbers: increasing within the process.
package com.torderix.sdk.signing.params;

import java.util.concurrent.atomic.AtomicLong;

public final class SequenceGenerator {

    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() % 100000L * 1000L);

    private SequenceGenerator() {
    }

    public static String nextSequence() {
        return String.valueOf(NEXT.incrementAndGet());
    }
}
