/*
 * A count limiter whose single allowance is spent by the first call. That call runs the consumer
 * only if the filter accepts its argument, and the fallback otherwise; every later call skips the
 * filter and runs the consumer.
 */
package com.torderix.common.util;

import android.support.annotation.NonNull;

import com.torderix.qrcode.function.FunctionalInterfaces;

/**
 * 动态逻辑的限制器
 */
public final class FilterCountLimiter extends CountLimiter {

    public FilterCountLimiter() {
        super(1);
    }

    public final <T, R> FunctionalInterfaces.BiConsumer<T, R> filterBiConsumer(@NonNull FunctionalInterfaces.BiConsumer<T, R> consumer, @NonNull FunctionalInterfaces.Function<T, Boolean> filter) {
        return (t, r) -> {
            if (--remaining >= 0 && !(filter.apply(t))) {
                runFallback();
            } else {
                consumer.accept(t, r);
            }
        };
    }

    public final void acceptFiltered(FunctionalInterfaces.Function f, FunctionalInterfaces.Consumer3 c, Object t, Object r, Object v) {
        // Here the filter receives r, the second argument. Its result is cast and unboxed, so it
        // must be a non-null Boolean.
        if (--remaining >= 0
                && !(Boolean) (f.apply(r))) {
            runFallback();
        } else {
            c.accept3(t, r, v);
        }
    }

    public final void acceptFilteredQuad(FunctionalInterfaces.Function f, FunctionalInterfaces.Consumer4 c, Object t, Object r, Object v, Object w) {
        if (--remaining >= 0
                && !(Boolean) (f.apply(r))) {
            runFallback();
        } else {
            c.accept2(t, r, v, w);
        }
    }
}
