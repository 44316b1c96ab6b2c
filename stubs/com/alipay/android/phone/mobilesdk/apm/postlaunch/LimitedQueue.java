// Stand-in for mPaaS APM's LimitedQueue (not served): a queue that keeps only the latest entries up to its limit.
package com.alipay.android.phone.mobilesdk.apm.postlaunch;

import java.util.LinkedList;

public class LimitedQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        while (size() > limit) {
            removeFirst();
        }
        return true;
    }

    @Override
    public boolean offer(E e) {
        return add(e);
    }
}
