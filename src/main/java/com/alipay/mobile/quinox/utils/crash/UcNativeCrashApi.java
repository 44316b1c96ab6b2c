/*
 * Forwards crash-context settings and lifecycle calls to the same-named methods of
 * com.alipay.mobile.common.nativecrash.NativeCrashHandlerApi through ReflectUtil. There is no
 * compile-time reference to that class. Every Throwable from a call is logged as a warning and
 * swallowed, so callers never see a failure.
 */
package com.alipay.mobile.quinox.utils.crash;

import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * The type Uc native crash api.
 */
public class UcNativeCrashApi {

    private static final String TAG = "UcNativeCrashApi";

    /**
     * Sets last running product version.
     *
     * @param lastVersion the last version
     */
    public static void setLastRunningProductVersion(final String lastVersion) {
        try {
            // The parameter types passed must match the target method's signature exactly for the
            // lookup to find it.
            ReflectUtil.invokeMethod("com.alipay.mobile.common.nativecrash.NativeCrashHandlerApi", "setLastRunningProductVersion", new Class[]{String.class}, new String[]{lastVersion});
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    /**
     * Set last code path.
     * @param lastCodePath the last code path
     */
    public static void setLastCodePath(final String lastCodePath) {
        try {
            ReflectUtil.invokeMethod("com.alipay.mobile.common.nativecrash.NativeCrashHandlerApi", "setLastCodePath", new Class[]{String.class}, new String[]{lastCodePath});
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    public static void setForeground(final boolean isForeground) {
        try {
            // The Boolean in the Object array is unwrapped by reflection to match the primitive
            // boolean parameter type.
            ReflectUtil.invokeMethod("com.alipay.mobile.common.nativecrash.NativeCrashHandlerApi", "setForeground", new Class[]{boolean.class}, new Object[]{isForeground});
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    public static void onExit() {
        try {
            // Invoked with no parameter types or arguments.
            ReflectUtil.invokeMethod("com.alipay.mobile.common.nativecrash.NativeCrashHandlerApi", "onExit");
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

    public static void addCrashHeadInfo(final String key, final String value) {
        // A null or empty key or value returns before any reflective call is made.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            ReflectUtil.invokeMethod("com.alipay.mobile.common.nativecrash.NativeCrashHandlerApi", "addCrashHeadInfo", new Class[]{String.class, String.class}, new String[]{key, value});
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
    }

}
