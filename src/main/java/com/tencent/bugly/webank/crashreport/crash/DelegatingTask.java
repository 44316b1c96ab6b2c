/*
 * Runnable that stores one target and, each time it runs, passes that target to i.access$4600.
 */
package com.tencent.bugly.webank.crashreport.crash;

final class DelegatingTask implements Runnable {
    private i target;

    DelegatingTask(i target) {
        this.target = target;
    }

    @Override
    public final void run() {
        i.access$4600(target);
    }
}
