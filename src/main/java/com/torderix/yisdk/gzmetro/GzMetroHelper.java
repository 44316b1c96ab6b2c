/*
 * Optional bridge to the metro QR SDK. create returns a helper only when the SDK classes load, and
 * ifAvailable lets callers branch on that null result. A static map keyed by user id holds session
 * strings that all helpers share. checkInit treats a missing or empty session as not initialized
 * and reports it through the BridgeCallback.
 */
package com.torderix.yisdk.gzmetro;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.common.util.SignatureHelper;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.infothinker.gzmetrolite.GZQRCode;

import java.util.HashMap;
import java.util.Map;

public final  class GzMetroHelper {
    private GzMetroHelper(BwtYXHybirdActivity activity) {
        // Each helper owns its own GzQrCodeListener, which holds a reference back to this helper.
        qrListener=new GzQrCodeListener(this);
        this.activity=activity;
    }

    public BwtYXHybirdActivity activity;
    public ApiCallback callback;
    public GZQRCode qrCode;
    public String userId;
    private static Map<String, String> sessionMap = new HashMap<>();
    public GZQRCode.OnQrCodeListener qrListener;
    
    /**
     * Returns null when the SDK is absent; callers can pass the result to ifAvailable.
     */
    public static final GzMetroHelper create(@NonNull BwtYXHybirdActivity bwtYXHybirdActivity) {
        return isSdkPresent()?new GzMetroHelper(bwtYXHybirdActivity):null;
    }
    
    public static final void ifAvailable(GzMetroHelper gzMetroHelper, final FunctionalInterfaces.Consumer<GzMetroHelper> consumer, final Runnable runnable) {
        if (gzMetroHelper != null) {
            consumer.accept(gzMetroHelper);
        } else {
            // runnable is the fallback when no helper exists. Neither argument is null-checked.
            runnable.run();
        }
    }

    // True only when the metro QR SDK classes are on the classpath.
    private static boolean isSdkPresent() {
        try {
            Class<?> clazz = Class.forName("com.infothinker.gzmetrolite.GZQRCode");
            Class<?> clazz2 = Class.forName("com.infothinker.gzmetrolite.contract.GzApi");
            Class<?> clazz3 = Class.forName("com.infothinker.gzmetrolite.GzPresenter");
            Class<?> clazz4 = Class.forName("com.infothinker.gzmetrolite.http.GzCallBack");
            Class<?> clazz5 = Class.forName("com.infothinker.gzmetrolite.http.APIResult");
            // Class.forName throws instead of returning null for a missing class, so the catch
            // below decides the false case.
            return (clazz2 != null && clazz != null && clazz3 != null && clazz4 != null) && clazz5 != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean checkInit(String userId, BridgeCallback bridgeCallback) {
        boolean z = false;
        // Example: an unknown userId has no map entry, so getSession returns null, the callback
        // receives the error, and the method returns false.
        if (TextUtils.isEmpty(getSession(userId))) {
            bridgeCallback.onError("GzSDK not init or userId is null");
        } else {
            z = true;
        }
        return z;
    }

    public static String getSession(String userId) {
        // The map is static and shared by all helpers. HashMap accepts a null key, so a null
        // userId simply looks up the null entry.
        return sessionMap.get(userId);
    }
    
    public static void log(String str) {
        SignatureHelper.logConcurrent("GzMetroHelper: " + str);
    }

}
