/*
 * Logs a successful QR code authorization and hands its parameters to the owning QrCodeAuth
 * handler as a what=2 message. The message is processed synchronously on whatever thread runs this
 * task.
 */
package com.torderix.auth.session;

import android.os.Message;

import com.torderix.core.tuple.Quintuple;

final class AuthSuccessTask implements Runnable {
    private final QrCodeAuth owner;
    private final String tag;
    private final String key;
    private final String userId;
    private final String cityId;
    private final String serviceScope;

    AuthSuccessTask(QrCodeAuth owner, String tag, String key, String userId, String cityId, String serviceScope) {
        this.owner = owner;
        this.tag = tag;
        this.key = key;
        this.userId = userId;
        this.cityId = cityId;
        this.serviceScope = serviceScope;
    }

    @Override
    public final void run() {
        
        QrCodeAuth.logQrCodeAuth(String.format("~~~~~ doQrCodeAuth. success back . <TAG:%s> key:[%s]  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, key, userId, cityId, serviceScope));
        
        Message msg = owner.mainHandler.obtainMessage();
        msg.what = 2;
        // The tuple order is userId, cityId, serviceScope, tag, key, and the handler side must
        // unpack it in the same order.
        msg.obj = new Quintuple<>(userId, cityId, serviceScope, tag, key);
        
        owner.mainHandler.handleMessage(msg);
    }
}
