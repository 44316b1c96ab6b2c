/*
 * Turns an error code and message from the city-list request into a what-3 message and hands it
 * straight to the manager's handler, which fails every waiting callback and caches the failure.
 */
package com.torderix.auth.session;

import android.os.Message;

import com.torderix.qrcode.function.FunctionalInterfaces.BiConsumer;
import com.torderix.core.tuple.Pair2;

final class CityListErrorCallback implements BiConsumer {
    private final CityListManager manager;

    @Override
    public final void accept(Object errorCodeObject, Object errorMsgObject) {
        String pErrorCode = (String) errorCodeObject;
        String pErrorMsg = (String) errorMsgObject;
        CityListManager.CityListHandler handler = manager.handler;
        Message msg = handler.obtainMessage();
        msg.what = 3;
        msg.obj = new Pair2<>(pErrorCode, pErrorMsg);
        // The server code goes to AuthSdk.handleServerErrorCode before the waiting callbacks are
        // failed.
        AuthSdk.handleServerErrorCode(pErrorCode);
        // handleMessage is called directly, so the failure is processed on the thread delivering
        // the error rather than queued on the main looper.
        handler.handleMessage(msg);
    }

    CityListErrorCallback(CityListManager manager) {
        this.manager = manager;
    }
}
