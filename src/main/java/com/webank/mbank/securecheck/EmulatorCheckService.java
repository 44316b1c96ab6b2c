/*
 * Bound service that hands each binding a new EmulatorCheckBinder. mHandler belongs to the
 * constructing thread's looper and runs the delayed exit that kill posts.
 */
package com.webank.mbank.securecheck;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class EmulatorCheckService extends Service {
    Handler mHandler = new Handler();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new EmulatorCheckBinder(this);
    }
}
