/*
 * Installs native hooks from libprofiledealer.so, loaded from the app's files directory, that
 * replace ART JIT and profiling routines. Every public method first loads the library lazily under
 * the class lock. It then acts only on API levels 24 to 27, and only when loading succeeded. Each
 * replace* method sets a latch, so each hook is attempted at most once per process.
 * setReplaceAddSampleCount and call_replaceProcessProfilingInfo can be called repeatedly.
 * ProfileUtil.CONTEXT must be set before the first call, because it supplies the library path.
 */
package com.alipay.profiledealer;

import android.os.Build;
import android.util.Log;

public class ProfileDealer {
    public static final String TAG = "ProfileDealer";
    private static boolean jitAddSamplesReplaced = false;
    private static boolean jitCompileReplaced = false;
    private static boolean loaded = false;
    private static boolean needLoad = true;
    private static boolean processProfilingReplaced = false;
    private static boolean profileThisReplaced = false;

    private static synchronized void loadNativeLibrary() {
        synchronized (ProfileDealer.class) {
            // needLoad is cleared before the attempt, so a failed load is never retried. loaded
            // then stays false, and every native call in this class is skipped.
            if (needLoad) {
                needLoad = false;
                try {
                    // This is the same path ProfileUtil.initSO copies to. A null CONTEXT throws
                    // here, and the Throwable catch logs it as a failed load.
                    System.load(ProfileUtil.CONTEXT.getFilesDir().getAbsolutePath() + "/profiledealer/libprofiledealer.so");
                    loaded = true;
                } catch (Throwable throwable) {
                    Log.e(TAG, "load profiledealer.so got error!", throwable);
                }
            }
        }
    }

    private static boolean isSupportedSdk() {
        // API levels 24 through 27 inclusive; outside that range every public method does nothing
        // beyond the library load.
        return Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT <= 27;
    }

    public static synchronized void replaceJitCompileMethod() {
        synchronized (ProfileDealer.class) {
            loadNativeLibrary();
            if (isSupportedSdk() && !jitCompileReplaced) {
                // The latch is set even when the library failed to load, so no later call retries
                // this hook.
                jitCompileReplaced = true;
                if (loaded) {
                    native_replaceJitCompileMethod();
                }
            }
        }
    }

    public static synchronized void replaceJitAddSamples() {
        synchronized (ProfileDealer.class) {
            loadNativeLibrary();
            if (isSupportedSdk() && !jitAddSamplesReplaced) {
                jitAddSamplesReplaced = true;
                if (loaded) {
                    native_replaceJitAddSamples();
                }
            }
        }
    }

    public static synchronized void setReplaceAddSampleCount(boolean replace, short targetCount) {
        synchronized (ProfileDealer.class) {
            loadNativeLibrary();
            if (isSupportedSdk() && loaded) {
                native_setReplaceAddSampleCount(replace, targetCount);
            }
        }
    }

    public static synchronized void replaceProfileThis() {
        synchronized (ProfileDealer.class) {
            loadNativeLibrary();
            if (isSupportedSdk() && !profileThisReplaced) {
                profileThisReplaced = true;
                if (loaded) {
                    native_replaceProfileThis();
                }
            }
        }
    }

    public static synchronized void replaceProcessProfilingInfo() {
        synchronized (ProfileDealer.class) {
            loadNativeLibrary();
            if (isSupportedSdk() && !processProfilingReplaced) {
                processProfilingReplaced = true;
                if (loaded) {
                    native_replaceProcessProfilingInfo(Build.VERSION.SDK_INT);
                }
            }
        }
    }

    /**
     * No latch, unlike replaceProcessProfilingInfo: the native routine runs on every call.
     * ProfileUtil.stopDumpProfileDelayed calls it.
     */
    public static synchronized void call_replaceProcessProfilingInfo() {
        synchronized (ProfileDealer.class) {
            loadNativeLibrary();
            if (isSupportedSdk() && loaded) {
                native_call_replace_ProcessProfilingInfo(Build.VERSION.SDK_INT);
            }
        }
    }

    /**
     * Native entry points resolved from libprofiledealer.so; every caller discards their boolean
     * results.
     */
    private static native boolean native_call_replace_ProcessProfilingInfo(int sdkInt);

    private static native boolean native_replaceJitAddSamples();

    private static native boolean native_replaceJitCompileMethod();

    private static native boolean native_replaceProcessProfilingInfo(int sdkInt);

    private static native boolean native_replaceProfileThis();

    private static native void native_setReplaceAddSampleCount(boolean replace, short targetCount);
}
