/*
 * Wraps SharedPreferences access by file name. Each call opens the named private preferences file,
 * and every write, clear or removal is committed synchronously and returns whether the commit
 * succeeded.
 */
package com.torderix.sdk.error;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static String getString(Context context, String name, String key) {
        // A missing key gives null.
        return getString(context, name, key, null);
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return getPreferences(context, name).getString(key, defValue);
    }

    public static boolean clearPreferences(Context context, String name) {
        return getPreferences(context, name).edit().clear().commit();
    }

    /**
     * Picks the editor method by the value's runtime type. A null is written as a null string.
     * Types other than String, Integer, Boolean, Float and Long write nothing, but the empty edit
     * is still committed.
     */
    public static boolean putValue(Context context, String name, String key, Object obj) {
        SharedPreferences.Editor edit = getPreferences(context, name).edit();
        if (obj == null) {
            edit.putString(key, null);
        } else if (obj instanceof String) {
            edit.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            edit.putInt(key, ((Integer) obj).intValue());
        } else if (obj instanceof Boolean) {
            edit.putBoolean(key, ((Boolean) obj).booleanValue());
        } else if (obj instanceof Float) {
            edit.putFloat(key, ((Float) obj).floatValue());
        } else if (obj instanceof Long) {
            edit.putLong(key, ((Long) obj).longValue());
        }
        return edit.commit();
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(name, 0);
    }

    public static boolean removeValue(Context context, String name, String key) {
        return getPreferences(context, name).edit().remove(key).commit();
    }
}
