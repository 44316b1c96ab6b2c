/*
 * Wraps a fetched city list in a what-2 message and hands it straight to the manager's handler,
 * which notifies every waiting caller and caches the list.
 */
package com.torderix.auth.session;

import android.os.Message;

import com.torderix.qrcode.function.FunctionalInterfaces.Consumer;

import java.util.List;

final class CityListSuccessCallback implements Consumer {
    private final CityListManager manager;

    @SuppressWarnings("unchecked")
    @Override
    public final void accept(Object pOb) {
        List<Object> pCities = (List<Object>) pOb;
        CityListManager.CityListHandler handler = manager.handler;
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = pCities;
        // Called directly, the message is processed on the thread delivering the response instead
        // of waiting in the main looper's queue.
        handler.handleMessage(msg);
    }

    CityListSuccessCallback(CityListManager manager) {
        this.manager = manager;
    }
}
