// Stand-in for the ride SDK's screen brightness helper (raised while a ride code is shown).
package com.torderix.sdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

public final class ScreenBrightness {

    private ScreenBrightness() {
    }

    /** The window's brightness 0..255 if the activity set one, else the system setting. */
    public static int getBrightness(Context context) {
        if (context instanceof Activity) {
            float value = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (value >= 0) {
                return Math.round(value * 255);
            }
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /** Sets the activity window's brightness, 0..255; other contexts are left alone. */
    public static void setBrightness(Context context, int brightness) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
