/*
 * Reports a QR-code auth failure to QrCodeSync's handler as a what-3 message carrying error code,
 * message and auth key in a Triple, after AuthSdk.handleServerErrorCode has checked whether the
 * code clears the SDK cache.
 */
package com.torderix.auth.session;

import android.os.Message;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.core.tuple.Triple;

final class AuthErrorMessenger implements FunctionalInterfaces.Consumer3 {
    private final QrCodeSync manager;

    AuthErrorMessenger(QrCodeSync manager) {
        this.manager = manager;
    }


    @Override
    public final void accept3(Object obj, Object obj2, Object obj3) {
        String errorCode = (String) obj;
        String errorMsg = (String) obj2;
        String authKey = (String) obj3;

        Message message = manager.mainHandler.obtainMessage();
        message.what = 3;
        message.obj = new Triple(errorCode, errorMsg, authKey);
        AuthSdk.handleServerErrorCode(errorCode);
        // Called directly rather than sent, so the handler runs synchronously on the calling
        // thread.
        manager.mainHandler.handleMessage(message);
    }

}
