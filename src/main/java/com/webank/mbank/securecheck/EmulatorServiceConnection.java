/*
 * Performs the check once EmulatorCheckService is bound. It calls checkEmulator over the binder,
 * then kill, then unbinds, and finally reports the code and a text summary to the CheckCallback.
 */
package com.webank.mbank.securecheck;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EmulatorServiceConnection implements ServiceConnection {

    final Context context;
    final CheckCallback callback;

    EmulatorServiceConnection(Context context, CheckCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // -1 is the value for a thrown exception. Since only 0 and 10 have their own messages, -1
        // gets the exception text followed by "is X86.".
        int conclu = -1;
        String info = "";
        IEmulatorCheck checkBinder = IEmulatorCheck.Stub.asInterface(iBinder);
        try {
            conclu = checkBinder.checkEmulator();
            // The order matters: the result must be read before kill schedules the service process
            // to exit.
            checkBinder.kill();
            context.unbindService(this);
        } catch (Throwable e) {
            conclu = -1;
            e.printStackTrace();
            info = "check service exception:" + e.toString();
            context.unbindService(this);
        }

        /*
            0表示检测失败，10表示未检测到x86，其余表示检测到x86。
         */
        if (conclu == 0) {
            info += ";check failed.";
        } else if (conclu == 10) {
            // For example, code 10 with no exception gives the callback 10 and "NOT X86.".
            info += "NOT X86.";
        } else {
            info += "is X86.";
        }

        callback.callback(conclu, info);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {

    }
}
