/*
 * Decides on each process start whether to run the native LinearAlloc patch, and records the
 * outcome so that a crashing or failed attempt is not repeated. runPatch checks the kLAPatchSwitch
 * configuration, reads the stored state, and reports any PatchEnd event left pending by the
 * previous launch. It then either refuses or calls doPatch, which runs preCheck, locates the heap
 * and LinearAlloc mappings through MemoryMapEntry and calls NativeCall.native_patch.
 * checkLastCrash is a separate entry point that scans crash logs and moves a patched state to 2.
 * All state lives in static fields and the galnovex preferences, and the stored result is cached
 * in memory after its first read.
 */
package com.galnovex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies the native LinearAlloc patch on each process start and keeps one stored state per key in
 * the "galnovex" preferences. The states are 0 not yet patched, 4 patch in progress, 1
 * patched, 3 ran three minutes after patching, and 2 a matching native crash followed patching.
 * These ints are not PatchResult codes.
 */
public class PatchManager {
    /**
     * Set by loadNativeLib. Once it is true, preCheck stops loading the library; while it is
     * false, every preCheck tries the load again.
     */
    private static boolean libLoaded = false;
    /**
     * Optional sink installed by setLogger; while it is null, messages go to android.util.Log.
     */
    private static PatchLogger logger = null;
    /**
     * Optional loader installed by setLibraryLoader; when set, it fully replaces
     * System.loadLibrary and the plugins_lib fallback.
     */
    private static LibraryLoader libLoader = null;
    /**
     * Version name cached by getAppVersion; it stays null or empty, and is looked up again on the
     * next call, while the lookup fails.
     */
    private static String appVersion = null;
    /**
     * -1 means not read yet. One value serves the whole process regardless of the key argument, so
     * the first value read or saved is returned for every key until saveLastPatchResult stores
     * another.
     */
    private static int cachedPatchResult = -1;

    /**
     * Returns SWITCH_OFF when the switch is off, LAST_FAILED when the stored state is 4 or 2, and
     * otherwise the outcome of doPatch. A state of 2 is reset to 0 here, so the launch after a
     * crash-marked one tries again. A state of 4 stays until the app version changes (see
     * getLastPatchResult).
     */
    public static PatchResult runPatch(Context context, String key) {
        PatchResult result;

        if (!isSwitchOn(context)) {
            logInfo("GalnoVex switch if off");
            result = PatchResult.SWITCH_OFF;
        } else {
            int patchResult = getLastPatchResult(context, key);
            logInfo("lastPatchResult is " + patchResult);

            // A true kNeedMonEnd flag means the previous launch sent PatchStart but died before
            // its PatchEnd. The stored state is therefore mapped to a result and reported now; for
            // example, state 4 (stopped inside the native call) reports LAST_FAILED with error -4.
            if (needReportEnd(context)) {
                logInfo("needReportLastTimeEnd.");
                PatchResult lastResult;
                switch (patchResult)
                {
                    case 3:
                    case 1:
                        lastResult = PatchResult.SUCCESS;
                        break;

                    case 4:
                    case 2:
                        lastResult = PatchResult.LAST_FAILED;
                        break;

                    case 0:
                        lastResult = PatchResult.UNKNOWN;
                        break;

                    default:
                        lastResult = PatchResult.UNKNOWN;
                        break;
                }

                Map<String, String> additionalParams = new HashMap<String, String>(2);
                additionalParams.put("Error", String.valueOf(lastResult.errorCode));
                additionalParams.put("Msg", lastResult.message);

                MonitorLogger.apm("GalnoVex", "PatchEnd", null, additionalParams);
                // Cleared with a synchronous commit, so the flag is already off on disk before
                // this launch may set it again.
                setNeedReportEnd(context, false, true);
            }

            if (4 == patchResult) {
                result = PatchResult.LAST_FAILED;
            } else {
                if (2 == patchResult) {
                    saveLastPatchResult(context, key, 0);
                    logInfo("restore patch result to NO_PATCH");

                    result = PatchResult.LAST_FAILED;
                } else {
                    // States 1 and 3 mean an earlier run succeeded. doPatch still runs, but no
                    // monitor events are sent and saveMid is false, so doPatch leaves states 4 and
                    // 1 unwritten; only its three-minute thread can still store 3.
                    boolean finished = patchResult == 1 || patchResult == 3;

                    if (!finished) {
                        MonitorLogger.apm("GalnoVex", "PatchStart", null, null);
                        // Committed synchronously before the native call, so if the process dies
                        // inside it, the next launch finds the flag set and sends the missing end
                        // event.
                        setNeedReportEnd(context, true, true);
                    }
                    logInfo("before call patch.");
                    result = doPatch(context, key, !finished);
                    logInfo(result.message);
                    logInfo("after call patch.");
                    if (!finished) {
                        Map<String, String> additionalParams = new HashMap<String, String>(2);
                        additionalParams.put("Error", String.valueOf(result.errorCode));
                        additionalParams.put("Msg", result.message);

                        MonitorLogger.apm("GalnoVex", "PatchEnd", null, additionalParams);
                        // Cleared in the background with apply, because this run's PatchEnd has
                        // already been sent above.
                        setNeedReportEnd(context, false, false);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Each failure returns its own result before native code runs: library not loaded, empty maps,
     * no [heap] entry, or no dalvik-LinearAlloc entry. saveMid controls whether states 4 and 1 are
     * written around the native call; the three-minute thread writes 3 after any SUCCESS
     * regardless of saveMid.
     */
    private static PatchResult doPatch(Context context, String key, boolean saveMid) {
        PatchResult result = preCheck(context, key);

        if (result == PatchResult.PRECHECK_SUCCESS) {
            List<MemoryMapEntry> maps = MemoryMapEntry.readSelfMaps();

            if (maps.size() <= 0) {
                result = PatchResult.FAIL_READING_SELF_MMAP;
            } else {
                // Sorting before findMap makes each lookup return the lowest-addressed matching
                // mapping.
                MemoryMapEntry.sortByStart(maps);

                MemoryMapEntry heap = MemoryMapEntry.findMap(maps, "[heap]");

                if (heap == null) {
                    result = PatchResult.FAIL_FIND_HEAP;
                } else {
                    MemoryMapEntry linearAlloc = MemoryMapEntry.findMap(maps, "dalvik-LinearAlloc");

                    if (linearAlloc == null) {
                        result = PatchResult.FAIL_FIND_LINEAR_ALLOC;
                    } else {
                        logInfo(String.format("Process Heap found! 0x%x -> 0x%x",
                                heap.getStart(), heap.getEnd()));
                        logInfo(String.format("LinearAlloc found! started at 0x%x", linearAlloc.getStart()));
                        if (saveMid) {
                            // State 4 is committed before native code runs. If native_patch
                            // crashes the process, 4 is left on disk, and later launches return
                            // LAST_FAILED without retrying.
                            saveLastPatchResult(context, key, 4);
                        }

                        logInfo("native_patch begin");

                        // The arguments are the heap start and end, the LinearAlloc start and
                        // 16777216 (16 MiB). The returned int becomes a PatchResult through
                        // fromCode, and any value not listed there maps to UNKNOWN.
                        int resultCode = NativeCall.native_patch(
                                heap.getStart(),
                                heap.getEnd(),
                                linearAlloc.getStart(),
                                16777216);
                        logInfo("native_patch end");

                        result = PatchResult.fromCode(resultCode);
                        if (result == PatchResult.SUCCESS) {
                            if (saveMid) {
                                saveLastPatchResult(context, key, 1);
                            }

                            // Records result 3 once the process has kept running for three minutes after patching.
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // An interrupted sleep is only logged; the code below
                                        // still runs, so 3 is written at once.
                                        Thread.sleep(TimeUnit.MINUTES.toMillis(3));
                                    } catch (Throwable e) {
                                        logInfo("sleep interrupted");
                                    }

                                    // getLastPatchResult normally returns the cached value here,
                                    // so this check skips a disk commit when 3 is already stored.
                                    if (getLastPatchResult(context, key) != 3) {
                                        saveLastPatchResult(context, key, 3);
                                    }
                                }
                            }).start();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns whether the library is usable and records that in libLoaded. Without a custom loader
     * it tries System.loadLibrary("galnovex"), then System.load on liblinearallocpatch.so in the
     * app's private plugins_lib directory. A Throwable from either is caught, so a missing library
     * gives false instead of propagating.
     */
    private static boolean loadNativeLib(Context context) {
        if (libLoader != null) {
            libLoaded = libLoader.loadLib("galnovex");
        } else {
            try {
                System.loadLibrary("galnovex");

                libLoaded = true;
            } catch (Throwable e) {
                logError("cannot load the library: " + e.toString() + "\n" + Log.getStackTraceString(e));
                libLoaded = false;
                try {
                    File f = context.getDir("plugins_lib", Context.MODE_PRIVATE);

                    String base = f.getAbsolutePath();

                    File file = new File(base, "liblinearallocpatch.so");

                    System.load(file.getAbsolutePath());

                    libLoaded = true;
                } catch (Throwable fallbackError) {
                    logError("cannot load the library: " + e.toString() + "\n" + Log.getStackTraceString(e));
                    libLoaded = false;
                }
            }

        }

        return libLoaded;
    }

    /**
     * On ART nothing is loaded and SUCCESS_VERSION_NO_NEED is returned, so doPatch skips native
     * code and the three-minute thread. States 2 and 4 stop the patch before any load is
     * attempted. Otherwise the library is loaded only while libLoaded is still false.
     */
    private static PatchResult preCheck(Context context, String key) {
        PatchResult result;

        if (SystemUtil.isArt()) {
            logInfo("VM is art, no need to patch LinearAlloc");

            result = PatchResult.SUCCESS_VERSION_NO_NEED;
        } else {
            int lastResult = getLastPatchResult(context, key);

            if (lastResult == 2 || lastResult == 4) {
                result = PatchResult.LAST_FAILED;
            } else if (libLoaded || loadNativeLib(context)) {
                result = PatchResult.PRECHECK_SUCCESS;
            } else {
                result = PatchResult.LOAD_SO_FAILED;
            }
        }

        return result;
    }

    /**
     * Stored as the text "true" or "false" and read back by needReportEnd. sync picks commit,
     * which writes to disk before returning, over apply, which writes in the background.
     */
    private static void setNeedReportEnd(Context context, boolean needReportLastTimeEnd, boolean sync) {
        SharedPreferences pref = getPrefs(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("kNeedMonEnd", String.valueOf(needReportLastTimeEnd));
        if (sync) {
            edit.commit();
        } else {
            edit.apply();
        }
    }

    private static boolean needReportEnd(Context context) {
        SharedPreferences pref = getPrefs(context);
        String resu = pref.getString("kNeedMonEnd", "false");

        return "true".equals(resu);
    }

    /**
     * The first call reads the key (default 0) and compares the stored kAppVer with the current
     * version name. For states 0, 1 and 3, a changed version is only recorded; any other state is
     * also reset to 0. Example: stored 4 with kAppVer "A" and current version "B" writes "B" and 0
     * and returns 0, so an app update retries the patch. An empty current version skips both
     * writes. Later calls return the cache.
     */
    private static int getLastPatchResult(Context context, String key) {
        int result;

        if (cachedPatchResult != -1) {
            result = cachedPatchResult;
        } else {
            SharedPreferences pref = getPrefs(context);

            cachedPatchResult = pref.getInt(key, 0);

            String lastVer = pref.getString("kAppVer", "");
            String currVer = getAppVersion(context);

            if (cachedPatchResult == 3 || cachedPatchResult == 1 || cachedPatchResult == 0) {
                if (!TextUtils.isEmpty(currVer) && !TextUtils.equals(lastVer, currVer)) {
                    pref.edit().putString("kAppVer", currVer).commit();
                }
            } else if (!TextUtils.isEmpty(currVer) && !TextUtils.equals(lastVer, currVer)) {
                pref.edit().putString("kAppVer", currVer).putInt(key, 0).commit();
                cachedPatchResult = 0;
            }

            result = cachedPatchResult;
        }

        return result;
    }

    /**
     * Updates the cache first, then commits synchronously so the state is on disk even if the
     * process dies right after, as it may during native_patch.
     */
    private static void saveLastPatchResult(Context context, String key, int resu) {
        cachedPatchResult = resu;

        SharedPreferences pref = getPrefs(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, resu);
        edit.commit();
    }

    /**
     * Looks up versionName from PackageManager while the cache is empty. On failure it logs and
     * returns the unchanged null or empty value, which getLastPatchResult treats as unknown,
     * skipping its version writes.
     */
    private static String getAppVersion(Context context) {
        if (TextUtils.isEmpty(appVersion)) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                appVersion = pi.versionName;
            } catch (Exception e) {
                logError("cannot get app version: " + e.toString() + "\n" + Log.getStackTraceString(e));
            }
        }

        return appVersion;
    }

    /**
     * Reads a ';'-separated list from kLAPatchSwitch (default "master:on"); any item that
     * matchesSwitchItem accepts turns the switch off. A null context or an exception counts as on,
     * and an empty stored string counts as off. Example: "master:on;blackModel:^ABC-" on a device
     * whose Build.MODEL is "ABC-1" returns false.
     */
    private static boolean isSwitchOn(Context context) {
        try {
            if (context != null) {
                SharedPreferences pref = getPrefs(context);
                String conf = pref.getString("kLAPatchSwitch", "master:on");

                if (!TextUtils.isEmpty(conf)) {
                    String[] confs = conf.split(";");
                    for (String sw : confs) {
                        if (!TextUtils.isEmpty(sw) && matchesSwitchItem(sw)) {
                            return false;
                        }
                    }
                    return true;
                }

                return false;
            }

            return true;
        } catch (Exception e) {
            logError("GalnoVex" + e.toString() + "\n" + Log.getStackTraceString(e));
        }

        return true;
    }

    /**
     * True only for the exact item "master:off", or for a "blackModel:" item whose remainder, used
     * as a regular expression, is found anywhere in Build.MODEL. An invalid expression is logged
     * and treated as no match; "master:on" and items with other prefixes never match.
     */
    private static boolean matchesSwitchItem(String sw) {
        if (!sw.startsWith("master:") || !"master:off".equals(sw)) {
            if (sw.startsWith("blackModel:")) {
                try {
                    String matchModel = sw.substring("blackModel:".length());
                    String modelRule = Build.MODEL;
                    Pattern pattern = Pattern.compile(matchModel);
                    Matcher matcher = pattern.matcher(modelRule);
                    if (matcher.find()) {
                        return true;
                    }
                } catch (Throwable e) {
                    logInfo("GalnoVex" + e.toString() + "\n" + Log.getStackTraceString(e));
                }

            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns the text after the first "blackCrash:" item in the same kLAPatchSwitch list. It
     * returns null when there is no such item, the context is null or reading fails.
     */
    private static String getBlackCrashPattern(Context context) {
        if (context != null) {
            try {
                SharedPreferences pref = getPrefs(context);
                String conf = pref.getString("kLAPatchSwitch", "master:on");
                if (!TextUtils.isEmpty(conf)) {
                    String[] confs = conf.split(";");
                    for (String sw : confs) {
                        if (!TextUtils.isEmpty(sw) && sw.startsWith("blackCrash:")) {
                            try {
                                String matchModel = sw.substring("blackCrash:".length());
                                return matchModel;
                            } catch (Throwable e) {
                                logInfo("GalnoVex" + e.toString() + "\n" + Log.getStackTraceString(e));
                            }
                        }
                    }
                    return null;
                }
            } catch (Exception e) {
                logError("GalnoVex" + e.toString() + "\n" + Log.getStackTraceString(e));
            }
        }

        return null;
    }

    /**
     * Shares the class lock with setLogger, so each message goes wholly to either the old sink or
     * the new one.
     */
    private static synchronized void log(int logLevel, String tag, String msg) {
        if (logger == null) {
            Log.println(logLevel, tag, msg);
        } else {
            logger.log(logLevel, tag, msg);
        }
    }

    private static void logError(String msg) {
        log(Log.ERROR, "GalnoVex", msg);
    }

    private static void logInfo(String msg) {
        log(Log.INFO, "GalnoVex", msg);
    }

    public static synchronized void setLogger(PatchLogger logger) {
        PatchManager.logger = logger;
    }

    public static synchronized void setLibraryLoader(LibraryLoader loader) {
        PatchManager.libLoader = loader;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("galnovex", Context.MODE_PRIVATE);
    }


    /**
     * Only state 1, or a value outside 0 to 4, reaches the crash scan; that is the window after a
     * successful patch and before the three-minute thread stores 3. A matching native crash there
     * commits state 2, which the next runPatch reports as LAST_FAILED and then resets to 0.
     */
    public static void checkLastCrash(Context context, String key) {
        int lastResult = getLastPatchResult(context, key);

        if (lastResult != 3 && lastResult != 2 && lastResult != 4 && lastResult != 0) {
            if (hasNativeCrash(context)) {
                saveLastPatchResult(context, key, 2);
            }
        }
    }

    /**
     * Scans the app's private crash directory; any error while reading is logged and counts as no
     * crash. MonitorLogger.traceNativeCrash is called whenever the directory has at least one
     * entry, whether or not a file matched.
     */
    private static boolean hasNativeCrash(Context context) {
        boolean ret = false;
        try {
            File apmLogFile = context.getDir("crash", Context.MODE_PRIVATE);
            if (apmLogFile.exists() && apmLogFile.isDirectory()) {
                File[] subFiles = apmLogFile.listFiles();
                if (subFiles != null && subFiles.length > 0) {
                    List<File> appLog = sortCrashFiles(subFiles);
                    ret = checkCrashFiles(context, ret, appLog);
                    MonitorLogger.traceNativeCrash();
                }
            }
        } catch (Throwable tr) {
            log(Log.ERROR, "GalnoVex", Log.getStackTraceString(tr));
        }
        return ret;
    }

    /**
     * Walks the files newest first and considers only names that start with CrashSDK and end in
     * jni.log. It stops at the first matching file, or after three such files fail to match; other
     * files do not count toward the three. The ret argument is returned unchanged when nothing
     * matches.
     */
    private static boolean checkCrashFiles(Context context, boolean ret, List<File> appLog) {
        int i = 0;
        for (File crashFile : appLog) {
            if (i >= 3) {
                break;
            }
            if (crashFile != null && crashFile.getName().startsWith("CrashSDK") && crashFile.getName().endsWith("jni.log")) {
                if (isCrashFileMatch(context, crashFile)) {
                    ret = true;
                    break;
                }
                i++;
            }
        }
        return ret;
    }

    /**
     * Orders files newest first by comparing their last-modified times as decimal strings in
     * reverse; for times with equal digit counts this is the same as numeric order.
     */
    private static List<File> sortCrashFiles(File[] subFiles) {
        List<File> appLog = new ArrayList<File>();
        Collections.addAll(appLog, subFiles);
        Comparator<File> comparator = new Comparator<File>() {
            private int compareByModified(File lhs, File rhs) {
                String m1 = lhs.lastModified() + "";
                String m2 = rhs.lastModified() + "";

                return m2.compareTo(m1);
            }
            public int compare(File lhs, File rhs) {
                return compareByModified(lhs, rhs);
            }
        };
        Collections.sort(appLog, comparator);
        return appLog;
    }

    /**
     * A missing file never matches. Without a configured blackCrash pattern, any log that mentions
     * signal 6 or signal 11 counts as a match.
     */
    private static boolean isCrashFileMatch(Context context, File crashFile) {
        boolean ret = false;
        if (crashFile == null || !crashFile.exists()) {
            return ret;
        }
        String blackCrashPattern = getBlackCrashPattern(context);
        if (TextUtils.isEmpty(blackCrashPattern)) {
            log(Log.ERROR, "GalnoVex", "noBlackCrashPattern set, return match.");
            blackCrashPattern = ".*(signal 6|signal 11).*";
        }
        ret = matchesCrashPattern(context, crashFile, blackCrashPattern);
        return ret;
    }

    /**
     * A log counts only if it names this app's version and package, is not from RenderThread or
     * Renderer, and is not itself a LinearAlloc crash. A LinearAlloc crash is recognised by
     * dvmAbort together with dvmLinearAlloc in libdvm.so, or by "LinearAlloc exceeded capacity".
     * Only then is the pattern searched with find. Any error, including an invalid pattern, gives
     * false.
     */
    private static boolean matchesCrashPattern(Context context, File crashFile, String blackCrashPattern) {
        boolean ret = false;
        try {
            String txt = readFileText(crashFile);
            if (!txt.contains("mPaaSProductVersion: " + getAppVersion(context))) {
                TraceLogger.i("GalnoVex", "isCrashPatternMatch fail cause mPaaSProductVersion not this.");
            } else {
                if (!txt.contains("Process Name: '" + context.getPackageName() + "'")) {
                    TraceLogger.i("GalnoVex", "isCrashPatternMatch fail cause Process Name not this.");
                } else if (!txt.contains("Thread Name: 'RenderThread'") && !txt.contains("Thread Name: 'Renderer'")) {
                    if (txt.contains("/system/lib/libdvm.so (dvmAbort") && txt.contains("/system/lib/libdvm.so (_Z14dvmLinearAllocP6Objectj")
                            || txt.contains("LinearAlloc exceeded capacity")) {
                        TraceLogger.i("GalnoVex", "isCrashPatternMatch fail cause is LA Crash.");
                    } else {
                        // Times the regex search, which runs over the whole log text, and logs the
                        // duration at error level.
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Pattern mPattern = Pattern.compile(blackCrashPattern);
                        Matcher matcher = mPattern.matcher(txt);
                        ret = matcher.find();
                        long endTime = SystemClock.uptimeMillis();
                        log(Log.ERROR, "GalnoVex", "isBlackCrashPattern spend " + (endTime - uptimeMillis));

                    }
                } else {
                    TraceLogger.i("GalnoVex", "isCrashPatternMatch fail cause is Render Crash.");
                }

            }

        } catch (Throwable tr) {
            log(Log.ERROR, "GalnoVex", Log.getStackTraceString(tr));
            ret = false;
        }
        return ret;
    }
    /**
     * Reads the file with one read call into a buffer sized to its length, then decodes the buffer
     * as UTF-8. Read errors are logged, and a decoding failure leaves the empty string.
     */
    private static String readFileText(File file) {
        int len = Long.valueOf(file.length()).intValue();
        byte[] bytes = new byte[len];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fis.read(bytes);
        } catch (Throwable e) {
            log(Log.ERROR, "GalnoVex", Log.getStackTraceString(e));
        } finally {
            StreamUtil.closeSafely(fis);
        }
        String result = "";
        try {
            result = new String(bytes, "UTF-8");
        } catch (Throwable e) {
            log(Log.ERROR, "GalnoVex", Log.getStackTraceString(e));
        }
        return result;
    }
}
