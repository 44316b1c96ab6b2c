package com.pritatia.iafc.common.utils;

import android.content.Context;

public final class SharedPrefUtils {
    public static void saveBoolean(String key, boolean z, Context context) {
        context.getSharedPreferences("config", 0).edit().putBoolean(key, z).commit();
    }

    public static boolean getBoolean2(String key, Context context) {
        return context.getSharedPreferences("config", 0).getBoolean(key, false);
    }

    public static void saveString(String key, String str, Context context) {
        context.getSharedPreferences("config", 0).edit().putString(key, str).commit();
    }

    public static String getString2(String key, String str, Context context) {
        return context.getSharedPreferences("config", 0).getString(key, str);
    }

    public static void removeKey(String str, Context context) {
        context.getSharedPreferences("config", 0).edit().remove(str).commit();
    }
}
