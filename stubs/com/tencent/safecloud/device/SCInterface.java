// Stand-in for the safecloud device-fingerprint SDK (native library and fingerprint server not available): the token is a digest of the device's own attributes.
package com.tencent.safecloud.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tencent.safecloud.device.openlib.SCCallback;

import java.security.MessageDigest;

public final class SCInterface {
    public static final SCInterface instance = new SCInterface();

    /** Returned by startWithAppId when no app id is given. */
    public static final int ERROR_NO_APP_ID = -1;
    /** Passed to onFail when generatorToken runs before a successful startWithAppId. */
    public static final int ERROR_NOT_STARTED = -2;
    /** Passed to onFail when the device digest cannot be made. */
    public static final int ERROR_DIGEST = -3;

    private boolean logEnable;
    private String serverUrl;
    private String appId;
    private volatile String token;

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public int startWithAppId(Context context, String appId) {
        if (appId == null || appId.length() == 0) {
            return ERROR_NO_APP_ID;
        }
        this.appId = appId;
        return 0;
    }

    public void generatorToken(final Context context, final SCCallback callback) {
        if (appId == null) {
            callback.onFail(ERROR_NOT_STARTED);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String device = appId + "|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.FINGERPRINT + "|" + androidId;
                try {
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(device.getBytes("UTF-8"));
                    StringBuilder hex = new StringBuilder();
                    for (byte b : digest) {
                        hex.append(String.format("%02x", b));
                    }
                    token = hex.toString();
                    callback.onSuccess();
                } catch (Exception e) {
                    callback.onFail(ERROR_DIGEST);
                }
            }
        }, "sc-token").start();
    }

    public String getToken() {
        return token;
    }

    public String getSDKVersion() {
        return "stand-in";
    }
}
