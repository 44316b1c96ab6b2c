// Stand-in for the X5 browser engine's QbSdk (initX5Environment and its PreInitCallback): no X5 core here, pages use the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class QbSdk {

    /** QbSdk.PreInitCallback: told whether the X5 core or the system WebView is used. */
    public interface PreInitCallback {
        void onViewInitFinished(boolean isX5Core);
    }

    /** With no X5 core to load, reports that the system WebView is used. */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        // The X5 PreInitCallback also has onCoreInitFinished, which this stub lacks; here the
        // answer is always false and arrives on a later turn of the main looper, never during this
        // call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onViewInitFinished(false);
            }
        });
    }
}
