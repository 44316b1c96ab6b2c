/*
 * A ClassLoader that first tries its parent chain and, on a miss, finds the class in bundles. It
 * asks BundleManager.findBundle for an explicitly mapped bundle, then a cached BundleLookup for
 * candidate bundles. It loads through each bundle's BundleClassLoader, creating missing loaders
 * via BundleClassLoaderFactory, which blocks until the loader appears in the bundleClassLoaders
 * map the two classes share. Per-class ThreadLock entries make threads that hit the same class
 * name one after another, and make a same-thread re-entry give up. startBackgroundTasks
 * pre-creates loaders for code bundles and, in the main process, schedules a bundle refresh.
 */
package com.alipay.mobile.quinox.classloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.LoadedClassRecorder;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import dalvik.system.PathClassLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HostClassLoader extends ClassLoader {

    /**
     * Maps a bundle name to its published loader. Entries are added by the factory's load task and
     * removed by removeBundleClassLoader.
     */
    final ConcurrentHashMap<String, BundleClassLoader> bundleClassLoaders;

    /**
     * A single instance is created in the constructor and thrown for every miss, so its message is
     * always "HostClassLoader", whatever class was asked for.
     */
    private ClassNotFoundException classNotFoundException;

    private final PathClassLoader pathClassLoader;

    private final BundleClassLoaderFactory bundleClassLoaderFactory;

    private final BundleManager bundleManager;

    private final LauncherApplication launcherApplication;

    /**
     * 按 bundleName 缓存的 BundleLookup 索引对象
     */
    public final HashMap<String, BundleLookup> bundleHolders = new HashMap<String, BundleLookup>();

    /**
     * 是否在同步块中读取 bundleHolders
     */
    public static volatile boolean syncBundleLookup = false;

    /**
     * Maps a class name to the ThreadLock of the thread loading it from bundles. Another thread
     * hitting the same name synchronizes on that lock, while the owning thread gives up.
     */
    private final ConcurrentHashMap<String, ThreadLock> classLocks = new ConcurrentHashMap<String, ThreadLock>();

    /**
     * Set once in the constructor. When true, classes starting with "com.alipay" skip the parent
     * and go straight to the bundle search.
     */
    private boolean needOptClassLoader = false;

    /**
     * 标记 android-phone-mobilesdk-quinox 的索引缓存需要重建
     */
    public static volatile boolean quinoxBundleStale = false;

    public HostClassLoader(ClassLoader parent, Context context, BundleManager bundleManager,
            PathClassLoader pathClassLoader) {
        super(parent);

        launcherApplication = (LauncherApplication) context;

        this.bundleManager = bundleManager;

        this.pathClassLoader = pathClassLoader;
        bundleClassLoaders = new ConcurrentHashMap<String, BundleClassLoader>();
        bundleClassLoaderFactory = new BundleClassLoaderFactory(bundleManager, this);

        classNotFoundException = new ClassNotFoundException("HostClassLoader");

        // 恢复正常策略
        StartupSafeguard.mShouldOptimizeBootFinishSpeed = false;

        // Three infrastructure class names are pre-seeded with the constructing thread's lock, so
        // a bundle lookup for them from that thread is skipped as a re-entry.
        ThreadLock lock = ThreadLock.obtain(Thread.currentThread().getId());
        classLocks.put(ThreadLock.class.getName(), lock);
        classLocks.put(new BundleLookup(null, null).getClass().getName(), lock);
        classLocks.put(new BundleClassLoader().getClass().getName(), lock);

        needOptClassLoader = StartupSafeguard.getInstance().needOptHostClassLoader();
        Log.i("mytest", "mNeedOptClassLoader: " + needOptClassLoader);
        TraceLogger.v("HostClassLoader", "mNeedOptClassLoader: " + needOptClassLoader);
    }

    /**
     * Returns the cached BundleLookup for bundleName and creates it on first use. dependNames only
     * matters when the entry is created; an existing entry keeps its original set.
     */
    private BundleLookup getBundleHolder(String bundleName, Set<String> dependNames) {
        BundleLookup bundleHolder;

        // Double-checked: the flag is cleared under the lock, so the quinox entry is dropped once.
        // The creation step below then rebuilds it with the caller's dependNames.
        if (quinoxBundleStale) {
            synchronized (bundleHolders) {
                if (quinoxBundleStale) {
                    bundleHolders.remove("android-phone-mobilesdk-quinox"); //$NON-NLS-1$
                    quinoxBundleStale = false;
                }
            }
        }
        // By default the HashMap is read without locking. Setting syncBundleLookup makes reads
        // take the bundleHolders lock.
        if ( !syncBundleLookup) {
            bundleHolder = bundleHolders.get(bundleName);
        } else {
            synchronized (bundleHolders) {
                bundleHolder = bundleHolders.get(bundleName);
            }
        }

        if (bundleHolder == null) {
            // Checked again under the lock, so concurrent first lookups store just one
            // BundleLookup per name.
            synchronized (bundleHolders) {
                bundleHolder = bundleHolders.get(bundleName);
                if (bundleHolder == null) {
                    bundleHolder = new BundleLookup(bundleManager, dependNames);
                    bundleHolders.put(bundleName, bundleHolder);
                }
            }
        }

        return bundleHolder;
    }

    public final String getCacheKey() {
        // The key changes whenever either the bundle storage path or the app's native library
        // directory changes.
        return bundleManager.getStoragePath() + ":" + launcherApplication.getApplicationInfo().nativeLibraryDir;
    }

    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        // The base ClassLoader.findClass throws ClassNotFoundException, so this override only adds
        // the recording step.
        LoadedClassRecorder.recordIfNeed(className);

        Class<?> clazz = super.findClass(className);

        return clazz;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        // Before the launcher is active and boot has finished, the first request for either named
        // class is recorded as the first class. Setting mShouldOptimizeBootFinishSpeed stops the
        // check from firing again.
        if ( !StartupSafeguard.mLauncherActivated
                && !launcherApplication.bootFinish()
                && !StartupSafeguard.mShouldOptimizeBootFinishSpeed
                && ("com.alipay.android.app.MspService".equals(className) || "com.alipay.android.app.TransProcessPayActivity"
                        .equals(className))) {

            launcherApplication.setFirstClass(className);
            StartupSafeguard.mShouldOptimizeBootFinishSpeed = true;
        }

        // 被排除的类不由HostClassLoader加载
        if (com.alipay.mobile.quinox.compat.CompatClassFilter.isExcluded(className)) {
            throw new ClassNotFoundException("HostClassLoader failed to load class: " + className);
        }

        Class<?> clazz = null;
        // The parent is tried first unless the optimization flag is on and the class is under
        // "com.alipay". In lite mode the parent is always tried. A parent miss is swallowed so the
        // bundle search can run.
        if ( !needOptClassLoader || !className.startsWith("com.alipay") || bundleManager.isLiteMode()) {
            try {
                clazz = super.loadClass(className, resolve);
            } catch (ClassNotFoundException ignore) {
            }
        }

        // Lite mode never searches bundles, so a parent miss there ends in the shared exception.
        if (clazz == null && ! bundleManager.isLiteMode()) {
            String bundleName = "android-phone-mobilesdk-quinox";
            // Only class names that some bundle is known to hold go through the locking path;
            // others fail straight away.
            if (hasBundleForClass(className, bundleName, bundleManager.getBundleKeys())) {
                try {
                    // 按类名加锁，同一线程重入时放弃加载
                    long currentThreadId = Thread.currentThread().getId();
                    ThreadLock lock = classLocks.get(className);
                    if (lock == null) {
                        lock = ThreadLock.obtain(currentThreadId);
                        classLocks.put(className, lock);
                    } else {
                        // The lock belongs to this same thread, meaning a re-entrant load of the
                        // same class. The lock is dropped, so clazz stays null and the call ends
                        // in ClassNotFoundException.
                        if (currentThreadId == lock.getThreadId()) {
                            lock = null;
                        }
                    }

                    if (lock != null) {
                        try {
                            // A thread that found another thread's lock blocks here until that
                            // load finishes, then runs the bundle search itself.
                            synchronized (lock) {
                                clazz = loadClassFromBundles(className, bundleName, bundleManager.getBundleKeys());
                            }
                        } finally {
                            // The entry is removed even when the load throws, so a failure does
                            // not leave the class name locked.
                            classLocks.remove(className);
                        }
                    }
                } catch (Throwable t) {
                    // Any throwable from the search is logged and leaves clazz null.
                    Log.w("HostClassLoader", "loadClassFromBundles failed: " + className, t);
                }
            }
        }

        if (clazz == null) {
            throw classNotFoundException;
        }

        return clazz;
    }

    private boolean hasBundleForClass(String className, String bundleName, Set<String> dependNames) {
        Bundle bundle = bundleManager.findBundle(className);
        if (bundle != null) {
            return true;
        } else {
            List<Bundle> bundlesByClass = getBundleHolder(bundleName, dependNames).findBundles(className);
            return bundlesByClass != null && !bundlesByClass.isEmpty();
        }
    }
    public final Class<?> loadClassFromBundles(String className, String bundleName, Set<String> dependNames) {
        Class<?> clazz = null;

        // I. 优先从findBundle明确指定的Bundle中载入
        Bundle bundle = bundleManager.findBundle(className);
        if (bundle != null) {
            if (bundleManager.hasBundle(bundle.getName())) {
                // For the explicitly mapped bundle, a missing loader is created and waited for,
                // because loadIfAbsent is true.
                BundleClassLoader bundleClassLoader = getBundleClassLoader(bundle.getName(), true);
                if (bundleClassLoader != null) {
                    try {
                        clazz = bundleClassLoader.loadOwnClass(className);
                    } catch (ClassNotFoundException e) {
                        // ignore
                    }
                }
            }
        }

        // II. 再从bundleHolders索引到的候选Bundle中载入
        if (clazz == null) {
            List<Bundle> candidateBundles = getBundleHolder(bundleName, dependNames).findBundles(className);
            if (candidateBundles != null && !candidateBundles.isEmpty()) {
                // Candidates are first tried using only loaders that already exist. Bundles
                // without a loader are collected here and created only if no existing loader has
                // the class. Example: with candidates [A with a loader, B without one], A is tried
                // first, and B is created only if A lacks the class.
                List<Bundle> lazyCreateCandidates = null;
                for (Iterator<Bundle> iterator = candidateBundles.iterator(); iterator.hasNext();) {
                    if (clazz != null) {
                        break;
                    }

                    Bundle candidateBundle = iterator.next();

                    if (bundleManager.hasBundle(candidateBundle.getName())) {
                        BundleClassLoader bundleClassLoader = getBundleClassLoader(candidateBundle.getName(), false); // 延迟创建ClassLoader
                        if (bundleClassLoader != null) {
                            try {
                                clazz = bundleClassLoader.loadOwnClass(className);
                            } catch (ClassNotFoundException e) {
                                // ignore
                            }
                        } else {
                            // For these three package prefixes the mtop bundle never gets a loader
                            // created here. Such classes resolve only through an existing mtop
                            // loader or another candidate.
                            if ("android-phone-mobilesdk-mtop".equals(candidateBundle.getName())
                                    && (className.startsWith("com.taobao.android.ssologinwrapper")
                                            || className.startsWith("com.taobao.android.sso.") || className
                                                .startsWith("com.alipay.android.phone.mobilesdk.mtopbiz"))) {//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                Log.v("HostClassLoader",
                                        "give up create BundleClassLoader(android-phone-mobilesdk-mtop)");//$NON-NLS-1$
                            } else {
                                if (lazyCreateCandidates == null) {
                                    lazyCreateCandidates = new ArrayList<Bundle>();
                                }
                                lazyCreateCandidates.add(candidateBundle);
                            }
                        }
                    }
                }

                if (clazz == null && lazyCreateCandidates != null && !lazyCreateCandidates.isEmpty()) {
                    // Loaders are created in candidate order and the loop stops at the first hit.
                    // Each creation blocks until the factory publishes, or fails to publish, the
                    // loader.
                    for (Bundle candidateBundle : lazyCreateCandidates) {
                        if (clazz != null) {
                            break;
                        }

                        Log.i("mytest", "createBundleClassLoader: " + className);
                        BundleClassLoader bundleClassLoader = createBundleClassLoader2(candidateBundle);
                        if (bundleClassLoader != null) {
                            try {
                                clazz = bundleClassLoader.loadOwnClass(className);
                            } catch (ClassNotFoundException e) {
                                // ignore
                            }
                        } else {
                            if (LogUtil.isDebug()) {
                                LogUtil.v("HostClassLoader",
                                        "Finished to createBundleClassLoader(" + candidateBundle.getName() //$NON-NLS-1$
                                                + "): bundleClassLoader=null, className=" + className); //$NON-NLS-1$
                            }
                        }
                    }
                }
            }
        }

        return clazz;
    }

    public final PathClassLoader getPathClassLoader() {
        return pathClassLoader;
    }

    /**
     * An empty name gives null. A name unknown to the bundle manager maps to the PathClassLoader.
     * A known bundle gets its own loader, created if loadIfAbsent is set. If creation fails, the
     * PathClassLoader is used instead, but without loadIfAbsent a missing loader gives null.
     */
    public final ClassLoader getClassLoaderForBundle(String bundleName, boolean loadIfAbsent) {
        ClassLoader clazzLoader = null;
        if ( !TextUtils.isEmpty(bundleName)) {
            if (!bundleManager.hasBundle(bundleName)) {
                clazzLoader = pathClassLoader;
            } else {
                clazzLoader = getBundleClassLoader(bundleName, loadIfAbsent);
                if (clazzLoader == null && loadIfAbsent) {
                    clazzLoader = pathClassLoader;
                    TraceLogger.w(
                            "HostClassLoader", "Failed to create BundleClassLoader(bundleName=" + bundleName + ",className=" + null + "). return PathClassLoader instead.");
                }
            }
        }
        return clazzLoader;
    }

    /**
     * Reads the published map and creates the loader only when asked. An empty name gives null.
     */
    private BundleClassLoader getBundleClassLoader(String bundleName, boolean loadIfAbsent) {
        BundleClassLoader bundleClassLoader = null;
        if ( !TextUtils.isEmpty(bundleName)) {
            bundleClassLoader = bundleClassLoaders.get(bundleName);
            if (bundleClassLoader == null) {
                if (loadIfAbsent) {
                    bundleClassLoader = createBundleClassLoaderByName(bundleName);
                }
            }
        }
        return bundleClassLoader;
    }

    @SuppressWarnings("all")
    private BundleClassLoader createBundleClassLoaderByName(String bundleName) {
        BundleClassLoader classLoader = null;
        if ( !TextUtils.isEmpty(bundleName)) {
            // getBundleByName's result goes on to createBundleClassLoader2 unchecked, and that
            // method logs a null bundle and returns null.
            Bundle bundle = bundleManager.getBundleByName(bundleName);

            TraceLogger.d("HostClassLoader", "createBundleClassLoader(bundleName=" + bundleName //$NON-NLS-1$ //$NON-NLS-2$
                    + ", className=" + null + "), bundle=" + bundle); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

            if ( !TextUtils.isEmpty(null)) {
                List<Bundle> candidateBundles = getBundleHolder(bundle.getName(), bundle.getDependNames()).findBundles(null);
                if (candidateBundles == null) {
                    TraceLogger.w("HostClassLoader", "createBundleClassLoader(bundleName=" + bundleName + ", className=" + null + "), ignore: no export-package hit.");
                    return null;
                }
            }

            classLoader = createBundleClassLoader2(bundle);
        } else {
            TraceLogger.w("HostClassLoader", "createBundleClassLoader(bundleName=" + bundleName + ", className=" + null + "), ignore: bundleName is empty.");
        }

        return classLoader;
    }
    /**
     * A null bundle or one without code returns null without calling the factory. Otherwise the
     * call blocks in the factory until the loader is published or creation ends.
     */
    public final BundleClassLoader createBundleClassLoader2(Bundle bundle) {
        BundleClassLoader bundleClassLoader = null;
        if (bundle == null) {
            TraceLogger.w("HostClassLoader", "createBundleClassLoader(null), ignore.");
        } else if ( !bundle.containCode()) {
            TraceLogger.w("HostClassLoader", "createBundleClassLoader(" + bundle + "), ignore: !bundle.containCode()");
        } else {
            TraceLogger.v("HostClassLoader", "Start to createBundleClassLoader(" + bundle + ")");
            bundleClassLoader = bundleClassLoaderFactory.createBundleClassLoader(bundle);
            TraceLogger.v("HostClassLoader", "Finished to createBundleClassLoader(" + bundle.getName() + "): classLoader=" + bundleClassLoader);
        }

        return bundleClassLoader;
    }

    public final void removeBundleClassLoader(String bundleName) {
        // Only the map entry is removed. A later lookup finds no loader and creates a new one
        // through the factory.
        bundleClassLoaders.remove(bundleName);
    }

    public boolean containsBundleClassLoader(String bundleName) {
        return bundleClassLoaders.containsKey(bundleName);
    }

    public final void startBackgroundTasks() {
        if (launcherApplication.isMainProcess()) {
            // Only the main process schedules refreshBundles, passing 2 * 60 * 1000 = 120000 ms to
            // scheduleTimer.
            AsyncTaskExecutor.getInstance().scheduleTimer(new Runnable() {
                @Override
                public final void run() {
                    TraceLogger.d("HostClassLoader", "BundleManager.verify() begin");
                    bundleManager.refreshBundles();
                    TraceLogger.d("HostClassLoader", "BundleManager.verify() end");
                }
            }, "bundle_manager_verify", 2 * 60 * 1000);
        }

        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                createAllBundleClassLoaders(); // 预创建所有
            }
        }, "createBundleClassLoaders");
    }

    /**
     * The bundles are copied before sorting, so the manager's collection is left untouched. They
     * are then sorted by Bundle's natural order. Each creation blocks, so the loaders are built
     * one after another on this background thread.
     */
    private void createAllBundleClassLoaders() {
        Collection<Bundle> bundlesCollection = bundleManager.getBundles();
        List<Bundle> bundles = new ArrayList<Bundle>(bundlesCollection.size());
        bundles.addAll(bundlesCollection);
        Collections.sort(bundles);
        for (Iterator<Bundle> iterator = bundles.iterator(); iterator.hasNext();) {
            Bundle bundle = iterator.next();
            if (bundle.containCode() && bundle.getInitLevel() != 11110000) {
                createBundleClassLoader2(bundle);
            }
        }

    }

}
