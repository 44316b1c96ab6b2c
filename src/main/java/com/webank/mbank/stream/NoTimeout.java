/*
 * Timeout that never expires: setters return this without storing the value, and throwIfReached
 * never throws.
 */
package com.webank.mbank.stream;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Timeout;

final class NoTimeout extends Timeout {
    @Override
    public final Timeout timeout(long timeout, TimeUnit unit) {
        return this;
    }

    @Override
    public final void throwIfReached() throws IOException {
    }

    @Override
    public final Timeout deadlineNanoTime(long deadlineNanoTime) {
        return this;
    }
}
