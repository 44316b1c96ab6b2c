/*
 * Implements QrCodeApi by sending each call to the controller or helper that does the work.
 * scheduleSync checks the user's SDK auth status with SdkAuthManager. If it passes, it returns the
 * second element of the pair from the session wrapper's verifyAccess; if not, it runs the callback
 * and returns "". requestAuth and requestQrCode create the shared CityController or
 * QrCodeController on first use, then ask it for the city list or the QR code. clearCache(String)
 * uploads logs, and only after AuthSdk reports it is initialized; checkPermission is the call that
 * performs that initialization.
 */
package com.torderix.sdk.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.torderix.auth.session.AuthSdk;
import com.torderix.auth.session.QrCodeApi;
import com.torderix.auth.session.SdkAuthManager;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.CityListCallback;
import com.torderix.sdk.callback.EmptyCallback;
import com.torderix.sdk.callback.ResultCallback;
import com.torderix.qrcode.controller.CityController;
import com.torderix.qrcode.controller.QrCodeController;
import com.torderix.qrcode.controller.QrCodeRuleManager;
import com.torderix.common.util.ActivityTracker;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;

public class DefaultSdk implements QrCodeApi {
    private static final String TAG = DefaultSdk.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static DefaultSdk instance;

    public static DefaultSdk getInstance() {
        if (instance == null) {
            instance = new DefaultSdk();
        }
        return instance;
    }

    @Override
    public final String scheduleSync(String userId, Runnable callback) {
        // Stays "" whenever the auth check fails, so callers get an empty string rather than null.
        String reqId = "";

        if (SdkAuthManager.checkSdkAuthStatus(userId)) {
            // The result is the second element of the pair from verifyAccess, cast to String.
            reqId = (String) SignatureHelper.getSessionWrapper(userId).verifyAccess().second;
        } else {
            // A null callback is allowed; nothing runs and "" is still returned.
            if (ValueChecks.isNotNull(callback)) {
                callback.run();
            }
        }
        return reqId;
    }

    @Override
    public final void requestAuth(final String userId, @NonNull final AuthRequest callback, @NonNull final CityListCallback cityCallback) {
        SignatureHelper.logConcurrent(String.format("@@@@@@----getCityList---- called  userId: %s", userId));
        // CityController.instance is a public static field, so any code reading it shares this
        // lazily created controller.
        if (CityController.instance == null) {
            CityController.instance = new CityController();
        }
        CityController cityController = CityController.instance;
        // The tag is "getCityList-" plus the SDK unique id, for example "getCityList-42" for id
        // "42". It is logged here and passed on so the controller's work can be matched to this
        // call.
        String tag = new StringBuffer("getCityList-").append(AuthSdk.getSdkUniqueId()).toString();
        CityController.log(String.format(">>> getCityList. <TAG:%s> ", tag));
        cityController.getCityList(userId, callback, cityCallback, tag);
    }

    @Deprecated
    @Override
    public final void requestRule(String userId, String cityCode, @NonNull final AuthRequest callback, final EmptyCallback ruleCallback) {
        SignatureHelper.logConcurrent(String.format("@@@@@@----synQrCodeRule---- called  userId:%s,  cityCode:%s", userId, cityCode));
        // Hands everything to the QrCodeRuleManager singleton; this method adds nothing except the
        // log line.
        QrCodeRuleManager.getInstance().syncQrCodeRule(userId, cityCode, callback, ruleCallback);
    }

    @Override
    public final void requestQrCode(String userId, String cityCode, String serviceId, String lng, String lat, final ResultCallback qrCodeCallback) {
        SignatureHelper.logConcurrent(String.format("@@@@@@----getQrCode---- called  userId:%s,  cityCode:%s, serviceScope:%s", userId, cityCode, serviceId));
        if (QrCodeController.instance == null) {
            QrCodeController.instance = new QrCodeController();
        }
        QrCodeController.instance.getQrCode(userId, cityCode, serviceId, lng, lat, qrCodeCallback);
    }

    @Override
    public final void clearCache(String userId) {
        // The log text names an upload, and the code does upload logs; userId is used only in this
        // message and no cache is cleared.
        SignatureHelper.logConcurrent(String.format("@@@@@@----uploadLog---- called  userId:%s,", userId));

        // Logs a message instead of uploading when AuthSdk has not been initialized through
        // checkPermission.
        if (!AuthSdk.isInitialized()) {
            SignatureHelper.logConcurrent(String.format("初始化未成功"));
        } else {
            // The context comes from the tracked Application, not from the caller.
            Context context = ActivityTracker.getApplication().getApplicationContext();
            if (ValueChecks.isNotNull(context)){
                SignatureHelper.uploadLogs(context);
            } else {
                SignatureHelper.logConcurrent(String.format("uploadLog params  context is null !"));
            }
        }
    }

    @Override
    public final boolean checkPermission(Context context, String secretKey, String appId, String deviceId) {
        // Returns AuthSdk.initialize's result directly, so a false return means the SDK stays
        // uninitialized and clearCache will not upload.
        return AuthSdk.initialize(context, secretKey, appId, deviceId);
    }

}
