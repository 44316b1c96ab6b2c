// Stand-in for the push SDK's PushPreferences (not served): the push settings in SharedPreferences.
package com.alipay.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPreferences {
    private final SharedPreferences sp;

    private PushPreferences(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("mpaas_push", Context.MODE_PRIVATE);
    }

    public static PushPreferences getInstance(Context context) {
        return new PushPreferences(context);
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }
}
