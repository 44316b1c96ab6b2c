// Stand-in for the X5 browser engine's QbSdk (initX5Environment and its PreInitCallback): no X5 core here, pages use the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class d {

    /** QbSdk.PreInitCallback: t = onViewInitFinished(isX5Core). */
    public interface a_2 {
        void t(boolean isX5Core);
    }

    /** QbSdk.initX5Environment: with no X5 core to load, reports that the system WebView is used. */
    public static void b(Context context, final a_2 callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.t(false);
            }
        });
    }
}
