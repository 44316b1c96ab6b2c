// Stand-in for the crash reporter's ANR watcher (class not in the tree): holds whether an ANR is being handled (0 none); ANR reporting is off (CrashManager.enableAnr), so it starts no watch.
package com.tencent.bugly.webank.crashreport.crash.a;

import android.content.Context;

import com.tencent.bugly.webank.a.TaskQueue;
import com.tencent.bugly.webank.crashreport.common.info.AppInfo;
import com.tencent.bugly.webank.crashreport.common.strategy.StrategyManager;
import com.tencent.bugly.webank.crashreport.crash.CrashRecorder;

import java.util.concurrent.atomic.AtomicInteger;

public final class AnrWatcher {
    public final AtomicInteger anrState = new AtomicInteger(0);

    public AnrWatcher(Context context, StrategyManager strategyManager, AppInfo info, TaskQueue taskQueue, CrashRecorder recorder) {
    }
}
