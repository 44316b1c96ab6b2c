/*
 * Applies two window settings to an activity in a single call.
 */
package com.pritatia.iafc.commonx.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 页面窗口设置：无标题栏，输入法弹出时调整布局
 */
public final class WindowHelper {

    public static void setup(Activity activity) {
        // Android accepts this feature request only before setContentView, so setup must be called
        // first.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
