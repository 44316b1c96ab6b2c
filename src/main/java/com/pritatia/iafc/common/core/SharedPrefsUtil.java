package com.pritatia.iafc.common.core;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认配置文件（登录会话所在的文件，见 DeviceUtils）中的单个取值
 */
public final class SharedPrefsUtil {

    public static void putPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
