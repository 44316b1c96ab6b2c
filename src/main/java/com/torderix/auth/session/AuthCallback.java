/*
 * Adapts a four-argument result callback into a what=3 message on the owning QrCodeAuth handler,
 * packing success, key, error code and params into a Quadruple.
 */
package com.torderix.auth.session;

import android.os.Message;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.core.tuple.Quadruple;

final class AuthCallback implements FunctionalInterfaces.Consumer4 {
    private final QrCodeAuth owner;

    AuthCallback(QrCodeAuth owner) {
        this.owner = owner;
    }

    @Override
    public final void accept2(Object success, Object key, Object errorCode, Object params) {
        Boolean success2 = (Boolean) success;
        String key2 = (String) key;
        String errorCode2 = (String) errorCode;
        String params2 = (String) params;
        
        Message msg = owner.mainHandler.obtainMessage();
        msg.what = 3;
        msg.obj = new Quadruple<>(success2, key2, errorCode2, params2);
        
        // The server error code hook receives the key argument, and it runs before the handler
        // sees the message.
        AuthSdk.handleServerErrorCode(key2);
        // Calling handleMessage directly processes the message on the current thread instead of
        // queuing it.
        owner.mainHandler.handleMessage(msg);
    }
}
