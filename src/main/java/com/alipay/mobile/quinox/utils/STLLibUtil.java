/*
 * Loads the STLport and GNU STL shared C++ runtime libraries, only those switched on by the two
 * public flags, trying the standard library path first and falling back to a file in the app's
 * "plugins_lib" directory. It also builds an ordered, de-duplicated list of CPU ABI names for the
 * current 32- or 64-bit runtime. Each load entry point has its own AtomicBoolean, used both as
 * lock and as a done flag, so repeated calls do nothing. Set the flags before the first load call,
 * because a pass that runs with both flags false is still marked done.
 * loadSTLSosInQuinoxProcessAgain gives one retry of what failed in the first pass, and
 * loadStlInMainProcessAsync runs that first pass on a background executor.
 */
package com.alipay.mobile.quinox.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.DeviceUtil;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class STLLibUtil {

    private final static String TAG = "STLLibUtil";

    /**
     * Read by every load path at the moment it runs; a later change has no effect on a path whose
     * guard is already set.
     */
    public static boolean sEnableGnustl = false;
    public static boolean sEnableStlport = false;

    /**
     * Each guard is both the monitor and the once-only flag for one load path, and it is read and
     * set only inside its own synchronized block, so concurrent callers wait for the first one and
     * then skip.
     */
    private final static AtomicBoolean sQuinixSosLoaded = new AtomicBoolean(false);
    private final static AtomicBoolean mQuinixSosAgainLoaded = new AtomicBoolean(false);
    private final static AtomicBoolean sOtherSosLoaded = new AtomicBoolean(false);

    /**
     * Results of the latest attempt per library, kept so the retry pass reloads only what failed;
     * loadStlInOtherProcess never updates them.
     */
    private static boolean sGNUSTLLoadSuccess = false;
    private static boolean sSTLPortLoadSuccess = false;

    public static void loadSTLSosInQuinoxProcess(Context ctx) {
        synchronized (sQuinixSosLoaded) {
            if (!sQuinixSosLoaded.get()) {
                if (sEnableStlport) {
                    // STLport is always attempted before GNU STL when both are enabled.
                    sSTLPortLoadSuccess = loadSo(ctx, "stlport_shared");
                    if (sSTLPortLoadSuccess) {
                        TraceLogger.i(TAG, "sSTLPortLoadSuccess");
                    }
                }

                if (sEnableGnustl) {
                    sGNUSTLLoadSuccess = loadSo(ctx, "gnustl_shared");
                    if (sGNUSTLLoadSuccess) {
                        TraceLogger.i(TAG, "sGNUSTLLoadSuccess");
                    }
                }

                // set true to prevent multiple loading
                sQuinixSosLoaded.set(true);
            }
        }
    }

    /**
     * The retry pass runs at most once per process and only while GNU STL is not loaded; the entry
     * check reads the plain field outside the lock, so with GNU STL disabled the retry pass still
     * runs once and can retry STLport.
     */
    public static void loadSTLSosInQuinoxProcessAgain(Context ctx) {
        if (!sGNUSTLLoadSuccess) {
            synchronized (mQuinixSosAgainLoaded) {
                if (!mQuinixSosAgainLoaded.get()) {
                    if (sEnableStlport && !sSTLPortLoadSuccess) {
                        sSTLPortLoadSuccess = loadSo(ctx, "stlport_shared");
                        if (sSTLPortLoadSuccess) {
                            TraceLogger.i(TAG, "sSTLPortLoadAgainSuccess");
                        }
                    }

                    if (sEnableGnustl && !sGNUSTLLoadSuccess) {
                        sGNUSTLLoadSuccess = loadSo(ctx, "gnustl_shared");
                        if (sGNUSTLLoadSuccess) {
                            TraceLogger.i(TAG, "sGNUSTLLoadAgainSuccess");
                        }
                    }

                    // set true to prevent multiple loading
                    mQuinixSosAgainLoaded.set(true);
                }
            }
        }
    }

    /**
     * Returns false only when both attempts throw and never propagates an error. Example:
     * "gnustl_shared" is resolved by System.loadLibrary to libgnustl_shared.so on the app's native
     * path; if that throws, the absolute file libgnustl_shared.so inside the private "plugins_lib"
     * directory is loaded instead.
     */
    private static boolean loadSo(Context ctx, String libName) {
        boolean isLoadSosSuccess;
        try {
            System.loadLibrary(libName);
            isLoadSosSuccess = true;
        } catch (Throwable e1) {
            TraceLogger.e(TAG, e1);
            try {
                // Mode 0 is Context.MODE_PRIVATE; getDir creates the directory if it is missing.
                String libPath = ctx.getDir("plugins_lib", 0).getAbsolutePath();
                File libFile = new File(libPath, "lib" + libName + ".so");
                System.load(libFile.getAbsolutePath());
                isLoadSosSuccess = true;
            } catch (Throwable ex) {
                TraceLogger.e(TAG, ex);
                isLoadSosSuccess = false;
            }
        }

        return isLoadSosSuccess;
    }
    
    /**
     * Same once-only load for processes other than the one using the quinox pass; return values
     * are discarded, so the retry pass cannot see these results.
     */
    public static void loadStlSosInOtherProcess(Context ctx){
        synchronized (sOtherSosLoaded) {
            if (!sOtherSosLoaded.get()) {
                if(sEnableStlport){
                    loadSo(ctx, "stlport_shared");
                }
                
                if(sEnableGnustl){
                    loadSo(ctx, "gnustl_shared");
                }

                // set true to prevent multiple loading
                sOtherSosLoaded.set(true);
            }
        }
    }

    /**
     * The bitness reported by the logging context chooses the candidates: 64 gives "arm64-v8a",
     * any other value gives "armeabi-v7a" then "armeabi".
     */
    public static String[] getSupportCpuList() {
        final boolean runningBit64 = LoggerFactory.getLogContext().runningBit() == 64;
        return runningBit64 ? getSupportCpuList(true, "arm64-v8a") : getSupportCpuList(false, "armeabi-v7a", "armeabi");
    }

    public static String[] getSupportCpuList(boolean runningBit64, String... parseDirs) {
        // A LinkedHashSet drops duplicates and keeps first-insertion order. Example: a 32-bit call
        // with "armeabi-v7a", "armeabi" on a device whose CPU_ABI is "armeabi-v7a" and whose
        // CPU_ABI2 is empty returns [armeabi-v7a, armeabi].
        Set<String> cpuList = new LinkedHashSet<String>();
        if (runningBit64) {
            // On API 21 and later, the helper's 64-bit ABI list is used; older releases offer only
            // CPU_ABI and CPU_ABI2, and each is kept only if DeviceUtil.is64ABI accepts it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cpuList.addAll(Arrays.asList(ApiCompat.getSupported64BitABIS()));
            } else {
                if (DeviceUtil.is64ABI(Build.CPU_ABI)) {
                    cpuList.add(Build.CPU_ABI);
                }
                if (DeviceUtil.is64ABI(Build.CPU_ABI2)) {
                    cpuList.add(Build.CPU_ABI2);
                }
            }

            // In 64-bit mode the ABIs reported by the device come first, and caller directories
            // are appended only when they are 64-bit ABIs.
            if (parseDirs != null) {
                for (String dir : parseDirs) {
                    if (DeviceUtil.is64ABI(dir)) {
                        cpuList.add(dir);
                    }
                }
            }
        } else {
            // In 32-bit mode the caller's non-empty directories come first, followed by the device
            // ABIs, so the caller's order has priority.
            if (parseDirs != null) {
                for (String dir : parseDirs) {
                    if (TextUtils.isEmpty(dir))
                        continue;
                    cpuList.add(dir);
                }
            }
            if (!TextUtils.isEmpty(Build.CPU_ABI)) {
                cpuList.add(Build.CPU_ABI);
            }
            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                cpuList.add(Build.CPU_ABI2);
            }
        }

        // An empty set gives a zero-length array, never null.
        final String[] result = new String[cpuList.size()];
        cpuList.toArray(result);
        return result;
    }
    
    /**
     * Loads the stl libs asynchronously, only in the main process.
     */
    public static void loadStlInMainProcessAsync(final Context context, ProcessInfo processInfo){ 
        // Other processes get nothing; a failure to submit the task is swallowed, and a load
        // failure inside the task is only logged.
        if(processInfo.isMainProcess()){ 
            try {
                AsyncTaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadSTLSosInQuinoxProcess(context); 
                        } catch (Throwable e) {
                            TraceLogger.e(TAG, "pre load so failed.");
                        }
                    }
                }, "load-so");
            } catch (Throwable e1) {
            }
        }
    }
}
