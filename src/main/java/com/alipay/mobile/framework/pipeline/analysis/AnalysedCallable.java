/*
 * Wraps a Callable so that, while AnalysedRunnableManager reports it is working, each call is
 * bracketed by startRecord and endRecord keyed by the wrapped object's class name. Three kinds of
 * call run the inner Callable directly: a call through a wrapper around another wrapper, a call to
 * a target marked with AnalysedCallableIgnore, and a call made while the manager is idle. The
 * static obtain helpers return an existing wrapper instead of nesting a new one. The name helpers
 * unwrap nested wrappers to report the innermost class. Exceptions from the inner call reach the
 * caller unchanged.
 */
package com.alipay.mobile.framework.pipeline.analysis;

import java.util.concurrent.Callable;

/**
 * 任务静态分析器(Callable版)
 *
 */
public class AnalysedCallable<V> implements Callable<V> {
    private final Callable<V> inner;

    public AnalysedCallable(Callable<V> inner) {
        if (inner == null) {
            throw new IllegalArgumentException("inner is null");
        }
        this.inner = inner;
    }

    @Override
    public V call() {
        try {
            V result = null;
            Callable<V> target = inner;
            if (target != null) {
                // A nested wrapper does its own recording, so this level delegates directly and
                // the innermost class name is recorded once.
                if (target instanceof AnalysedCallable) {
                    result = target.call();
                } else if (target instanceof AnalysedCallableIgnore) {
                    result = target.call();
                } else if (!AnalysedRunnableManager.isWorking()) {
                    result = target.call();
                } else {
                    String innerName = getInnerName();
                    AnalysedRunnableManager.startRecord(innerName);
                    // endRecord runs in finally so every startRecord is matched even when the
                    // inner call throws.
                    try {
                        result = target.call();
                    } finally {
                        AnalysedRunnableManager.endRecord(innerName);
                    }
                }
            } else {
                throw new IllegalStateException("inner is null");
            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "-" + inner;
    }

    public Callable<V> getInner() {
        return inner;
    }

    public Callable<V> getFinalInner() {
        Callable<V> target = inner;
        // Follows the chain of nested wrappers; for A wrapping B wrapping a task, it returns the
        // task.
        while (target instanceof AnalysedCallable) {
            target = ((AnalysedCallable<V>)target).inner;
        }
        return target;
    }

    public String getInnerName() {
        Callable<V> target = inner;
        return target != null ? target.getClass().getName() : "";
    }

    public String getFinalInnerName() {
        Callable<V> target = getFinalInner();
        return target != null ? target.getClass().getName() : "";
    }

    /**
     * 原样抛出内部Callable的受检异常，无需在call()上声明throws
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked under erasure, so the original Throwable is thrown as it is.
        // The RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    public interface AnalysedCallableIgnore {

    }

    public static Callable obtainCallable(Callable target) {
        return target instanceof AnalysedCallableIgnore ? target : obtain(target);
    }

    public static AnalysedCallable obtain(Callable target) {
        // Returns an existing wrapper as it is, so obtaining an already wrapped Callable never
        // nests a second wrapper.
        return target instanceof AnalysedCallable ? (AnalysedCallable)target
            : new AnalysedCallable(target);
    }

    public static String getFinalInnerName(Callable target) {
        return target instanceof AnalysedCallable ? ((AnalysedCallable)target).getFinalInnerName()
            : target != null ? target.getClass().getName() : "";
    }
}
