/*
 * Runnable counterpart of the Callable wrapper: run brackets the inner task with
 * AnalysedRunnableManager start and end records while the manager is working, keyed by the inner
 * class name. It can also add the id of each thread that runs the task to a collection supplied
 * through setTidCollection. The inner task can be replaced after construction. obtain and
 * obtainRunnable return an existing wrapper, or an AnalysedIgnore-marked task, without wrapping it
 * again.
 */
package com.alipay.mobile.framework.pipeline.analysis;

import java.util.Collection;

/**
 * 任务静态分析器(Runnable版)
 *
 */
public class AnalysedRunnable implements Runnable {
    private Runnable inner;
    private Collection<Integer> tids;

    public AnalysedRunnable(Runnable inner) {
        if (inner == null) {
            throw new IllegalArgumentException("inner is null");
        }
        this.inner = inner;
    }

    public void setInner(Runnable inner) {
        this.inner = inner;
    }

    @Override
    public void run() {
        // Reads the field once, so a concurrent setInner cannot change the task between the checks
        // and the run; a null set through setInner makes run do nothing.
        Runnable target = inner;
        if (target != null) {
            // The nested wrapper records on its own, including its own thread id if it has a
            // collection, so this level neither records nor adds a tid.
            if (target instanceof AnalysedRunnable) {
                target.run();
            } else if (target instanceof AnalysedIgnore) {
                recordTid();
                target.run();
            } else if (!AnalysedRunnableManager.isWorking()) {
                recordTid();
                target.run();
            } else {
                String innerName = getInnerName();
                AnalysedRunnableManager.startRecord(innerName);
                try {
                    recordTid();
                    target.run();
                } finally {
                    AnalysedRunnableManager.endRecord(innerName);
                }
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + "-" + inner;
    }

    public Runnable getInner() {
        return inner;
    }

    public Runnable getFinalInner() {
        Runnable target = inner;
        while (target instanceof AnalysedRunnable) {
            target = ((AnalysedRunnable)target).inner;
        }
        return target;
    }

    public String getInnerName() {
        Runnable target = inner;
        return target != null ? target.getClass().getName() : "";
    }

    public String getFinalInnerName() {
        Runnable target = getFinalInner();
        return target != null ? target.getClass().getName() : "";
    }

    public void setTidCollection(Collection<Integer> tids) {
        this.tids = tids;
    }

    /**
     * Adds the current thread's id only when a collection was set; any error from the id lookup or
     * the collection is swallowed so the task still runs.
     */
    private void recordTid() {
        Collection<Integer> tids = this.tids;
        if (tids != null) {
            try {
                int tid = android.os.Process.myTid();
                tids.add(tid);
            } catch (Throwable ignore) {}
        }
    }

    public interface AnalysedIgnore {

    }

    public static Runnable obtainRunnable(Runnable target) {
        return target instanceof AnalysedIgnore ? target : obtain(target);
    }

    public static AnalysedRunnable obtain(Runnable target) {
        return target instanceof AnalysedRunnable ? (AnalysedRunnable)target
            : new AnalysedRunnable(target);
    }

    public static String getFinalInnerName(Runnable target) {
        return target instanceof AnalysedRunnable ? ((AnalysedRunnable)target).getFinalInnerName()
            : target != null ? target.getClass().getName() : "";
    }
}
