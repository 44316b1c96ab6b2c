// Stand-in for the push SDK's NotificationService (not served): the push service; each START_PUSHSERVICE intent
// carries a trigger that the PushManager runs (connect, register, heartbeat, reconnect).
package com.alipay.pushsdk.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.pushsdk.AliPushAppInfo;

public class NotificationService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AliPushAppInfo info = intent == null ? null : (AliPushAppInfo) intent.getParcelableExtra("appinfo_parcelable");
        if (info != null && info.getTrigger() != null) {
            PushManager.getInstance(this).handleTrigger(info.getTrigger(), info.getTriggerTrackCode());
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        PushManager.getInstance(this).shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
