/*
 * Static wrapper around one lazily created SecurityStore that writes and reads values by string
 * key. Every write returns an int status, either from the store or this class's own -1 or -2
 * sentinels. putValue writes a String or a byte array and, when the store reports 1, follows up
 * with updateValue for the same key. getValue reads back strings only.
 */
package com.torderix.sdk.error;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mobsecurity.interfacejni.SecurityStore;

public class SecureStorage {
    /**
     * Shared by all methods; created on the first getStore call with a non-null context, after
     * which any other context passed in is ignored.
     */
    public static SecurityStore store;

    /**
     * Returns -1 without touching the store when context is null.
     */
    public static int removeValue(Context context, String key) {
        return getStore(context) != null ? getStore(context).removeString(key) : -1;
    }

    public static int putValue(Context context, String key, Object val) {
        // Stays -2 when context, store, key or value is missing, or when val is neither String nor
        // byte[], so an Integer value returns -2 and writes nothing.
        int result = -2;
        if (context != null && getStore(context) != null && !TextUtils.isEmpty(key) && val != null) {
            if (val instanceof String) {
                result = getStore(context).putString(key, val.toString());
                // A put status of 1 triggers updateValue, and its status replaces the put result
                // that is returned.
                if (result == 1) {
                    result = updateValue(context, key, val);
                }
            } else if (val instanceof byte[]) {
                result = getStore(context).putByteArray(key, (byte[]) val);
                if (result == 1) {
                    result = updateValue(context, key, val);
                }
            }
        }
        return result;
    }

    public static SecurityStore getStore(Context context) {
        if (context == null) {
            return null;
        }
        if (store == null) {
            store = new SecurityStore(context);
        }
        return store;
    }

    public static int updateValue(Context context, String key, Object val) {
        if (context != null && getStore(context) != null && !TextUtils.isEmpty(key) && val != null) {
            if (val instanceof String) {
                return getStore(context).updateString(key, val.toString());
            }
            if (val instanceof byte[]) {
                return getStore(context).updateByteArray(key, (byte[]) val);
            }
        }
        return -2;
    }

    /**
     * Returns null when context is null or key is empty, and reads string values only.
     */
    public static String getValue(Context context, String key) {
        String result = null;
        if (context != null && !TextUtils.isEmpty(key) && getStore(context) != null) {
            result = getStore(context).getString(key);
        }
        return result;
    }


}
