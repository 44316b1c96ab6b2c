/*
 * Public entry point: extends AuthSdk and implements QrCodeApi by forwarding each interface call
 * unchanged to a delegate. The delegate is taken from SdkProvider.getProvider() when the facade is
 * constructed, and that provider is DefaultSdk's shared instance. Static helpers work without the
 * delegate. setCallback stores the auth callback in SdkCallbackHolder. The no-argument clearCache
 * empties AuthCache's in-memory maps and BwtDataHelper's stored data. logMessage passes a string
 * to StringStore. The facade itself is created lazily by getInstance.
 */
package com.torderix.sdk.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.torderix.auth.session.AuthSdk;
import com.torderix.auth.session.QrCodeApi;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.CityListCallback;
import com.torderix.sdk.callback.EmptyCallback;
import com.torderix.sdk.callback.ResultCallback;
import com.torderix.qrcode.request.AuthCache;
import com.torderix.storage.BwtDataHelper;
import com.torderix.storage.StringStore;
import com.torderix.common.util.SignatureHelper;

/**
 * Main SDK facade that forwards the public API calls to the
 * {@link QrCodeApi} implementation obtained from
 * {@link SdkProvider#getProvider()}, which is {@link DefaultSdk}.
 *
 * @see SdkProvider
 * @see DefaultSdk
 */
public class SdkFacade extends AuthSdk implements QrCodeApi {
    private static final String TAG = SdkFacade.class.getSimpleName();

    private static SdkFacade instance;

    /**
     * Resolved once when the facade is constructed, so loading SdkProvider also creates
     * DefaultSdk's instance.
     */
    private QrCodeApi delegate = SdkProvider.getProvider();

    public static void setCallback(@NonNull AuthRequest request) {
        // Overwrites any earlier registration in the single holder;
        // SdkCallbackHolder.isCallbackMissing returns false afterwards.
        SdkCallbackHolder.Instance.getInstance().callback = request;
    }

    /**
     * 清空本地缓存数据
     */
    public static void clearCache() {
        AuthCache authCache = AuthCache.Holder.getInstance();
        SignatureHelper.logConcurrent("PersistenceHelper: " + "clear all cache data!!!!");
        // Each map is null-checked on its own, so a missing one does not stop the others from
        // being cleared.
        if (authCache.hashCache != null) {
            authCache.hashCache.clear();
        }
        if (authCache.accessCache != null) {
            authCache.accessCache.clear();
        }
        if (authCache.certListCache != null) {
            authCache.certListCache.clear();
        }
        // Stored data is cleared after the in-memory maps; clearH5 runs as a separate step after
        // clearAll.
        BwtDataHelper.clearAll();
        BwtDataHelper.clearH5();
    }

    public static void logMessage(String str) {
        // Stores the string as StringStore's extra value; nothing is written to the log.
        StringStore.setExtraValue(str);
    }

    /**
     * 单例获取入口
     */
    public static SdkFacade getInstance() {
        // Lazy creation: the first call builds the facade and its delegate, and later calls reuse
        // it.
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
    }

    @Override
    public final String scheduleSync(String userId, Runnable callback) {
        return delegate.scheduleSync(userId, callback);
    }

    @Override
    public final void requestAuth(final String userId, @NonNull final AuthRequest callback, @NonNull final CityListCallback cityCallback) {
        delegate.requestAuth(userId, callback, cityCallback);
    }

    @Deprecated
    @Override
    public final void requestRule(String userId, String cityCode, @NonNull final AuthRequest callback, final EmptyCallback ruleCallback) {
        delegate.requestRule(userId, cityCode, callback, ruleCallback);
    }

    @Override
    public final void requestQrCode(String userId, String cityCode, String serviceId, String lng, String lat, final ResultCallback qrCodeCallback) {
        delegate.requestQrCode(userId, cityCode, serviceId, lng, lat, qrCodeCallback);
    }

    @Override
    public final void clearCache(String userId) {
        // Unlike the static clearCache(), this goes to DefaultSdk, which uploads logs and clears
        // no local data.
        delegate.clearCache(userId);
    }

    @Override
    public final boolean isDebugEnabled() {
        // Reads the debugEnabled field inherited from AuthSdk; it is not forwarded to the
        // delegate.
        return debugEnabled;
    }

    @Override
    public final boolean checkPermission(Context context, String secretKey, String appId, String deviceId) {
        // Through DefaultSdk this calls AuthSdk.initialize. Its true result is what lets later
        // clearCache(String) calls upload logs.
        return delegate.checkPermission(context, secretKey, appId, deviceId);
    }
}
