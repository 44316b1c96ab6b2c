/*
 * Forces an activity's window to full brightness or, when passed false, hands brightness back to
 * the system setting.
 */
package com.zenvono.library.stations;

import android.app.Activity;
import android.view.WindowManager;

public final class ScreenUtil {

    public static void setScreenBrightness(Activity activity, boolean fullLight) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 1 is maximum brightness; -1 removes the override, so the user's system brightness
        // applies again.
        lp.screenBrightness = fullLight ? 1 : -1;
        activity.getWindow().setAttributes(lp);
    }
}
