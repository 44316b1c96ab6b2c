/*
 * Loads the first page of pick history, from offset 0, off the main thread. It then sends message
 * 0 so the handler shows the list.
 */
package com.pritatia.iafc.ui.activity;

import android.os.Message;

final class LoadHistoryRunnable implements Runnable {
    final PersonPickHistroyActivity activity;

    LoadHistoryRunnable(PersonPickHistroyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.loadHistory(0);
        Message msg = Message.obtain();
        msg.what = 0;
        this.activity.handler.sendMessage(msg);
    }
}
