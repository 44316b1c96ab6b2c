/*
 * Wraps a VoidCallback as a Runnable whose run calls onSuccess, so success can be handed to code
 * that takes a Runnable.
 */
package com.torderix.yisdk;

import com.torderix.sdk.callback.VoidCallback;

final class SuccessRunnable implements Runnable {
    private final VoidCallback callback;

    private SuccessRunnable(VoidCallback callback) {
        this.callback = callback;
    }

    static Runnable create(VoidCallback voidCallback) {
        return new SuccessRunnable(voidCallback);
    }

    @Override
    public final void run() {
        callback.onSuccess();
    }
}
