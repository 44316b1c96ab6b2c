// Stand-in for the crash reporter's native crash handler (its native library is not available): no native signal handler can be installed here, so it only records that native catching is off.
package com.tencent.bugly.webank.crashreport.crash.jni;

import android.content.Context;

import com.tencent.bugly.webank.a.TaskQueue;
import com.tencent.bugly.webank.crashreport.common.info.AppInfo;
import com.tencent.bugly.webank.crashreport.crash.CrashRecorder;

public final class NativeCrashHandler {
    private static NativeCrashHandler instance;
    public final boolean nativeCatching = false;

    private NativeCrashHandler() {
    }

    public static synchronized NativeCrashHandler getInstance(Context context, AppInfo info, CrashRecorder recorder, TaskQueue taskQueue, boolean debug) {
        if (instance == null) {
            instance = new NativeCrashHandler();
        }
        return instance;
    }
}
