/*
 * Adapts a three-argument consumer to QrCodeCallback. It casts the untyped arguments to a success
 * flag, an error code and an error message, then passes them to onFinish when a listener is
 * present.
 */
package com.torderix.auth.session;

import com.torderix.sdk.callback.QrCodeCallback;
import com.torderix.qrcode.function.FunctionalInterfaces;

final class AuthResultAdapter implements FunctionalInterfaces.Consumer3 {
    private final QrCodeCallback listener;

    @Override
    public final void accept3(Object successObject, Object errcodeObject, Object errmsgObject) {
        Boolean success = (Boolean) successObject;
        String errcode = (String) errcodeObject;
        String errmsg = (String) errmsgObject;
        // A null listener makes the call do nothing, but the casts above still run first.
        if (null != listener) {
            listener.onFinish(success.booleanValue(), errcode, errmsg);
        }
    }

    AuthResultAdapter(QrCodeCallback listener) {
        this.listener = listener;
    }
}
