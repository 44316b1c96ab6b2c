/*
 * Keeps process-wide crash bookkeeping in public static fields and inspects native crash logs.
 * initCrashHistoryInfo loads startup-crash launch times and the startup failure count from two
 * SharedPreferences files into those fields. isLastProcessStartupCrash compares them with the main
 * launch time, so it only sees values loaded or assigned before it runs. scanNativeCrashes picks
 * the newest native crash logs in the private "crash" directory and passes each to
 * processNativeCrashFile, which reports the file when it names the current process. Every step
 * catches Throwable and logs a warning instead of failing.
 */
package com.alipay.mobile.quinox.utils.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CrashCenter {

    private static final String TAG="CrashCenter";

    /**
     * Passed as the second argument to MonitorLogger.traceNativeCrash for each native crash log
     * that matches.
     */
    public static final String IGNORE_ON_EMPTY = "IgnoreOnEmpty";

    /**
     * 上一次启动主 ams 的时间戳
     */
    public static long sLastMainLaunchTime = 0;

    /**
     * 当前启动主 ams 的时间戳
     */
    public static long sCurrentMainLaunchTime = 0;

    /**
     * 启动失败次数
     */
    public static long sStartupFailTimes = 0;

    /**
     * 上一次主进程 java crash 的时间
     */
    public static long sLastJavaCrashTime = 0;

    /**
     * 上一次由 java crash 引起的启动 crash，launchtime 的时间戳
     */
    public static long sLastJavaStartupCrashLaunchTime = 0;

    /**
     * 上一次由 crashsdk crash 引起的启动 crash，launchtime 的时间戳
     */
    public static long sLastNativeStartupCrashLaunchTime = 0;

    /**
     * 上一次加载 hotpatch 的时间
     */
    public static long sLastHotPatchLoadTime = 0;

    /**
     * 上一次加载 hotpatch 的 bundle 集合
     */
    public static String sLastHotPatchLoadBundle = null;

    /**
     * 从 SharedPreferences 读取启动 crash 的历史记录
     */
    public static void initCrashHistoryInfo(Context context) {
        try {
            // Both launch times default to 0 when absent. If a read throws, fields assigned before
            // the failure keep their new values and the rest keep their old ones.
            final SharedPreferences crashSharedPreferences = SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_safeguard_preferences", Context.MODE_PRIVATE);
            sLastJavaStartupCrashLaunchTime = crashSharedPreferences.getLong("key_launch_time_when_j_startup_crash", 0);
            sLastNativeStartupCrashLaunchTime = crashSharedPreferences.getLong("key_launch_time_when_c_startup_crash", 0);
            final SharedPreferences recordSharedPreferences = SharedPreferenceUtil.getInstance().getSharedPreferences(context, "framework_preferences", Context.MODE_PRIVATE);
            // The stored int is widened into the long counter.
            sStartupFailTimes = recordSharedPreferences.getInt("key_startup_record_times", 0);
        } catch (Throwable throwable) {
            TraceLogger.w(TAG, throwable);
        }
    }

    /**
     * 判断上一次进程是否启动 crash/失败
     * @return 是否启动 crash/失败
     */
    public static boolean isLastProcessStartupCrash() {
        // True when any failed startup is counted, or when a main launch time is known and equals
        // either startup crash launch time. For example, main launch 1000 and Java startup crash
        // launch 1000 gives true. A main launch time of 0 never matches, so two unset zero stamps
        // do not count as a crash.
        return sStartupFailTimes > 0 || ((sLastMainLaunchTime > 0) && (sLastJavaStartupCrashLaunchTime == sLastMainLaunchTime || sLastNativeStartupCrashLaunchTime == sLastMainLaunchTime));
    }

    /**
     * 扫描到 native crash 产生的文件，上报绿色通道
     */
    public static void scanNativeCrashes(Context context, String currentProcessName) {
        try {
            final File crashDir = context.getDir("crash", Context.MODE_PRIVATE);
            // scan native files
            if (crashDir.exists() && crashDir.isDirectory()) {
                final File[] crashFiles = crashDir.listFiles();
                if (crashFiles != null && crashFiles.length > 0) {
                    // 只扫描最新的 3 个 log 文件
                    final List<File> sortedFiles = new ArrayList<File>();
                    Collections.addAll(sortedFiles, crashFiles);
                    // Orders newest first by comparing the lastModified values as decimal strings
                    // in reverse, so 1700 sorts before 1600.
                    Collections.sort(sortedFiles, new Comparator<File>() {
                        @Override
                        public final int compare(File file1, File file2) {
                            String s1 = file1.lastModified() + "";
                            String s2 = file2.lastModified() + "";
                            return s2.compareTo(s1);
                        }
                    });
                    int processedFileCount = 0;
                    for (File file : sortedFiles) {
                        // At most three qualifying files are processed. Files without the CrashSDK
                        // prefix or the jni.log suffix are skipped and do not use up that count.
                        if (processedFileCount >= 3) {
                            break;
                        }
                        if (file != null
                                && file.getName().startsWith("CrashSDK")
                                && file.getName().endsWith("jni.log")) {
                            processNativeCrashFile(file, currentProcessName);
                            processedFileCount++;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            TraceLogger.w(TAG, throwable);
        }
    }

    private static void processNativeCrashFile(File file, String currentProcessName) {
        BufferedReader br = null;
        try {
            String line;
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)), 8192);
            boolean isMatch = false;
            // Reads to the end, so isMatch reflects only the last line that carries both the >>>
            // and <<< markers. The process name must have a space on each side: ">>> app <<<"
            // matches process app.
            while ((line = br.readLine()) != null) {
                if (line.contains(">>>") && line.contains("<<<")) {
                    isMatch = line.contains(" " + currentProcessName + " ");
                }
            }
            if (isMatch) {
                MonitorLogger.traceNativeCrash(file.getAbsolutePath(), IGNORE_ON_EMPTY, false);
            }
        } catch (Throwable throwable) {
            TraceLogger.w(TAG, throwable);
        } finally {
            StreamUtil.closeSafely(br);
        }
    }
}
