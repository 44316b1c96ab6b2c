package com.torderix.auth.session;

import android.content.Context;
import android.support.annotation.NonNull;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.CityListCallback;
import com.torderix.sdk.callback.EmptyCallback;
import com.torderix.sdk.callback.ResultCallback;

/**
 * 乘车码SDK API
 */
public interface QrCodeApi {


    /**
     * 请求乘车码认证
     *
     * @param userId      用户ID
     * @param authRequest 认证请求
     * @param callback        认证回调
     */
    void requestAuth(String userId, @NonNull  AuthRequest authRequest,@NonNull  CityListCallback callback);

    /**
     * 请求乘车码规则
     *
     * @param userId      用户ID
     * @param cityCode    城市编码
     * @param callback    乘车码请求回调结果回调
     */
    void requestRule(String userId, String cityCode,@NonNull AuthRequest authRequest, EmptyCallback callback);



    /**
     * 请求乘车码
     *
     * @param userId      用户ID
     * @param cityCode    城市编码
     * @param serviceScope    业务范围
     * @param receipt 校验凭证
     * @param callback    乘车码请求回调结果回调
     */
    void requestQrCode(String userId, String cityCode, String serviceScope, String tag, String receipt,
                              @NonNull ResultCallback callback);

    /**
     * 清除份票
     *
     * @param userId   用户ID
     */
    void clearCache(String userId);

    /**
     * Only the signature is fixed here. The permission name and a manifest key are passed
     * together, and the boolean result is all the caller gets back.
     */
    boolean checkPermission(Context context, String manifestPermission, String manifestKey, String logTag);


    /**
     * Returns a String rather than a Future, so the caller gets no direct handle on the scheduled
     * Runnable.
     */
    String scheduleSync(String userId, Runnable runnable);

}
