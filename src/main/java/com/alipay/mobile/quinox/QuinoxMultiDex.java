/*
 * Decides whether MultiDex is installed at startup or deferred, times the install, and records the
 * app version it completed for. The constructor compares the current versionName with the stored
 * "MultiDexDoneVersion" to set versionChanged. installIfNeeded installs right away unless the
 * version changed on a UI-entry launch. In that case a later installMultiDex call does the work,
 * and threads blocked in awaitInstall are released by its latch. setNeedHookOpt must run before
 * installMultiDex to turn on the hook path at most once per process and version. The start and end
 * flags it writes let reportHookError detect, on a later call, a hook run that never reached its
 * end. Two reflective methods swap or restore the class loader held by the base context's package
 * info.
 */
package com.alipay.mobile.quinox;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexExtractor;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.quinox.application.LauncherApplicationWrapper;
import com.alipay.mobile.quinox.classloader.ComponentClassLoader;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.concurrent.CountDownLatch;

public final class QuinoxMultiDex {

    private LauncherApplication application;
    private String              versionName;
    /**
     * True whenever the stored version differs from versionName, including a fresh install (stored
     * default "") or an unreadable versionName, since "".equals(null) is false.
     */
    private boolean             versionChanged;
    /**
     * Holds the start timestamp during installIfNeeded's install and then the duration; stays 0
     * when the install is deferred or skipped.
     */
    private long                installCost         = 0l;
    /**
     * Count of one, released in installMultiDex's finally block; awaitInstall returns only after
     * installMultiDex has run at least once.
     */
    private CountDownLatch      installLatch        = new CountDownLatch(1);
    /**
     * Set only by setNeedHookOpt, and only the first time a given process and version ask for it.
     */
    private boolean             needHookOpt         = false;
    private String              processName;

    public QuinoxMultiDex(LauncherApplication application){
        this.application = application;
        try {
            PackageInfo info = this.application.getPackageManager().getPackageInfo(this.application.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Throwable e) {
            TraceLogger.w("QuinoxMultiDex", e);
        }

        SharedPreferences sharedPreferences = MultiDexExtractor.getMultiDexOptPreferences(application);
        String MultiDexDoneVersion = sharedPreferences.getString("MultiDexDoneVersion", "");
        versionChanged = !MultiDexDoneVersion.equals(versionName);
    }

    /**
     * await install MultiDex finished.
     */
    public final void awaitInstall() {
        try {
            // An interrupted wait is only logged, so the caller can continue before the install
            // has finished.
            installLatch.await();
        } catch (Throwable e) {
            TraceLogger.w("QuinoxMultiDex", e);
        }
    }

    /**
     * install MultiDex cost time
     * @return millisecond cost time if installed, 0 else not installed.
     */
    public final long getInstallCost() {
        return installCost;
    }

    private boolean isBackgroundLaunch() {
        return !SystemUtil.isUIEntryLaunch(application);
    }

    public final boolean installIfNeeded() {
        boolean multiDexInstalled = false;
        // When isVMCapable reports true, no install runs here and the result is still true;
        // installCost stays 0.
        if (LauncherApplicationWrapper.isVMCapable()) {
            multiDexInstalled = true;
        } else {
            // Same version installs now. A changed version launched from the UI is deferred: the
            // method returns false and installCost stays 0. A changed version in a background
            // launch installs now.
            boolean installNow = !versionChanged || isBackgroundLaunch();
            if (installNow) {
                // elapsedRealtime is monotonic, so the difference below is a duration in
                // milliseconds unaffected by wall-clock changes.
                installCost = SystemClock.elapsedRealtime();
                installMultiDex(null);
                multiDexInstalled = true;
                installCost = SystemClock.elapsedRealtime() - installCost;
            }
        }
        return multiDexInstalled;
    }

    public final void installMultiDex(ClassLoader dexReplacedClassLoader) {
        String yunosProp = null;
        try {
            yunosProp = SystemProperties.get("ro.yunos.vm.name");
        } catch (Throwable e) {
            TraceLogger.w("QuinoxMultiDex", e);
        }
        TraceLogger.d("QuinoxMultiDex", "yunos=" + yunosProp);
        try {
            if (!"AOC".equals(yunosProp)) { // Skip MultiDex install on the YunOS AOC VM
                // android.support.multidex.MultiDex.install
                long time = System.currentTimeMillis();
                // markHookStart runs before MultiDex.install and markHookEnd after it. If install
                // throws or the process dies in between, "hookoptstart" stays true for
                // reportHookError to find.
                if (needHookOpt) {
                    MultiDex.setHookOpt();
                    markHookStart();
                }
                TraceLogger.i("QuinoxMultiDex", "needHookOpt: "+needHookOpt);
                MultiDex.install(application, dexReplacedClassLoader);
                if (needHookOpt) {
                    markHookEnd();
                }
                TraceLogger.w("QuinoxMultiDex", "startup : android.support.multidex.MultiDex.install() cost " + (System.currentTimeMillis() - time) + " ms");
            }

        }
        finally {
            // Counting down in finally releases awaitInstall callers even when the install throws.
            installLatch.countDown();
        }

        // The version is stored only when it changed and the hook path is off. With needHookOpt
        // true it stays unrecorded, so versionChanged is true again on the next launch. An
        // exception from the install also skips this write.
        if (versionChanged && !needHookOpt) { // Record MultiDexDone Version
            Log.i("mytest", "writeversion: "+needHookOpt);
            MultiDexExtractor.getMultiDexOptPreferences(application).edit().putString("MultiDexDoneVersion", versionName).commit();
        }

        try {
            // Loading ClassVerifier by name only has side effects at class load; a failure is
            // logged and ignored.
            Class.forName("com.alipay.android.hackbyte.ClassVerifier");
            Boolean flag = Boolean.FALSE;
        } catch (Throwable e) {
            TraceLogger.w("QuinoxMultiDex", "load ClassVerifier error!", e);
        }
    }

    public final void replaceComponentClassLoader2() {
        TraceLogger.d("QuinoxMultiDex", "replaceComponentClassLoader() begin.");

        try {
            // Reads mPackageInfo from the base context and replaces its mClassLoader with a
            // ComponentClassLoader built on this instance and the wrapper's loader. Any reflection
            // failure is logged and leaves the old loader in place.
            Object mPackageInfo = ReflectUtil.getFieldValue(application.getBaseContext(), "mPackageInfo");
            ComponentClassLoader componentClassLoader = new ComponentClassLoader(this, LauncherApplicationWrapper.class.getClassLoader());
            ReflectUtil.setFieldValue(mPackageInfo, "mClassLoader", componentClassLoader);
        } catch (Throwable e) {
            TraceLogger.w("QuinoxMultiDex", e);
        }

        TraceLogger.d("QuinoxMultiDex", "replaceComponentClassLoader() end.");
    }

    public final void rollbackComponentClassLoader2() {
        TraceLogger.d("QuinoxMultiDex", "rollbackComponentClassLoader() begin.");
        try {
            Object mPackageInfo = ReflectUtil.getFieldValue(application.getBaseContext(), "mPackageInfo");
            // Restores the wrapper class's own loader, not whatever loader was in place before
            // replaceComponentClassLoader2.
            ReflectUtil.setFieldValue(mPackageInfo, "mClassLoader", LauncherApplicationWrapper.class.getClassLoader());
        } catch (Throwable e) {
            TraceLogger.w("QuinoxMultiDex", e);
        }

        TraceLogger.d("QuinoxMultiDex", "rollbackComponentClassLoader() end.");
    }

    public final void setNeedHookOpt(String processName) {
        TraceLogger.i("QuinoxMultiDex", "setNeedHookOpt: true");
        this.processName = processName;
        String prefFileName = "perf_preferences";
        // For example, process "main" uses "perf_preferences", while process "push" with version
        // "1.0" uses "perf_preferencespush" and the key "hookopt_push_1.0".
        if (!TextUtils.equals(processName, "main")) {
            prefFileName += processName;
        }
        SharedPreferences prefs = application.getSharedPreferences(prefFileName, 0);
        String key = "hookopt_"+processName+"_"+versionName;
        boolean hooked = prefs.getBoolean(key, false);
        TraceLogger.i("mytest", "key: "+key+" hooked: "+hooked);
        // The key is committed before the hook runs, so even a run that crashes is not retried for
        // the same process and version.
        if (! hooked) {
            prefs.edit().putBoolean(key, true).commit();
            needHookOpt = true;
        }
    }

    private void markHookStart() {
        // Only the "main" process writes the flag, always in "perf_preferences", so hook runs in
        // other processes are never marked.
        if (TextUtils.equals(processName, "main")) {
            TraceLogger.i("QuinoxMultiDex", "setHookStart");
            SharedPreferenceUtil.getInstance().getSharedPreferences(application, "perf_preferences", 0).edit().putBoolean("hookoptstart", true).commit();
        }
    }

    private void markHookEnd() {
        if (TextUtils.equals(processName, "main")) {
            TraceLogger.i("QuinoxMultiDex", "setHookEnd");
            SharedPreferenceUtil.getInstance().getSharedPreferences(application, "perf_preferences", 0).edit().putBoolean("hookoptstart", false).commit();
        }
    }

    public final void reportHookError() {
        SharedPreferences prefs = SharedPreferenceUtil.getInstance().getSharedPreferences(application, "perf_preferences", 0);
        boolean start = prefs.getBoolean("hookoptstart", false);
        if (start) {
            TraceLogger.i("QuinoxMultiDex", "reportHookError");
            // The flag is cleared before reporting, so each unfinished hook run is reported once
            // even if the report itself fails.
            prefs.edit().putBoolean("hookoptstart", false).commit();
            try {
                MonitorLogger.performance(
                        MonitorLogger.invokePerformanceBuilder(
                                MonitorLogger.createPerformanceBuilderObject(), "hookdvmopterror", "",
                                "", null, null));
                MonitorLogger.flush(false);
            } catch (Throwable e) {
                TraceLogger.w("QuinoxMultiDex", e);
            }
        }
    }

    public final boolean isVersionChanged() {
        return versionChanged;
    }

}
