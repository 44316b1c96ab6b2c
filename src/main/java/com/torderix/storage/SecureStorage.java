/*
 * Holds one SecurityStore per process, created on the first request that brings a non-null
 * context, and writes string values into it. BwtDataHelper uses getSecureStore for reads and
 * removals and putSecureValue for writes.
 */
package com.torderix.storage;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mobsecurity.interfacejni.SecurityStore;

public final class SecureStorage {
    private static SecurityStore store;

    // A put result of 1 falls back to an update of the same key.
    public static int putSecureValue(Context context, String key, Object value) {
        // -2 means nothing was tried: a null context, no store, an empty key, or a value that is
        // not a String, such as an Integer.
        int result = -2;
        if (context != null && getSecureStore(context) != null && !TextUtils.isEmpty(key) && value != null && value instanceof String) {
            int putResult = getSecureStore(context).putString(key, value.toString());
            if (putResult == 1) {
                if (context != null && getSecureStore(context) != null && !TextUtils.isEmpty(key) && value != null && value instanceof String) {
                    result = getSecureStore(context).updateString(key, value.toString());
                }
            } else {
                result = putResult;
            }
        }
        return result;
    }

    static SecurityStore getSecureStore(Context context) {
        if (context == null) {
            return null;
        }
        // Once the store exists, later contexts are ignored and the first context's store is
        // returned.
        if (store == null) {
            store = new SecurityStore(context);
        }
        return store;
    }
}
