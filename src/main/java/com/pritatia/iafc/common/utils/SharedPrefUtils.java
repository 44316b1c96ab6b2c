/*
 * Thin wrappers over the SharedPreferences file "config" opened in mode 0. Every method opens that
 * file by name, so all of them share one key space. Writes use commit, which finishes the write
 * before returning.
 */
package com.pritatia.iafc.common.utils;

import android.content.Context;

public final class SharedPrefUtils {
    public static void saveBoolean(String key, boolean value, Context context) {
        context.getSharedPreferences("config", 0).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, Context context) {
        // A missing key reads as false; the overload below lets the caller choose another default.
        return context.getSharedPreferences("config", 0).getBoolean(key, false);
    }

    public static void saveString(String key, String value, Context context) {
        context.getSharedPreferences("config", 0).edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue, Context context) {
        return context.getSharedPreferences("config", 0).getString(key, defValue);
    }

    public static void removeKey(String key, Context context) {
        context.getSharedPreferences("config", 0).edit().remove(key).commit();
    }

    /**
     * putString and remove are plain aliases of saveString and removeKey.
     */
    public static void putString(String key, String value, Context context) {
        saveString(key, value, context);
    }

    public static void remove(String key, Context context) {
        removeKey(key, context);
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return context.getSharedPreferences("config", 0).getBoolean(key, defValue);
    }

    /** 取任意类型的值，没有时返回 defValue */
    public static Object get(String key, Object defValue, Context context) {
        // Looks the key up in a snapshot of all entries, so it returns whatever type was stored
        // and the caller must cast it; defValue is used only when the key is absent.
        Object value = context.getSharedPreferences("config", 0).getAll().get(key);
        return value != null ? value : defValue;
    }
}
