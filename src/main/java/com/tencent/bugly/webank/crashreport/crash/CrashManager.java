/*
 * Holds the process-wide crash settings as static fields, plus one shared CrashManager built on
 * the first init. The constructor wires the pieces together: a CrashRecorder over the shared
 * uploader, record store and strategy manager, then the Java handler, the native handler and the
 * ANR watcher, each given that recorder. Later callers reach the same object through getInstance,
 * which stays null until init has run.
 */
package com.tencent.bugly.webank.crashreport.crash;

import android.content.Context;

import com.tencent.bugly.webank.CrashStrategy;
import com.tencent.bugly.webank.a.CrashRecordStore;
import com.tencent.bugly.webank.a.CrashUploader;
import com.tencent.bugly.webank.a.TaskQueue;
import com.tencent.bugly.webank.a.CrashReportUtils;
import com.tencent.bugly.webank.crashreport.crash.jni.NativeCrashHandler;

public final class CrashManager {
    /**
     * Zero until a CrashManager is constructed; the constructor then sets it to 1004.
     */
    public static int requestCode = 0;

    public static boolean isInitialized = false;

    public static int maxRetryCount = 2;

    public static boolean enableNative = true;
    /**
     * 20480 is 20 × 1024, and it is the default for both size limits.
     */
    public static int maxLogSize = 20480;
    public static int maxTraceSize = 20480;
    /**
     * 604800000 ms is 7 × 24 × 3600 × 1000, which is seven days.
     */
    public static long maxCacheAge = 604800000L;
    public static String userId = null;
    public static boolean enableAnr = false;
    public static String userKey = null;
    public static int timeout = 5000;
    public static boolean enableBugly = true;
    public static boolean enableLogcat = false;
    public static String appChannel = null;
    public static String appVersionName = null;
    public final Context context;
    public final NativeCrashHandler nativeHandler;
    public final CrashRecorder crashRecorder;
    public final com.tencent.bugly.webank.crashreport.crash.a.AnrWatcher anrWatcher;
    public final JavaCrashHandler crashCollector;
    public TaskQueue taskQueue;
    private com.tencent.bugly.webank.crashreport.common.strategy.StrategyManager strategyManager;
    /**
     * This class assigns it only in init, under the class lock.
     */
    private static CrashManager instance = null;

    /**
     * True whenever anrWatcher.anrState holds a non-zero value.
     */
    public final boolean isHandlingCrash() {
        return anrWatcher.anrState.get() != 0;
    }

    /**
     * Order matters here. crashRecorder must exist before crashCollector and nativeHandler take
     * it. nativeHandler is stored in info.nativeCrashHandler before anrWatcher is built with the same info.
     */
    private CrashManager(Context context, TaskQueue taskQueue, boolean flag, CrashStrategy.Attachment attachment) {
        requestCode = 1004;
        // The components built below receive this converted context, not the argument.
        this.context = CrashReportUtils.applicationContext(context);
        this.strategyManager = com.tencent.bugly.webank.crashreport.common.strategy.StrategyManager.getInstance();
        this.taskQueue = taskQueue;
        CrashUploader uploader = CrashUploader.getInstance();
        CrashRecordStore recordStore = CrashRecordStore.getInstance();
        this.crashRecorder = new CrashRecorder(this.context, uploader, recordStore, this.strategyManager, attachment);
        com.tencent.bugly.webank.crashreport.common.info.AppInfo info = com.tencent.bugly.webank.crashreport.common.info.AppInfo.getInstance(this.context);
        this.crashCollector = new JavaCrashHandler(this.context, this.crashRecorder, this.strategyManager, info);
        this.nativeHandler = NativeCrashHandler.getInstance(this.context, info, this.crashRecorder, this.taskQueue, false);
        info.nativeCrashHandler = this.nativeHandler;
        this.anrWatcher = new com.tencent.bugly.webank.crashreport.crash.a.AnrWatcher(this.context,this.strategyManager,info,this.taskQueue,this.crashRecorder);
    }

    /**
     * Only the first call builds the manager, and later calls return that instance and ignore
     * their context and attachment arguments. The method is synchronized on the class, so two
     * concurrent first calls cannot build two managers.
     */
    public static synchronized CrashManager init(Context context, CrashStrategy.Attachment attachment) {
        if (instance == null) {
            instance = new CrashManager(context, TaskQueue.getInstance(), false, attachment);
        }
        return instance;
    }


    /**
     * Schedules a CrashCheckTask on TaskQueue.getInstance(), not on the taskQueue field, with the delay passed through unchanged.
     */
    public final void scheduleCrashCheck(long delay) {
        TaskQueue.getInstance().postDelayed(new CrashCheckTask(this), delay);
    }

    /**
     * Returns null until init has been called.
     */
    public static synchronized CrashManager getInstance() {
        return instance;
    }

}
