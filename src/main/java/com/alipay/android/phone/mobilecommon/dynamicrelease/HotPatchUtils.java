/*
 * Deprecated static facade whose methods all forward to the DynamicReleaseApi singleton for the
 * given context. Bundle requests go to requireBundle, with a TransportCallback first wrapped in a
 * DynamicReleaseCallback. Trigger requests call trigDynamicRelease with a StartTiming: WHEN_START
 * by default, WHEN_SYNC when forceStart is true in the two-argument form, or the stage passed in.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.transport.TransportCallback;

@Deprecated
public final class HotPatchUtils {
    
    private HotPatchUtils() {
    }
    
    /**
     * 获取bundle的动态发布（hotPatch）
     *
     * @param bundleName
     * @param transportCallback
     */
    public static void trigDynamicRelease(Context ctx, String bundleName, TransportCallback transportCallback) {
        // The TransportCallback is wrapped so both overloads reach requireBundle with a
        // DynamicReleaseCallback.
        trigDynamicRelease(ctx, bundleName, new DynamicReleaseCallback(
            transportCallback));
    }

    public static void trigDynamicRelease(Context ctx, String bundleName,
                                                   DynamicReleaseCallback cb) {
        DynamicReleaseApi.getInstance(ctx).requireBundle(bundleName, cb);
    }
    
    static DelayTimer sDelay;
    public static void trigHotPatchRpc(Context context, boolean checkDelay) {
        DynamicReleaseApi.getInstance(context).trigDynamicRelease(StartTiming.WHEN_START);
    }
    
    public static void trigDynamicRelease(Context context) {
        DynamicReleaseApi.getInstance(context).trigDynamicRelease(StartTiming.WHEN_START);
    }

    public static void trigDynamicRelease(Context context, boolean forceStart) {
        // forceStart picks WHEN_SYNC, the timing DynamicReleaseSyncCallback uses for pushed
        // triggers; otherwise WHEN_START.
        DynamicReleaseApi.getInstance(context).trigDynamicRelease(forceStart ? StartTiming.WHEN_SYNC : StartTiming.WHEN_START);
    }
    
    public static void trigDynamicRelease(Context context, boolean forceStart, boolean correctTime) {
        // Delegates to the one-argument form, so this trigger uses WHEN_START.
        trigDynamicRelease(context);
    }
    
    public static void trigDynamicRelease(Context context, boolean forceStart, boolean correctTime, StartTiming toStartStage) {
        // The given stage is passed straight to trigDynamicRelease.
        DynamicReleaseApi.getInstance(context).trigDynamicRelease(toStartStage);
    }
    public static void trigDynamicRelease(Context context, boolean forceStart, boolean correctTime, boolean isStartManager, StartTiming toStartStage) {
        DynamicReleaseApi.getInstance(context).trigDynamicRelease(toStartStage);
    }
}
