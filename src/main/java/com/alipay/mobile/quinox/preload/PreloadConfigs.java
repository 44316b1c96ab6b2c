/*
 * Two independent preload switches. isAutoStartDevice is true only when PreloadReceiver's enabled
 * setting was explicitly set to enabled; the default state, a missing PackageManager or a thrown
 * error all give false. isPreloadComponentEnable reads a boolean from the default shared
 * preferences and gives false when it is absent.
 */
package com.alipay.mobile.quinox.preload;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.alipay.mobile.quinox.utils.TraceLogger;

public class PreloadConfigs {

    public static boolean isAutoStartDevice(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            ComponentName compName =
                    new ComponentName(context, PreloadReceiver.class);
            try {
                int state = pm.getComponentEnabledSetting(compName);
                if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    return true;
                }
            } catch (Throwable t) {
                TraceLogger.w("PreloadConfigs", t);
            }
        }
        return false;
    }

    public static boolean isPreloadComponentEnable(Context context) {
        boolean enablePreload = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        enablePreload = prefs.getBoolean("quinox_preload_component_enable", enablePreload);
        return enablePreload;
    }
}
