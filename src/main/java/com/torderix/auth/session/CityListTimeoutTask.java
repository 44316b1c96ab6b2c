/*
 * Runs when the ten-second timeout posted by requestCityList fires, and reports a
 * CITILIST_REQUEST_TIMEOUT failure through the handler's what-3 path, the same path a server error
 * takes.
 */
package com.torderix.auth.session;

import android.os.Message;

import com.torderix.core.tuple.Pair2;

final class CityListTimeoutTask implements Runnable {
    final CityListManager manager;

    CityListTimeoutTask(CityListManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        CityListManager.CityListHandler handler = manager.handler;
        Message msg = handler.obtainMessage();
        msg.what = 3;
        msg.obj = new Pair2<String, String>("CITILIST_REQUEST_TIMEOUT", "请求超时");
        // The task itself was posted to the main-looper handler, so this direct call runs on the
        // main thread.
        handler.handleMessage(msg);
    }
}
