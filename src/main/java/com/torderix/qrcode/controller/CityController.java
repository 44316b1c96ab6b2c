/*
 * Fetches the city list for a user. getCityList first checks SDK initialization and the user id,
 * and reports a failed check synchronously through the caller's onFail before any stored state
 * changes. It then resets the stored location and user id in BwtDataHelper and branches on the SDK
 * auth status. An authorized user goes straight to CityListManager through a logging wrapper.
 * Otherwise a session-auth task runs first, and its success task calls getCityList again.
 */
package com.torderix.qrcode.controller;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torderix.auth.session.AuthSdk;
import com.torderix.auth.session.CityListManager;
import com.torderix.auth.session.SdkAuthManager;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.CityListCallback;
import com.torderix.qrcode.function.FunctionalInterfaces.BiConsumer;
import com.torderix.storage.BwtDataHelper;
import com.torderix.storage.ErrorCode;
import com.torderix.common.util.CountLimiter;
import com.torderix.common.util.SignatureHelper;

/**
 * 描述: 城市管理
 */
public final class CityController {

    /**
     * 单例模式
     */
    public static CityController instance;

    /**
     * 获取城市列表。包括异步的 Session 更新以及重试逻辑。
     *
     * @param userId      用户 ID
     * @param authRequest 网络接口请求
     * @param callback    回调
     * @param tag         标志
     */
    public final void getCityList(
            final String userId,
            @NonNull final AuthRequest authRequest,
            @NonNull final CityListCallback callback,
            String tag) {

        log(String.format("----- getCityList. <TAG:%s> param: [userId:%s]", tag, userId));
        // Checked first, so an uninitialized SDK reports INIT_FAIL even when userId is also empty.
        if (!AuthSdk.isInitialized()) {
            ErrorCode errorCode = ErrorCode.INIT_FAIL;
            log(String.format("<<< getCityList >_<|||. <TAG:%s> fail, errorCode:%s , reason:%s",
                    tag, errorCode.code, errorCode.message));
            callback.onFail(errorCode.code, errorCode.message);
            return;
        }

        // TextUtils.isEmpty treats both null and "" as missing, and either one reports
        // PARAMETER_ERROR.
        if (TextUtils.isEmpty(userId)) {
            ErrorCode errorCode = ErrorCode.PARAMETER_ERROR;
            log(String.format("<<< getCityList >_<|||. <TAG:%s> fail, errorCode:%s , reason:%s",
                    tag, errorCode.code, errorCode.message));
            callback.onFail(errorCode.code, errorCode.message);
            return;
        }

        // Runs only after both checks pass and before the auth branch. The stored location is
        // therefore cleared and the user id replaced on every valid call, including each re-entry
        // from CityAuthTask.
        BwtDataHelper.clearLocation();
        BwtDataHelper.setUserId(userId);

        // If SessionAuthTask reports success and this check still fails on the re-entry, another
        // auth round begins. The retry goes through the whole method, not a shortcut.
        if (!SdkAuthManager.checkSdkAuthStatus(userId)) {

            log(String.format("~~~~~ getCityList. <TAG:%s> forSessionAuth...", tag));
            log(String.format("----- sessionAuthForGetCity. <TAG:%s> param: [cityId:%s]", tag, ""));

            // 鉴权成功后重新获取城市列表
            CityAuthTask onSessionAuthSuccess = new CityAuthTask(
                    this,
                    tag,
                    userId,
                    authRequest,
                    callback);

            AuthFailHandler onSessionAuthFailed = new AuthFailHandler(tag, callback);

            // Order matters: the wrapped failure handler must exist before the session task is
            // built, because the task takes it as an argument. Only then can the task be assigned
            // as the limiter's fallback, before runFallback is invoked.
            CountLimiter limiter = new CountLimiter(0);
            BiConsumer<String, String> wrapped0 = limiter.limitBiConsumer(onSessionAuthFailed);
            // cityId is passed as an empty string here, matching the value printed by the log
            // above.
            Runnable task = new SessionAuthTask(
                    tag,
                    userId,
                    "",
                    authRequest,
                    onSessionAuthSuccess,
                    wrapped0
            );
            limiter.fallback = task;
            limiter.runFallback();

        } else {
            log(String.format("~~~~~ getCityList. <TAG:%s> SessionAuth... pass...", tag));

            CityListCallback wrapped1 = new LoggingCallback(
                    this,
                    tag,
                    callback);
            // Already-authorized path: the request goes directly to the CityListManager singleton,
            // with the caller's callback wrapped in LoggingCallback.
            CityListManager.getInstance().requestCityList(userId, tag, wrapped1);
        }
    }

    /**
     * Prefixes each message with "ControllerCity: " so lines from this flow, including
     * CityAuthTask's, can be told apart in the shared SignatureHelper log.
     */
    public static void log(String text) {
        SignatureHelper.logConcurrent("ControllerCity: " + text);
    }

}
