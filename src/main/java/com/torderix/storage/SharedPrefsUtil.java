/*
 * Thin helpers over named SharedPreferences files opened with mode 0 (private). saveValue writes
 * one value with a synchronous commit, and readString reads one string.
 */
package com.torderix.storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsUtil {

    public static boolean saveValue(Context context, String spName, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(spName, 0);
        SharedPreferences.Editor editor = sp.edit();
        // Passing null to putString removes the key. A value of any other unlisted type, such as a
        // Double, writes nothing, though commit still runs and its result is returned.
        if (value == null) {
            editor.putString(key, null);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        }
        return editor.commit();
    }

    /**
     * Returns null when the key is absent. A non-String value under the key makes getString throw
     * ClassCastException.
     */
    public static String readString(Context context, String spName, String key) {
        SharedPreferences sp = context.getSharedPreferences(spName, 0);
        return sp.getString(key, null);
    }
}
