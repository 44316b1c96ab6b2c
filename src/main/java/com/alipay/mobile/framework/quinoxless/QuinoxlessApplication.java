/*
 * Bootstraps the app before the rest of the framework is loaded, then forwards Android lifecycle
 * events to a user-supplied application object. In attachBaseContext it installs MultiDex and runs
 * dex patching. It then looks up the framework and application-like classes by name, calls the
 * framework's static setup, and builds the user object named in manifest meta-data. That object
 * receives setApp and then attach. In onCreate it runs the framework's static init before the
 * object's own onCreate. The two Class fields must be loaded before any other reflective call,
 * because setup, init, setApp and attach are all looked up through them.
 */
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alipay.dexpatch.m.DexPatchBridge;
import com.alipay.dexpatch.m.DexPatchExceptionHandler;
import com.alipay.dexpatch.m.DexPatchLogger;
import com.alipay.dexpatch.m.ProcessInfo;

import java.lang.reflect.Method;

public final class QuinoxlessApplication extends Application {

    /**
     * Lifecycle hooks the host forwards; the class named in meta-data is cast to this type, so it
     * must implement it.
     */
    interface IApplicationWrapper {

        void onCreate();

        void onTrimMemory(int level);

        void onTerminate();

        void onLowMemory();

        void onConfigurationChanged(Configuration config);

        void onMPaaSFrameworkInitFinished();
    }

    /**
     * Used only to find the package-private attach and setApp methods, which are then invoked on
     * applicationWrapper, so the wrapper must be an instance of this class or Method.invoke
     * throws.
     */
    private Class<?> applicationLikeClass;
    /**
     * Its setup, init and onConfigurationChanged methods are all static and invoked with a null
     * receiver.
     */
    private Class<?> frameworkClass;
    /**
     * Stays null when the meta-data entry is absent or empty; every forwarding method checks for
     * null first.
     */
    private IApplicationWrapper applicationWrapper;
    /**
     * Held as a plain Object and reached only by reflection; it is assigned at most once, by
     * createDexPatchManager.
     */
    private Object dexPatchManager;

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex support
        MultiDex.install(this);
        long setupStart = SystemClock.elapsedRealtime();
        // Patching runs before loadClasses, so the framework classes are resolved through
        // getClassLoader() only after the host patch step has had its chance to run.
        initDexPatch();
        this.loadClasses();
        this.setupFramework();
        this.createUserApplication();

        // At this point createUserApplication has already called setApp, so the wrapper has its
        // Application before it gets its base context, and both come before onCreate.
        if (applicationWrapper != null) {
            try {
                // getDeclaredMethod is needed because attach is package-private in the base class;
                // it still runs on the subclass instance.
                Method method = applicationLikeClass.getDeclaredMethod("attach", Context.class);
                method.invoke(applicationWrapper, base);
            } catch (Exception e) {
                throw new RuntimeException("unable to attach. exception:" + e.toString());
            }
        }
        DexPatchLogger.info("QuinoxlessApplication", "attachBaseContext costs " + (SystemClock.elapsedRealtime() - setupStart));
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        long setupStart = SystemClock.elapsedRealtime();
        // Framework init runs first, so the wrapper's onCreate sees an initialized framework; an
        // init failure aborts onCreate with a RuntimeException.
        this.initFramework();

        if (applicationWrapper != null) {
            applicationWrapper.onCreate();
        }
        DexPatchLogger.info("QuinoxlessApplication", "onCreate costs " + (SystemClock.elapsedRealtime() - setupStart));
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        try {
            // getMethod finds only public methods; any failure here is swallowed so the wrapper
            // still receives the change.
            Method method = frameworkClass.getMethod("onConfigurationChanged", new Class[]{Configuration.class});
            method.invoke(null, new Object[]{config});
        } catch (Exception e) {
        }

        if (applicationWrapper != null) {
            applicationWrapper.onConfigurationChanged(config);
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();

        if (applicationWrapper != null) {
            applicationWrapper.onLowMemory();
        }
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        if (applicationWrapper != null) {
            applicationWrapper.onTerminate();
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (applicationWrapper != null) {
            applicationWrapper.onTrimMemory(level);
        }
    }

    private void loadClasses() {
        try {
            // initialize=false loads the classes without running their static initializers; if
            // either one is missing, startup fails.
            frameworkClass = Class.forName("com.alipay.mobile.framework.quinoxless.QuinoxlessFramework", false, getClassLoader());
            applicationLikeClass = Class.forName("com.alipay.mobile.framework.quinoxless.QuinoxlessApplicationLike", false, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Cannot find Quinoxless framework");
        }
    }

    private void setupFramework() {
        try {
            Method method = frameworkClass.getDeclaredMethod("setup", new Class[]{Application.class});
            // The framework gets this Application before the user object exists; any reflection or
            // setup error is rethrown with its cause.
            method.invoke(null, new Object[]{this});
        } catch (Exception e) {
            throw new RuntimeException("A problem occurred during framework setup.", e);
        }
    }

    private void initFramework() {
        try {
            Method method = frameworkClass.getDeclaredMethod("init");
            method.invoke(null);
        } catch (Exception e) {
            throw new RuntimeException("A problem occurred during framework initialization.", e);
        }

    }

    private void createUserApplication() {
        try {
            // The manifest meta-data entry holds the fully qualified user class name; no metaData
            // or an empty value leaves applicationWrapper null.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo.metaData) {
                String appName = appInfo.metaData.getString("mpaas.quinoxless.extern.application");
                if (!TextUtils.isEmpty(appName)) {
                    Class<?> appClass = Class.forName(appName, false, getClassLoader());
                    // newInstance needs an accessible no-arg constructor; a class that does not
                    // implement IApplicationWrapper fails the cast, and startup fails.
                    applicationWrapper = (IApplicationWrapper) appClass.newInstance();
                    Method method = applicationLikeClass.getDeclaredMethod("setApp", Application.class);
                    method.invoke(applicationWrapper, this);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("unable to instantiate user application", e);
        }
    }

    private void initDexPatch() {
        // Runs a chain of steps, each timed and logged in its own finally; any Throwable in a step
        // is logged and skips every later step, so patching never crashes startup.
        ProcessInfo processInfo = new ProcessInfo(this);
        // Given 0 so the finally block compiles; it is set again at the start of each try.
        long timeStart = 0;
        try {
            timeStart = SystemClock.elapsedRealtime();
            DexPatchLogger.info("QuinoxlessApplication", "check process");
            // Only main and lite processes go on to patch; other processes just get a manager
            // instance and stop here.
            if (!processInfo.isMainProcess() && !processInfo.isLiteProcess()) {
                //当不是主进程不是lite进程的时候直接返回
                DexPatchLogger.info("QuinoxlessApplication", "not patching process, just create a instance");
                // The result is ignored; in these processes a failure to create the manager only
                // leaves the field null.
                createDexPatchManager();
                return;
            }
        } catch (Throwable e) {
            DexPatchLogger.warn("QuinoxlessApplication", e);
            return;
        } finally {
            DexPatchLogger.info("QuinoxlessApplication", "check process cost time:" + (SystemClock.elapsedRealtime() - timeStart));
        }

        // A false result means the manager could not be built, so every later step is skipped.
        boolean ret = createDexPatchManager();
        if (ret) {
            try {
                timeStart = SystemClock.elapsedRealtime();
                // 检测patch包是否存在，若不存在，退出
                Boolean result = (Boolean) dexPatchManager.getClass().getDeclaredMethod("hasPatchFile").invoke(dexPatchManager);
                DexPatchLogger.info("QuinoxlessApplication", "check DexPatchManager.hasPatchFile: " + result);
                // Both a null result and false stop patching.
                if (result == null || !result) {
                    return;
                }
            } catch (Throwable e) {
                DexPatchLogger.warn("QuinoxlessApplication", e);
                return;
            } finally {
                DexPatchLogger.info("QuinoxlessApplication", "check DexPatchManager.hasPatchFile cost time:" + (SystemClock.elapsedRealtime() - timeStart));
            }

            try {
                timeStart = SystemClock.elapsedRealtime();
                // A lite process skips the exception handler and goes straight to ensureInit.
                if (processInfo.isMainProcess()) {
                    //在主进程初始化异常管理器
                    DexPatchExceptionHandler.createInstance(this);

                    // When shouldFuse reports true, the method returns before ensureInit and
                    // loadModulePatch, so no patch is loaded in this launch.
                    if (!DexPatchExceptionHandler.getInstance().shouldFuse()) {
                        //没有熔断时，初始化异常管理器
                        DexPatchExceptionHandler.getInstance().setup();
                        DexPatchLogger.info("QuinoxlessApplication", "init DexPatchExceptionHandler");
                    } else {
                        DexPatchLogger.info("QuinoxlessApplication", "fuse return");
                        return;
                    }
                }
            } catch (Throwable e) {
                DexPatchLogger.warn("QuinoxlessApplication", e);
                return;
            } finally {
                DexPatchLogger.warn("QuinoxlessApplication", "init DexPatchExceptionHandler cost time:" + (SystemClock.elapsedRealtime() - timeStart));
            }

            try {
                timeStart = SystemClock.elapsedRealtime();
                //初始化dexPatchManager
                dexPatchManager.getClass().getDeclaredMethod("ensureInit").invoke(dexPatchManager);
                DexPatchLogger.info("QuinoxlessApplication", "ensureInit DexPatchManager");
            } catch (Throwable e) {
                DexPatchLogger.error("QuinoxlessApplication", e);
                return;
            } finally {
                DexPatchLogger.info("QuinoxlessApplication", "ensureInit DexPatchManager cost time:" + (SystemClock.elapsedRealtime() - timeStart));
            }

            try {
                timeStart = SystemClock.elapsedRealtime();
                // Loads the patch for the module named "host" into the app's own class loader;
                // this is the last step, so a failure is only logged.
                dexPatchManager.getClass().getDeclaredMethod("loadModulePatch", String.class, ClassLoader.class).invoke(dexPatchManager, "host", getClassLoader());
                DexPatchLogger.info("QuinoxlessApplication", "load host DexPatch");
            } catch (Throwable e) {
                DexPatchLogger.error("QuinoxlessApplication", e);
            } finally {
                DexPatchLogger.info("QuinoxlessApplication", "load host DexPatch cost time:" + (SystemClock.elapsedRealtime() - timeStart));
            }
        }
    }

    private boolean createDexPatchManager() {
        // Idempotent: an existing manager returns true at once. The field and the bridge are set
        // only after every setter call succeeds, so a failure part-way leaves dexPatchManager null
        // and a later call builds it again.
        if (dexPatchManager == null) {
            long timeStart = 0;
            try {
                timeStart = SystemClock.elapsedRealtime();
                boolean isDebug;
                try {
                    ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 16384);
                    // The debug flag comes from FLAG_DEBUGGABLE; if the lookup throws, it falls
                    // back to false.
                    isDebug = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                } catch (Throwable throwable) {
                    DexPatchLogger.warn("QuinoxlessApplication", throwable);
                    isDebug = false;
                }
                DexPatchLogger.info("QuinoxlessApplication", "check debug: " + isDebug);

                DexPatchLogger.info("QuinoxlessApplication", "create DexPatchManager");
                Class<?> dexPatchManagerClass = Class.forName("com.alipay.dexpatch.DexPatchManager");
                // Static getInstance(Context, boolean) is invoked with a null receiver, passing
                // this Application and the debug flag.
                Object temp_dexPatchManager = dexPatchManagerClass
                        .getDeclaredMethod("getInstance", new Class[] { Context.class, boolean.class })
                        .invoke(null, new Object[] { QuinoxlessApplication.this, isDebug });
                //设置DexPatch上下文
                dexPatchManagerClass
                        .getDeclaredMethod("setDPContext", new Class[] { Class.forName("com.alipay.dexpatch.DexPatchContext") })
                        .invoke(temp_dexPatchManager, new Object[] { Class.forName("com.alipay.dexpatch.compat.ContextImpl").newInstance() });
                //设置日志回调
                dexPatchManagerClass
                        .getDeclaredMethod("setDPLogger", new Class[] { Class.forName("com.alipay.dexpatch.util.DPLogger$DPLoggerImpl") })
                        .invoke(temp_dexPatchManager, new Object[] { Class.forName("com.alipay.dexpatch.compat.LoggerImpl").newInstance() });
                //设置监控回调
                dexPatchManagerClass
                        .getDeclaredMethod("setDPMonitor", new Class[] { Class.forName("com.alipay.dexpatch.util.DPMonitor$DPMonitorImpl") })
                        .invoke(temp_dexPatchManager, new Object[] { Class.forName("com.alipay.dexpatch.compat.MonitorImpl").newInstance() });

                // Publishes the manager to DexPatchBridge before storing it locally; if this
                // throws, the field stays null.
                DexPatchBridge.setDexPatchManager(temp_dexPatchManager);
                dexPatchManager = temp_dexPatchManager;
            } catch (Throwable e) {
                DexPatchLogger.warn("QuinoxlessApplication", e);
                return false;
            } finally {
                DexPatchLogger.info("QuinoxlessApplication", "createDexPatchManager cost time:" + (SystemClock.elapsedRealtime() - timeStart));
            }
        }
        return true;
    }

    /**
     * Forwards framework-init completion to the user object; it does nothing when no user
     * application is configured.
     */
    public final void onPostInit() {
        if (applicationWrapper != null) {
            applicationWrapper.onMPaaSFrameworkInitFinished();
        }
    }
}
