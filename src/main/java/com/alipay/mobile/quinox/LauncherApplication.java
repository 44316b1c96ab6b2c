/*
 * Declares the Application entry point whose lifecycle callbacks, resource, file, service and
 * theme accessors and Quinox hooks are all native methods. The static initializer loads the
 * renrinor library, passes this class to NativeHelper.a, and sets the NEED_SYNC and NEED_PRELOAD
 * flags. IApplicationWrapper lists operations that each have a same-named native method here.
 * Other classes in this package, such as BundleContext, reach the bundle, class loader and
 * resources managers through these natives as plain Object values and cast them.
 */
package com.alipay.mobile.quinox;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;

import com.renrinor.helper.NativeHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Observer;

/**
 * Application入口。
 */
@SuppressWarnings("deprecation")
public class LauncherApplication extends Application {
    private static final String TAG = "LauncherApplication";

    public static LauncherApplication sInstance;

    private static final String wrapperClassName = "com.alipay.mobile.quinox.application.LauncherApplicationWrapper";

    /**
     * The static block sets NEED_SYNC true and NEED_PRELOAD false; both are public and mutable, so
     * other code can change them after class load.
     */
    public static boolean NEED_SYNC;
    public static boolean NEED_PRELOAD;

    private IApplicationWrapper applicationWrapper;

    /**
     * DexPatch Manager obj.
     */
    private Object dexPatchManager;

    public boolean isInstallMultiDex;

    //Profile相关信息
    public long mCurrentProcessStartupTime = -1L;
    /**
     * Both profile times start at -1 so an unset time can be told apart from a recorded
     * millisecond value.
     */
    public long mOnCreateEndTime = -1L;

    static {
        // 加载 native 库并注册本类的 native 方法
        System.loadLibrary("renrinor");
        // Runs once per class loader during class initialization, so it precedes creating any
        // instance and any static native call such as getInstance.
        NativeHelper.a(LauncherApplication.class, 1);
        NEED_SYNC = true;
        NEED_PRELOAD = false;
    }

    /**
     * Every method here has a same-named native counterpart on LauncherApplication; the two
     * lifecycle callback registrations differ by returning the callback where the native overrides
     * return void.
     */
    public interface IApplicationWrapper {
        void setFirstClass(String startActivityClassName);

        Object getBundleManager();

        Object getBundleContext();

        void recover();

        Object getHostClassLoader();

        void addListener(Observer observer);

        void removeListener(Observer observer);

        void cleanPatches();

        boolean isHacked();

        void setHacked(boolean isHacked);

        void clearCachedBundleResources();

        String getAgentActivity();

        String getAgentActivityLayout();

        boolean isDebug();

        void postInit();

        Resources.Theme getTheme();

        boolean bootFinish();

        @SuppressWarnings("deprecation")
        Object getResourcesManager();

        /**
         * {@link android.app.Application#onConfigurationChanged(Configuration)}.
         */
        void onConfigurationChanged(Configuration newConfig);
        /**
         * {@link android.app.Application#registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback)}.
         */
        Application.ActivityLifecycleCallbacks registerActivityLifecycleCallbacks(final Application.ActivityLifecycleCallbacks callback);
        /**
         * {@link android.app.Application#unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback)}.
         */
        Application.ActivityLifecycleCallbacks unregisterActivityLifecycleCallbacks(final Application.ActivityLifecycleCallbacks callback);

        void setLocaleToApplicationResources(final Locale locale);

        void retryHookDvm();

        Object getProcessInfo();

        void stopHookDvm(boolean callByHot);

        void onLowMemory();

        void addChromeResources(final String apkPath, final AssetManager apkAssetManager, final Method m1);

        Object getBundlesManager();

        /**
         * Takes the same kind of flag that the static NEED_SYNC holds.
         */
        void setupResources(boolean needSync);

        void onHostResourcesCreated(final Resources superResources, final boolean bPreload);

        void setLocaleToResources(final Resources resources);

        ContentResolver getContentResolver();

        boolean setupInstrumentation();

        boolean isMainProcess();

        void onCreate();

        boolean needProcessHostResources();

        Handler getMainHandler();

        void onTerminate();

        void attachBaseContext(Context base);

        SharedPreferences getSharedPreferences(String name, int mode);

        Resources getResources();

        ComponentName startService(Intent service);

        AssetManager getAssets();

        File getFilesDir();

        File getCacheDir();

        File getExternalFilesDir(String type);

        File getExternalCacheDir();

        boolean bindService(Intent intent, ServiceConnection conn, int flags);

        void addBootListener(Observer observer);

        void removeBootListener(Observer observer);

        Object getTarget();

        Resources getOldResources();

        void setTheme(int resid);

    }

    /**
     * The framework callback's body is native, so whether and when the superclass
     * attachBaseContext runs is decided there.
     */
    @Override
    protected native void attachBaseContext(Context base);

    /**
     * Private natives can be reached only from within this class, by its native bodies or through
     * JNI or reflection.
     */
    private native void ensureWrapper();

    public static native LauncherApplication getInstance();

    @Override
    public native void onCreate();

    public native void stopHookDvm(final boolean bHot);

    @Override
    public native void onTerminate();

    @Override
    public native void onLowMemory();

    @Override
    public native void onConfigurationChanged(final Configuration newConfig);

    /**
     * BundleContext.getResourcesByBundle returns this object directly when the bundle manager
     * reports non-Quinox mode.
     */
    @Override
    public native Resources getResources();

    @Override
    public native Resources.Theme getTheme();

    public native Object getBundleContext();

    @Deprecated
    public native Object getBundlesManager();

    public native Object getTarget();

    public native void recover();

    public native Resources getOldResources();

    /**
     * Returned as Object; BundleContext casts the results of getBundleManager, getHostClassLoader
     * and getResourcesManager to BundleManager, HostClassLoader and ResourcesManager, so any other
     * type fails there with ClassCastException.
     */
    public native Object getBundleManager();

    @Override
    public native void setTheme(final int resid);

    public native boolean setupInstrumentation();

    public native Object getProcessInfo();

    @Override
    public native void registerActivityLifecycleCallbacks(final Application.ActivityLifecycleCallbacks callback);

    @Override
    public native void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);

    /**
     * There is one getSuper method for each of getResources, getSharedPreferences, getFilesDir,
     * getCacheDir, getExternalFilesDir, getExternalCacheDir, getAssets, getContentResolver and
     * getTheme; having separate names, they are not dispatched through those overrides.
     */
    public native Resources getSuperResources();

    public native SharedPreferences getSuperSharedPerferences(final String name, final int mode);

    public native File getSuperFilesDir();

    public native File getSuperCacheDir();

    public native File getSuperExternalFilesDir(final String type);

    public native File getSuperExternalCacheDir();

    public native AssetManager getSuperAssets();

    public native ContentResolver getSuperContentResolver();

    public native Resources.Theme getSuperTheme();

    @Override
    public native AssetManager getAssets();

    @Override
    public native File getFilesDir();

    @Override
    public native File getCacheDir();

    @Override
    public native File getExternalFilesDir(final String type);

    @Override
    public native File getExternalCacheDir();

    @Override
    public native ComponentName startService(final Intent intent);

    @Override
    public native boolean bindService(final Intent service, final ServiceConnection conn, final int flags);

    @Override
    public native SharedPreferences getSharedPreferences(String name, int mode);

    /**
     * The loader this application reports comes from native code; BundleContext reaches per-bundle
     * loaders through getHostClassLoader instead.
     */
    @Override
    public native ClassLoader getClassLoader();

    @Override
    public native ContentResolver getContentResolver();

    /**
     * superStartService and superBindService take the same arguments as the startService and
     * bindService overrides but are separate entry points that do not dispatch through them.
     */
    public native ComponentName superStartService(final Intent intent);

    public native boolean superBindService(final Intent service, final ServiceConnection conn, final int flags);

    public native void setupResources(final boolean needSync);

    public native void setSuperThemeId(final int superThemeId);

    /**
     * Paired with getAgentActivity and getAgentActivityLayout below as native start-up hooks; the
     * name passed in is a fully qualified activity class name string.
     */
    public native void setFirstClass(final String startActivityClassName);

    public native void setHacked(final boolean isHacked);

    public native void addListener(final Observer observer);

    public native void removeListener(final Observer observer);

    public native void addBootListener(final Observer observer);

    public native void removeBootListener(final Observer observer);

    /**
     * Reader for the flag written by setHacked above.
     */
    public native boolean isHacked();

    public native void cleanPatches();

    public native void postInit();

    public native String getAgentActivity();

    public native boolean isMainProcess();

    public native boolean needProcessHostResources();

    public native void clearCachedBundleResources();

    public native Object getHostClassLoader();

    public native void setLocaleToApplicationResources(final Locale locale);

    public native void onHostResourcesCreated(final Resources superResources, final boolean bPreload);

    public native void setLocaleToResources(final Resources resources);

    public native boolean bootFinish();

    public native String getAgentActivityLayout();

    public native boolean isDebug();

    public native Object getResourcesManager();

    public native Handler getMainHandler();

    public native void retryHookDvm();

    public native void addChromeResources(final String apkPath, final AssetManager apkAssetManager, final Method m1);

    /**
     * Both are private and declared next to the dexPatchManager field, so only this class's own
     * code can invoke them.
     */
    private native void checkAndPrepareDexPatch();

    private native boolean createDexPatchManager();

}
