/*
 * Forwards calls to two objects set at runtime, a patch manager and a bundle manager, by looking
 * up their methods reflectively by name and parameter types, so this class needs no compile-time
 * link to their classes. The setters must run before the other calls; until then those calls only
 * log and return. Every reflective failure is caught and logged as a warning, so none of these
 * methods throws to its caller.
 */
package com.alipay.dexpatch.m;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Calls into the dex patch manager and bundle manager objects via reflection.
 */
public class DexPatchBridge {

    /**
     * Stays null until setBundleManager runs; getBundleDexFilePath returns null while it is null.
     */
    private static Object bundleManager;

    private static Object dexPatchManager = null;

    public static void setDexPatchManager(Object dexPatchManger) {
        dexPatchManager = dexPatchManger;
    }

    public static void setBundleManager(Object bundleManager) {
        DexPatchBridge.bundleManager = bundleManager;
    }

    /**
     * Get the installed bundle's dex file path.
     */
    public static String getBundleDexFilePath(String bundleName) {
        // Stays null when the manager is unset, the name is empty, no bundle matches, or any
        // lookup or call fails.
        String path = null;

        if (bundleManager != null && !TextUtils.isEmpty(bundleName)) {
            DexPatchLogger.info("DexPatchBridge", "getBundleDexFilePath for: " + bundleName);
            try {
                // getDeclaredMethod finds only methods declared on the runtime class itself, not
                // inherited ones, so the manager's concrete class must declare
                // getBundleByName(String) and the bundle's class must declare getLocation().
                Method getBundleByName = bundleManager.getClass().getDeclaredMethod("getBundleByName", String.class);
                Object bundle = getBundleByName.invoke(bundleManager, bundleName);
                if (bundle != null) {
                    Method getLocation = bundle.getClass().getDeclaredMethod("getLocation");
                    String result = (String) getLocation.invoke(bundle);
                    path = result;
                }

            } catch (Throwable e) {
                DexPatchLogger.warn("DexPatchBridge", e);
            }
        }

        return path;
    }

    public static void loadModulePatch(String moduleName, ClassLoader classLoader) {
        if (dexPatchManager != null && !TextUtils.isEmpty(moduleName) && classLoader != null) {
            long time_start = 0;
            try {
                time_start = SystemClock.elapsedRealtime();
                Method loadModulePatchMethod = dexPatchManager.getClass().getDeclaredMethod("loadModulePatch", String.class, ClassLoader.class);
                loadModulePatchMethod.invoke(dexPatchManager, moduleName, classLoader);
                DexPatchLogger.info("DexPatchBridge", "Call DexPatchManager.loadModulePatch(" + moduleName + ", " + classLoader + ")." + " by " + dexPatchManager);
            } catch (Throwable e) {
                DexPatchLogger.warn("DexPatchBridge", e);
            } finally {
                // Runs in finally, so the elapsed milliseconds are logged whether the reflective
                // call succeeds or throws.
                DexPatchLogger.info("DexPatchBridge", "Call DexPatchManager.loadModulePatch cost time:" + (SystemClock.elapsedRealtime() - time_start));
            }
        } else {
            DexPatchLogger.warn("DexPatchBridge", "cleanPatches, but params invalid");
        }
    }

    /**
     * All patches should be cleared
     */
    public static void cleanPatches(boolean init, boolean all) {
        if (dexPatchManager == null) {
            DexPatchLogger.warn("DexPatchBridge", "cleanPatches, but mDexPatchManager is null");
        } else {
            try {
                Method cleanPatchesMethod = dexPatchManager.getClass().getDeclaredMethod("cleanPatches", boolean.class, boolean.class);
                // Both flags are passed through unchanged to the manager's cleanPatches(boolean,
                // boolean).
                cleanPatchesMethod.invoke(dexPatchManager, init, all);
                DexPatchLogger.info("DexPatchBridge", "Call DexPatchManager.cleanPatches(false, false)." + " by " + dexPatchManager);
            } catch (Throwable e) {
                DexPatchLogger.warn("DexPatchBridge", e);
            }
        }
    }

    public static void setOuterFrameworkInited(Context context) {
        try {
            ClassLoader loader = context.getClassLoader();
            // The class is resolved through the context's class loader, and a static no-argument
            // method is called on it, hence the null receiver.
            Class<?> contextImpl = loader.loadClass("com.alipay.dexpatch.compat.ContextImpl");
            Method hackMethod = contextImpl.getDeclaredMethod("setOuterFrameworkInited");
            hackMethod.invoke(null);
        } catch (Throwable e) {
            DexPatchLogger.warn("DexPatchBridge", e);
        }
    }

}
