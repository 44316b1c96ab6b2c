// Stand-in for the mPaaS APM SDK's ANRError (not served): an error that carries the main thread's current stack.
package com.alipay.android.phone.mobilesdk.apm.anr.old;

import android.os.Looper;

public class ANRError extends Error {
    private ANRError() {
        super("Application Not Responding");
    }

    public static ANRError NewMainOnly() {
        ANRError error = new ANRError();
        error.setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
        return error;
    }
}
