/*
 * Turns a session-auth failure (error code and message) into a what-3 message for
 * SessionAuthManager's handler. The two strings go into a Pair2 so the handler can unpack them and
 * fail the queued callbacks.
 */
package com.torderix.auth.session;

import android.os.Message;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.core.tuple.Pair2;

final class AuthErrorCallback implements FunctionalInterfaces.BiConsumer {
    private final SessionAuthManager manager;

    AuthErrorCallback(SessionAuthManager sessionAuthManager) {
        this.manager = sessionAuthManager;
    }


    @Override
    public final void accept(Object obj, Object obj2) {
        SessionAuthManager sessionAuthManager = this.manager;
        String errorCode = (String) obj;
        String errorMsg = (String) obj2;

        Message message = sessionAuthManager.mainHandler.obtainMessage();
        message.what = 3;
        message.obj = new Pair2(errorCode, errorMsg);
        // The cache-clearing check runs before the handler is invoked. handleMessage is called
        // directly rather than sent, so handling runs synchronously on this thread.
        AuthSdk.handleServerErrorCode(errorCode);
        sessionAuthManager.mainHandler.handleMessage(message);
    }

}
