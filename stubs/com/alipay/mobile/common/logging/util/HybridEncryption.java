// Stand-in for mPaaS logging's HybridEncryption (not served): makes the device's log encryption key once and
// keeps it in the app's private preferences.
package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.util.Base64;

import java.security.SecureRandom;

public class HybridEncryption {
    private static HybridEncryption sInstance;
    private final byte[] key;

    private HybridEncryption(Context context) {
        String stored = context.getSharedPreferences("mpaas_log_crypto", Context.MODE_PRIVATE).getString("key", null);
        if (stored == null) {
            byte[] fresh = new byte[16];
            new SecureRandom().nextBytes(fresh);
            stored = Base64.encodeToString(fresh, Base64.NO_WRAP);
            context.getSharedPreferences("mpaas_log_crypto", Context.MODE_PRIVATE).edit().putString("key", stored).apply();
        }
        key = Base64.decode(stored, Base64.NO_WRAP);
    }

    public static synchronized void createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HybridEncryption(context);
        }
    }
}
