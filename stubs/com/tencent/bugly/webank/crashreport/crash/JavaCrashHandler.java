// Stand-in for the crash reporter's Java crash handler (class not in the tree): becomes the default handler of uncaught exceptions, records each crash with its thread, stack and the app's data, uploads it, then hands the crash on to the handler it replaced.
package com.tencent.bugly.webank.crashreport.crash;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.webank.crashreport.common.info.AppInfo;
import com.tencent.bugly.webank.crashreport.common.strategy.StrategyManager;

public final class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private final CrashRecorder recorder;
    private final AppInfo info;
    private final Thread.UncaughtExceptionHandler previous;

    public JavaCrashHandler(Context context, CrashRecorder recorder, StrategyManager strategyManager, AppInfo info) {
        this.recorder = recorder;
        this.info = info;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            CrashDetailBean bean = new CrashDetailBean();
            bean.type = 0;
            bean.crashType = 0;
            bean.crashTime = System.currentTimeMillis();
            Throwable cause = throwable;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            bean.exceptionName = cause.getClass().getName();
            bean.exceptionReason = String.valueOf(cause.getMessage());
            bean.crashStackTrace = Log.getStackTraceString(throwable);
            bean.crashAddress = thread.getName();
            bean.appId = info.appId;
            bean.appPackage = info.packageName;
            bean.appVersion = info.versionName;
            bean.deviceId = info.deviceId;
            bean.deviceModel = info.deviceModel;
            bean.osVersion = info.osVersion;
            bean.sdkStartTime = info.startTime;
            if (recorder.record(bean)) {
                recorder.uploadStored();
            }
        } catch (Throwable ignored) {
            // reporting must not hide the crash itself
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
