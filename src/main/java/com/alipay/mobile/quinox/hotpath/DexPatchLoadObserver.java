/*
 * When a bundle finishes loading, looks for a file named after the bundle with an ".apk" suffix in
 * the app-private "plugins_patch" directory. If the bundle registry accepts that file, it is
 * installed as an extra dex into the bundle's own class loader, and the loader is flagged as
 * patched. On unload, the flag is cleared on whatever loader the host class loader reports for
 * that bundle. The directory is resolved once in the constructor and shared by every later load
 * callback.
 */
package com.alipay.mobile.quinox.hotpath;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.BundleLoadObserver;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.classloader.BundleClassLoader;
import com.alipay.mobile.quinox.classloader.HostClassLoader;
import com.alipay.mobile.quinox.log.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * 在bundle加载完成时，会根据条件决定是否安装补丁包（DexPatch）
 *
 */
public final class DexPatchLoadObserver implements BundleLoadObserver {
    
    private final LauncherApplication application;
    private final File patchDir;

    public DexPatchLoadObserver(LauncherApplication application) {
        this.application = application;
        // Context.getDir creates the directory when it is absent, so patchDir names an existing
        // directory from here on.
        this.patchDir = this.application.getDir("plugins_patch", Context.MODE_PRIVATE);
    }
    
    @Override
    public final void onBundleLoad(String bundleName, ClassLoader classLoader) {
        // Only a BundleClassLoader can carry the patched flag, so any other loader is logged and
        // left untouched.
        if (classLoader instanceof BundleClassLoader) {
            // For example, bundle "foo" maps to plugins_patch/foo.apk.
            File dexPatch = new File(patchDir, bundleName + ".apk");
            if (dexPatch.exists() && dexPatch.isFile()) {
                try {
                    ArrayList<File> files = new ArrayList<File>();
                    files.add(dexPatch);
                    // The file is installed only when the registry validates its absolute path;
                    // otherwise it is ignored and the loader stays unflagged.
                    if (((BundleManager) application.getBundleManager()).getBundleRegistry().isValidPatch(dexPatch.getAbsolutePath())) {
                        // The bundle manager's cache path is handed to the installer together with
                        // the one-element file list; the flag is set only after the install
                        // returns normally.
                        MultiDex.installSecondaryDexes(classLoader, new File(((BundleManager) application.getBundleManager()).getCachePath()), files, true, false);
                        ((BundleClassLoader) classLoader).setDexPatched(true);
                    }
                } catch (Throwable e) {
                    // A failure in the registry check or the install is only logged, so bundle
                    // loading carries on and the loader is not flagged.
                    Log.e("DexPatch", e);
                }
            }
        } else {
            Log.w("DexPatch", "DexPatch.onBundleLoad(" + bundleName + "," + classLoader + ") is not BundleClassLoader");
        }
    }

    @Override
    public final void onBundleUnload(String bundleName) {
        // The loader is looked up again through the host class loader, so this observer keeps no
        // reference between load and unload.
        ClassLoader classLoader = ((HostClassLoader) application.getHostClassLoader()).getClassLoaderForBundle(bundleName, false);
        if (classLoader instanceof BundleClassLoader) {
            ((BundleClassLoader) classLoader).setDexPatched(false);
        }
    }
}
