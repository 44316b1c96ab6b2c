/*
 * Static accessors that keep the badge options in PushPreferences: an auto-clear switch and the
 * launch activity class name that the badge call needs.
 */
package com.alipay.pushsdk.badge;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.util.PushPreferences;

/**
 * 设置角标
 * 
 */
@MpaasClassInfo(ExportJarName = "unknown", Product = ":android-phone-rome-pushsdk", Level = "product")
public class BadgeSetting {

    /**
     * 是否自动清除角标
     * 
     * @param context
     */
    public static boolean isAutoClearEnabled(Context context) {
        // The key stores a disable flag, so a stored 0 means auto-clear is on.
        return PushPreferences.getInstance(context).getInt("badge_clear_disable") == 0;
    }

    /**
     * 设置是否自动清除角标，默认自动清除
     * 
     * @param context
     * @param enable
     */
    public static void setAutoClearBadges(Context context, boolean enable) {
        // Inverted on write: enable stores 0 and disable stores 1, which matches the comparison in
        // isAutoClearEnabled.
        PushPreferences.getInstance(context).putInt("badge_clear_disable", enable ? 0 : 1);
    }

    /**
     * 设置启动 activity 的 class
     * 
     * @param context
     * @param className
     */
    public static void setBadgeActivityClassName(Context context, String className) {
        PushPreferences.getInstance(context).putString("badge_activity_class", className);
    }

    /**
     * 启动角标时的 activity 类名
     * 
     * @param context
     * @return
     */
    public static String getBadgeActivityClass(Context context) {
        return PushPreferences.getInstance(context).getString("badge_activity_class");
    }
}
