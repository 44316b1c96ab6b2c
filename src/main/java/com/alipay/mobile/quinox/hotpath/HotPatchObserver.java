/*
 * Drives hot patching through an AndFix manager reached by reflection, DexPatchBridge for module
 * patches, and HotPatchDelegate. setupHotPatch2 must run first: it creates patchManager, caches
 * loadPatchMethod and loads the core patch, and later AndFix steps skip work while either field is
 * null. startHookHostPreLoad fills hostBundleNames, which startHookHost and the background
 * startHookBundlePreLoad then use to skip bundles already handled. Each AndFix load records the
 * bundle and time in CrashCenter and in the native crash header. lastError carries the latest
 * AndFix failure to reportAndfixResult.
 */
package com.alipay.mobile.quinox.hotpath;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.dexpatch.compat.DexPatchBridge;
import com.alipay.dexpatch.compat.DexPatchLogger;
import com.alipay.mobile.common.logging.util.ApplicationInfoProvider;
import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.bundle.BundleLoadObserver;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.ProcessInfo;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.crash.CrashCenter;
import com.alipay.mobile.quinox.utils.crash.UcNativeCrashApi;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class HotPatchObserver implements BundleLoadObserver {
    private final Application application;
    private final boolean debuggable;
    /**
     * Host bundle names gathered in startHookHostPreLoad; later steps skip these so a name is not
     * loaded twice, and names are only ever added.
     */
    private Set<String> hostBundleNames;

    /**
     * The manager returned by AlipayAndfixManager.init; it stays null until setupHotPatch2 gets
     * that far, and a null value makes the load paths skip AndFix.
     */
    private Object patchManager;
    /**
     * A reflective handle to the manager's loadPatch(String, ClassLoader), made accessible once
     * and reused for every bundle.
     */
    private Method loadPatchMethod;

    /**
     * Reset at the start of setupHotPatch2 and set by a failure there or in startHookHost;
     * reportAndfixResult passes it on, with null meaning no failure was recorded.
     */
    private Throwable lastError;

    public HotPatchObserver(Application application, boolean isDebugable) {
        this.application = application;
        this.hostBundleNames = new HashSet<String>();
        this.debuggable = isDebugable;

        try {

            // Bundle setup is reached by reflection; any Throwable from it is logged and
            // construction still completes.
            ReflectUtil.invokeMethod(
                    "com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.SetupBundle",
                    "setupBundle", new Class[] { Context.class },
                    new Object[] { this.application });

        } catch (Throwable e1) {
            TraceLogger.w("DynamicRelease", "setupHotPatch (AndFix) error.",
                    e1);
        }

    }

    /**
     *
     * @param isMainProcess
     * @param cleanPatches 是否先清理已有补丁
     */
    public final void setupHotPatch2(boolean isMainProcess, boolean cleanPatches) {
        //直接使用了AndFix.jar
        final ClassLoader classLoader = application.getClassLoader();
        // Cleared so that an error from an earlier setup is not reported again.
        lastError = null;
        try {
            Class clazzAlipayAndfixManager = classLoader
                    .loadClass("com.alipay.euler.andfix.AlipayAndfixManager");

            // The manager is first created, then initialised with the package version name and the
            // debug flag; init's return value, not aam, becomes patchManager.
            Object aam = ReflectUtil.invokeMethod(clazzAlipayAndfixManager,
                    null, "createInstance", new Class[] { Context.class },
                    new Object[] { application });
            String qdVersion = ApplicationInfoProvider.getInstance()
                    .getPackageVersionName();
            patchManager = ReflectUtil.invokeMethod(clazzAlipayAndfixManager,
                    aam, "init", new Class[] { String.class, boolean.class },
                    new Object[] { qdVersion, debuggable });

            // Cleaning comes after patchManager is assigned, because cleanPatches only calls the
            // AndFix manager when that field is non-null.
            if (cleanPatches) {
                cleanPatches();
            }

            Class clazz = patchManager.getClass();

            // 是否存在core补丁
            boolean hasPatch = hasPatch("android-phone-mobilesdk-quinox");
            if (hasPatch) {
                CrashCenter.sLastHotPatchLoadBundle = "android-phone-mobilesdk-quinox";
                CrashCenter.sLastHotPatchLoadTime = System.currentTimeMillis();
                UcNativeCrashApi.addCrashHeadInfo(
                        "lastPatchLoaded",
                        CrashCenter.sLastHotPatchLoadBundle);
                UcNativeCrashApi.addCrashHeadInfo(
                        "lastPatchLoadTime",
                        String.valueOf(CrashCenter.sLastHotPatchLoadTime));
            }
            // getDeclaredMethod finds only methods declared on the manager's own class, not
            // inherited ones; setAccessible lets a non-public method be invoked.
            loadPatchMethod = clazz.getDeclaredMethod("loadPatch", String.class, ClassLoader.class);
            loadPatchMethod.setAccessible(true);
            loadPatchMethod.invoke(patchManager, "android-phone-mobilesdk-quinox",
                    classLoader);

            // Overwrites the start time, so after success the header holds the time loading
            // finished.
            if (hasPatch) {
                CrashCenter.sLastHotPatchLoadTime = System.currentTimeMillis();
                UcNativeCrashApi
                        .addCrashHeadInfo(
                                "lastPatchLoadTime",
                                String.valueOf(CrashCenter.sLastHotPatchLoadTime));
            }

            // Reached only when every earlier AndFix step succeeded, since a throw jumps straight
            // to the catch and the delegate is skipped.
            HotPatchDelegate.getInstance(application, debuggable).loadPatch("android-phone-mobilesdk-quinox", classLoader);

            TraceLogger.d("DynamicRelease", "setupHotPatch (AndFix) success.");
        } catch (Throwable e) {
            TraceLogger.w("DynamicRelease", "setupHotPatch (AndFix) error.",
                    e);
            lastError = e;
        }

        // Runs whether or not AndFix setup failed. On UPGRADE or DOWNGRADE, the "DynamicRelease"
        // preferences and the hotpatch state are cleared in any process. Otherwise only the main
        // process restores the saved state.
        final UpgradeHelper.UpgradeEnum upgrade = UpgradeHelper
                .getInstance(application).getUpgrade();
        if (UpgradeHelper.UpgradeEnum.UPGRADE == upgrade
                || UpgradeHelper.UpgradeEnum.DOWNGRADE == upgrade) {
            application.getSharedPreferences("DynamicRelease",
                    Context.MODE_PRIVATE).edit().clear().apply();

            try {

                ReflectUtil
                        .invokeMethod(
                                "com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch.HotpatchProcessor",
                                "clearHotpatchState",
                                new Class[] { Context.class },
                                new Object[] { application });

            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        } else if (isMainProcess) {

            restoreHotPatchState();
        }
    }

    /**
     * Hands lastError to the processor's monitor method. Only Exception is caught here, unlike the
     * Throwable catches elsewhere in this class.
     */
    private void reportAndfixResult() {

        try {

            ReflectUtil
                    .invokeMethod(
                            "com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch.HotpatchProcessor",
                            "monitorAndfixSuccess", new Class[] {
                                    Context.class, Throwable.class },
                            new Object[] { application, lastError });

        } catch (Exception ex) {
            TraceLogger.w("DynamicRelease", ex);
        }

    }

    private void restoreHotPatchState() {
        // 存在热补丁缓存时恢复热补丁状态
        File root = application.getFilesDir();
        // State is restored only when the cache file exists in the app's files directory.
        if (new File(root, "hotpach.cache").exists()) {
            try {

                ReflectUtil
                        .invokeMethod(
                                "com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch.HotpatchProcessor",
                                "restoreHotpatchState",
                                new Class[] { Context.class },
                                new Object[] { application });

            } catch (Throwable e) {

                TraceLogger.w("DynamicRelease", e);
            }
        }
    }

    /**
     * 预加载Host的T+
     *
     * @param dynamicBundles
     */
    public final void startHookHostPreLoad(String[] dynamicBundles) {
        try {

            // Uses the manager's preload patch names, which are narrower than the getPatchNames
            // list used by startHookHost.
            Set<String> patchManagerPatchNames = (Set<String>) ReflectUtil
                    .invokeMethod(patchManager, "getPreLoadPatchNames");

            if (patchManagerPatchNames != null) {
                // 要安装的Patch名称列表
                for (String bundleName : patchManagerPatchNames) {
                    boolean isDynamic = false;
                    // A name is kept as a host bundle unless it appears in dynamicBundles; a null
                    // or empty array keeps every name. For example, names {a, b} with dynamic [b]
                    // add only a.
                    if (dynamicBundles != null && dynamicBundles.length > 0) {
                        // 过滤T+ bundle
                        for (String tplusBundleName : dynamicBundles) {
                            if (bundleName.equals(tplusBundleName)) {
                                isDynamic = true;
                            }
                        }
                    }
                    if (!isDynamic) {
                        // Names accumulate in the field across calls and are never removed.
                        hostBundleNames.add(bundleName);
                    }
                }
            }

            final ClassLoader classLoader = application.getClassLoader();
            // Loading is skipped when setup did not finish or no host names were collected.
            if (patchManager != null && loadPatchMethod != null
                    && hostBundleNames.size() > 0) {
                for (String hostBundleName : hostBundleNames) {
                    // Empty names are skipped, and so is the core bundle, which setupHotPatch2
                    // already loaded.
                    if (!TextUtils.isEmpty(hostBundleName)
                            && !"android-phone-mobilesdk-quinox"
                            .equals(hostBundleName)) {
                        final boolean hasPatch = hasPatch(hostBundleName);
                        if (hasPatch) {
                            CrashCenter.sLastHotPatchLoadBundle = hostBundleName;
                            CrashCenter.sLastHotPatchLoadTime = System
                                    .currentTimeMillis();
                            UcNativeCrashApi.addCrashHeadInfo(
                                    "lastPatchLoaded",
                                    CrashCenter.sLastHotPatchLoadBundle);
                            UcNativeCrashApi.addCrashHeadInfo(
                                    "lastPatchLoadTime",
                                    String.valueOf(CrashCenter.sLastHotPatchLoadTime));
                        }
                        loadPatchMethod.invoke(patchManager, hostBundleName,
                                classLoader);
                        if (hasPatch) {
                            CrashCenter.sLastHotPatchLoadTime = System
                                    .currentTimeMillis();
                            UcNativeCrashApi.addCrashHeadInfo(
                                    "lastPatchLoadTime",
                                    String.valueOf(CrashCenter.sLastHotPatchLoadTime));
                        }
                    }
                }
            }

            TraceLogger.d("DynamicRelease",
                    "startHookHostPreLoad (AndFix) success.");
        } catch (Throwable e) {
            // A failure here is logged at debug level and not stored in lastError, unlike in
            // startHookHost.
            TraceLogger.d("DynamicRelease",
                    "startHookHostPreLoad (AndFix) error.", e);
        }

        // The delegate call sits outside the try, so it runs even when AndFix failed, and its
        // exceptions reach the caller.
        HotPatchDelegate.getInstance(application, debuggable).startHookHostPreLoad(dynamicBundles);
    }

    /**
     * 加载Host的T+
     *
     * @param dynamicBundles
     */
    public final void startHookHost(String[] dynamicBundles) {
        try {
            if (patchManager != null && loadPatchMethod != null) {
                // 要安装的Patch名称列表
                List<String> hostPatchNames = new ArrayList<String>();

                // Uses the full patch name list, then drops dynamic bundles with the same filter
                // as the preload step.
                Set<String> patchManagerPatchNames = (Set<String>) ReflectUtil
                        .invokeMethod(patchManager, "getPatchNames");

                if (patchManagerPatchNames != null) {
                    // 要安装的Patch名称列表
                    for (String bundleName : patchManagerPatchNames) {
                        boolean isDynamic = false;
                        if (dynamicBundles != null && dynamicBundles.length > 0) {
                            // 过滤T+ bundle
                            for (String tplusBundleName : dynamicBundles) {
                                if (bundleName.equals(tplusBundleName)) {
                                    isDynamic = true;
                                }
                            }
                        }
                        if (!isDynamic) {
                            hostPatchNames.add(bundleName);
                        }
                    }
                }

                final ClassLoader classLoader = application.getClassLoader();

                for (String hostBundleName : hostPatchNames) {
                    // Skips empty names, the core bundle and names already loaded in
                    // startHookHostPreLoad. For example, patches {a, b, c} with dynamic [c] and
                    // host set {a} load only b.
                    if (!TextUtils.isEmpty(hostBundleName)
                            && !"android-phone-mobilesdk-quinox"
                            .equals(hostBundleName)
                            && !hostBundleNames.contains(hostBundleName)) {
                        final boolean hasPatch = hasPatch(hostBundleName);
                        if (hasPatch) {
                            CrashCenter.sLastHotPatchLoadBundle = hostBundleName;
                            CrashCenter.sLastHotPatchLoadTime = System
                                    .currentTimeMillis();
                            UcNativeCrashApi.addCrashHeadInfo(
                                    "lastPatchLoaded",
                                    CrashCenter.sLastHotPatchLoadBundle);
                            UcNativeCrashApi.addCrashHeadInfo(
                                    "lastPatchLoadTime",
                                    String.valueOf(CrashCenter.sLastHotPatchLoadTime));
                        }
                        loadPatchMethod.invoke(patchManager, hostBundleName,
                                classLoader);
                        if (hasPatch) {
                            CrashCenter.sLastHotPatchLoadTime = System
                                    .currentTimeMillis();
                            UcNativeCrashApi.addCrashHeadInfo(
                                    "lastPatchLoadTime",
                                    String.valueOf(CrashCenter.sLastHotPatchLoadTime));
                        }
                    }
                }
            }

            TraceLogger.d("DynamicRelease", "startHookHost (AndFix) success.");
        } catch (Throwable e) {
            // Stored so that the report made below includes this failure.
            lastError = e;
            TraceLogger.d("DynamicRelease", "startHookHost (AndFix) error.", e);
        }

        HotPatchDelegate.getInstance(application, debuggable).startHookHost(dynamicBundles);
        // Runs after the delegate. lastError is not reset in this method, so a clean run still
        // reports any error left by setupHotPatch2.
        reportAndfixResult();
    }

    /**
     * 预加载可能用到的Bundle的T+
     */
    public final void startHookBundlePreLoad() {
        // The name scan runs on the async executor, while the delegate call below runs at once on
        // the calling thread without waiting for it.
        AsyncTaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public final void run() {
                try {
                    TraceLogger.d("DynamicRelease",
                            "startHookBundlePreLoad (AndFix) start.");
                    // Resets the pool thread's priority to normal for this task.
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                    Set<String> patchNames = (Set<String>) ReflectUtil
                            .invokeMethod(patchManager, "getPreLoadPatchNames");

                    if (patchNames != null) {
                        for (String patchName : patchNames) {
                            // Names already handled as host bundles are skipped. For the rest, a
                            // class loader is requested only when QuinoxAgent knows the bundle;
                            // the returned loader is discarded.
                            if (!hostBundleNames.contains(patchName)) {
                                final String bundleName = patchName;
                                if (null != QuinoxAgent.getInstance()
                                        .findBundleByName(bundleName)) {
                                    QuinoxAgent.getInstance()
                                            .findClassLoaderByBundleName(
                                                    bundleName);
                                }
                            }
                        }
                    }

                    TraceLogger.d("DynamicRelease",
                            "startHookBundlePreLoad (AndFix) success.");
                } catch (Throwable e) {
                    TraceLogger.d("DynamicRelease",
                            "startHookBundlePreLoad (AndFix) error.", e);
                }
            }

        }, "startHookBundlePreLoad");
        HotPatchDelegate.getInstance(application, debuggable).startHookBundlePreLoad();
    }

    /**
     * bundle加载完成后，在其classLoader加载前对其类进行热补丁安装
     */
    @Override
    public final void onBundleLoad(String bundleName, ClassLoader classLoader) {
        // 对DexPatch提供的补丁进行安装
        try {
            // DexPatch module patches are applied only in the main process or a lite process; any
            // failure goes to the DexPatch logger, and AndFix still runs.
            if (LauncherApplication.getInstance().isMainProcess() || ((ProcessInfo) LauncherApplication.getInstance().getProcessInfo()).isLiteProcess()) {
                DexPatchBridge.loadModulePatch(bundleName, classLoader);
            }
        } catch (Throwable e1) {
            DexPatchLogger.error("DynamicRelease", e1);
        }

        // 对AndFix提供的补丁进行安装
        try {
            // AndFix is skipped without logging when setup did not complete.
            if (patchManager != null && loadPatchMethod != null) {
                final boolean hasPatch = hasPatch(bundleName);
                if (hasPatch) {
                    CrashCenter.sLastHotPatchLoadBundle = bundleName;
                    CrashCenter.sLastHotPatchLoadTime = System.currentTimeMillis();
                    UcNativeCrashApi.addCrashHeadInfo(
                            "lastPatchLoaded",
                            CrashCenter.sLastHotPatchLoadBundle);
                    UcNativeCrashApi.addCrashHeadInfo(
                            "lastPatchLoadTime",
                            String.valueOf(CrashCenter.sLastHotPatchLoadTime));
                }

                loadPatchMethod.invoke(patchManager, bundleName, classLoader);
                if (hasPatch) {
                    CrashCenter.sLastHotPatchLoadTime = System
                            .currentTimeMillis();
                    UcNativeCrashApi.addCrashHeadInfo(
                            "lastPatchLoadTime",
                            String.valueOf(CrashCenter.sLastHotPatchLoadTime));
                }

                TraceLogger.d("DynamicRelease", "onBundleLoad (AndFix) success: "
                        + bundleName);
            }

        } catch (Throwable e) {
            TraceLogger.w("DynamicRelease",
                    "onBundleLoad (AndFix) error: " + bundleName, e);
        }

        // Always called after both engines, outside any try, so its exceptions reach the caller.
        HotPatchDelegate.getInstance(application, debuggable).loadPatch(bundleName, classLoader);
    }

    @Override
    public final void onBundleUnload(String bundleName) {
        // do nothing
    }

    /**
     * 清理所有补丁
     *
     */
    public final void cleanPatches() {
        if (this.patchManager != null) {
            try {

                // Each of the three cleanups sits in its own try, so one failing does not stop the
                // others.
                ReflectUtil.invokeMethod(this.patchManager, "cleanPatches",
                        new Class[] { boolean.class },
                        new Object[] { Boolean.FALSE });

                TraceLogger.i("DynamicRelease",
                        "Call PatchManager.cleanPatches(false). by "
                                + this.patchManager);
            } catch (Throwable t) {
                TraceLogger.e("DynamicRelease", t);
            }
        } else {
            // With no manager, only a warning is logged; the delegate and DexPatch cleanups below
            // still run.
            TraceLogger.w("DynamicRelease",
                    "mPatchManager==null. Hasn't called setupHotPatch() yet ?");
        }

        try {
            HotPatchDelegate.getInstance(application, debuggable).cleanPatches();
        } catch (Throwable e) {
            TraceLogger.w("DynamicRelease", e);
        }

        try {
            // DexPatch patches are cleaned only in the main process.
            if (LauncherApplication.getInstance().isMainProcess()) {
                DexPatchBridge.cleanPatches(false, false);
            }
        } catch (Throwable t) {
            DexPatchLogger.error("DynamicRelease", t);
        }
    }

    /**
     * Returns false when the reflective call throws; a null result also ends as false, because
     * unboxing it throws inside the try.
     */
    private boolean hasPatch(String bundleName) {
        boolean hasPatch = false;
        try {
            hasPatch = (Boolean) ReflectUtil.invokeMethod(patchManager,
                    "hasPatch", new Class[] { String.class },
                    new Object[] { bundleName });
            if (hasPatch) {
                TraceLogger.i("DynamicRelease", "Call PatchManager.hasPatch("
                        + bundleName + ") result:" + hasPatch + " by "
                        + patchManager);
            }
        } catch (Throwable t) {
            TraceLogger.e("DynamicRelease", t);
        }
        return hasPatch;
    }

}
