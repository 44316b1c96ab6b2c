/*
 * Runnable that registers the static BuglyBroadcastReceiver.adA together with receiver.adz. It
 * holds the lock of a second receiver object while registering and swallows any failure.
 */
package com.tencent.bugly.webank.crashreport.crash;

import com.tencent.bugly.webank.a.ar;

final class ReceiverRegistrar implements Runnable {
    private BuglyBroadcastReceiver receiver;
    private BuglyBroadcastReceiver receiverLock;

    ReceiverRegistrar(BuglyBroadcastReceiver receiver, BuglyBroadcastReceiver receiverLock) {
        this.receiver = receiver;
        this.receiverLock = receiverLock;
    }

    @Override
    public final void run() {
        try {
            ar.a(BuglyBroadcastReceiver.adA.getClass(), "Register broadcast receiver of Bugly.");
            // Locking receiverLock keeps this registration from overlapping other code that
            // synchronizes on the same object.
            synchronized (receiverLock) {
                receiver.b.registerReceiver(BuglyBroadcastReceiver.adA, receiver.adz);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
