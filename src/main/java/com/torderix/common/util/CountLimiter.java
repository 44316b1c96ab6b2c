/*
 * Wraps callbacks so that the first n calls run fallback and later calls reach the wrapped
 * consumer. Every wrapper made from one limiter draws on the same remaining count.
 */
package com.torderix.common.util;

import android.support.annotation.NonNull;

import com.torderix.qrcode.function.FunctionalInterfaces;

/**
 * 定次数限制器
 */
public class CountLimiter {

    public Runnable fallback;
    protected int remaining;

    public CountLimiter(int n) {
        remaining = n;
    }

    public final <T, R, V> FunctionalInterfaces.Consumer3<T, R, V> limitTriConsumer(@NonNull FunctionalInterfaces.Consumer3<T, R, V> consumer) {
        return (t, r, v) -> {
            acceptOrFallback(consumer, t, r, v);
        };
    }

    final void acceptOrFallback(FunctionalInterfaces.Consumer3 c, Object t, Object r, Object v) {
        // With n = 2, the first two calls bring remaining to 1 and then 0 and run the fallback;
        // the third makes it -1 and runs c.
        if (--remaining < 0) {
            c.accept3(t, r, v);
        } else {
            runFallback();
        }
    }


    public final <T, R> FunctionalInterfaces.BiConsumer<T, R> limitBiConsumer(@NonNull FunctionalInterfaces.BiConsumer<T, R> consumer) {
        return (t, r) -> {
            if (--remaining < 0) {
                consumer.accept(t, r);
            } else {
                runFallback();
            }
        };
    }

    /**
     * Runs without a null check, so fallback must be assigned before any call can fall back.
     */
    public final void runFallback() {
        fallback.run();
    }
}
