/*
 * Handler that ignores each message's content and calls the owning AutoFocusManager's start() on
 * the thread of the looper it was built with.
 */
package com.c.a.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AutoFocusHandler extends Handler {
    final AutoFocusManager manager;
    AutoFocusHandler(AutoFocusManager autoFocusManager, Looper looper){
        super(looper);
        this.manager = autoFocusManager;
    }

    @Override
    public final void handleMessage(Message msg){
        this.manager.start();
    }
}
