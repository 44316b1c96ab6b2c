/*
 * Runnable that invokes the owning OneShotCloseListener's finish callback; it is posted to the
 * main-thread handler.
 */
package com.webank.mbank.wecamera;

final class FinishNotifier implements Runnable {
    final OneShotCloseListener owner;

    FinishNotifier(OneShotCloseListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.onFinish.onFinish();
    }
}
