/*
 * Reports a QR-code auth result to QrCodeSync's handler as a what-2 message whose Pair2 holds the
 * auth key captured at construction and the Boolean passed to accept.
 */
package com.torderix.auth.session;

import android.os.Message;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.core.tuple.Pair2;

final class AuthResultMessenger implements FunctionalInterfaces.Consumer {
    private final QrCodeSync manager;

    private final String authKey;


    AuthResultMessenger(QrCodeSync manager, String authKey) {
        this.manager = manager;
        this.authKey = authKey;
    }

    @Override
    public final void accept(Object obj) {
        // The cast assumes accept receives a Boolean; any other type throws ClassCastException
        // here.
        Boolean authResult = (Boolean) obj;

        Message message = manager.mainHandler.obtainMessage();
        message.what = 2;
        message.obj = new Pair2(authKey, authResult);
        manager.mainHandler.handleMessage(message);
    }

}
