/*
 * init starts the hot patch dynamic-release check with the launcher's application context and sync
 * start timing. Any Throwable is logged as a warning and not rethrown.
 */
package com.mpaas.hotpatch.adapter.api;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.HotPatchUtils;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Hot patch service entry.
 */
public class MPHotpatch {
    public static final String TAG = "MPHotpatch";

    public static void init() {
        try {
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            HotPatchUtils.trigDynamicRelease(context, true, true, StartTiming.WHEN_SYNC);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }
    }
}
