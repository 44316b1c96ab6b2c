/*
 * Keeps one static flag for the whole process, set by onDriverOpened and cleared by
 * onDriverClosed, and logs each switch; repeated calls just set the same value again.
 */
package app.camera;

import android.util.Log;

/**
 * 相机驱动打开、关闭时切换扫码补光。本机没有可控的补光灯，只记录补光状态。
 */
public final class PreviewLifecycle {

    private static final String TAG = PreviewLifecycle.class.getSimpleName();

    private static boolean lightOn;

    private PreviewLifecycle() {
    }

    public static void onDriverOpened() {
        lightOn = true;
        Log.d(TAG, "scan light on");
    }

    public static void onDriverClosed() {
        lightOn = false;
        Log.d(TAG, "scan light off");
    }
}
