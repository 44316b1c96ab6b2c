/*
 * Creates a bundle's own class loader on demand and blocks the caller until the loader is
 * published. A request goes through createBundleClassLoader, which keeps a per-thread record of
 * which bundle names are being loaded. That record is used to catch same-thread recursion and to
 * spot bundles that another thread is already creating. doCreateBundleClassLoader2 then starts or
 * joins a BundleCreateTask, tracked in pendingCreations, and waits on that task's monitor. The
 * task builds the loader and hands it to a BundleLoadTask, which registers it, puts it in the map
 * shared with HostClassLoader, drops the pending entry and wakes the waiters.
 */
package com.alipay.mobile.quinox.classloader;

import android.util.Log;

import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

final class BundleClassLoaderFactory {

    /**
     * This is the same map instance as HostClassLoader.bundleClassLoaders, assigned in the
     * constructor, so a loader published here is what HostClassLoader reads and removes.
     */
    private final ConcurrentHashMap<String, BundleClassLoader> bundleClassLoaders;

    /**
     * This flag is static, so it is shared by every factory. The first creation task that gets
     * past its checks calls bundleManager.clearCache() and then clears the flag.
     */
    private static boolean needsWarmup = true;

    private final HostClassLoader hostClassLoader;

    /**
     * Maps a bundle name to the task now creating it. While an entry is present, waiters treat
     * creation as unfinished. It is removed either by BundleCreateTask, on paths where nothing
     * gets published, or by BundleLoadTask after publishing.
     */
    private final ConcurrentHashMap<String, BundleCreateTask> pendingCreations = new ConcurrentHashMap<String, BundleCreateTask>();

    private final BundleManager bundleManager;

    /**
     * Maps a thread id to the bundle names that thread is creating, registering or waiting for.
     * The map itself is read and changed only under its own monitor.
     */
    private final HashMap<Long, HashSet<String>> loadingBundlesByThread = new HashMap<Long, HashSet<String>>();

    BundleClassLoaderFactory(BundleManager bundleManager, HostClassLoader hostClassLoader) {

        this.bundleManager = bundleManager;
        this.hostClassLoader = hostClassLoader;

        bundleClassLoaders = hostClassLoader.bundleClassLoaders;
    }

    /**
     * 阻塞，创建Bundle自有类 loader
     */
    final BundleClassLoader createBundleClassLoader(Bundle bundle) {
        BundleClassLoader bundleClassLoader = null;

        // A bundle without code gets a null result, and no task is started.
        if (bundle.containCode()) {
            String bundleName = bundle.getName();
            bundleClassLoader = bundleClassLoaders.get(bundleName);

            // Fast path: an already published loader is returned without any locking or waiting.
            if (bundleClassLoader == null) {
                long currentThreadId;
                HashSet<String> loadingBundles;
                HashSet<String> allLoadingBundles = new HashSet<String>();
                currentThreadId = Thread.currentThread().getId();

                // The union of every thread's names and this thread's own set are taken together
                // under one lock, so both reflect the same moment.
                synchronized (loadingBundlesByThread) {
                    collectLoadingBundles(allLoadingBundles);
                    loadingBundles = loadingBundlesByThread.get(currentThreadId);
                    if (loadingBundles == null) {
                        loadingBundles = new HashSet<String>();
                        loadingBundlesByThread.put(currentThreadId, loadingBundles);
                    }
                }

                // Worker threads add the name to their own set while they construct or register
                // the loader. A nested request for the same bundle from that work therefore
                // returns null here. Waiting instead would block on a task that can only finish
                // once this same thread returns.
                if (loadingBundles.contains(bundleName)) {
                    TraceLogger.w("BundleClassLoader",
                            "BundleClassLoader(" + bundleName + ") is loading in current thread, avoid recursion: " + StringUtil.collection2String(loadingBundles) + "\r\n", new RuntimeException());
                } else if (allLoadingBundles.contains(bundleName)) {
                    // Another thread is already handling this bundle, so justWait=true makes
                    // doCreateBundleClassLoader2 look for an already published loader before it
                    // starts a task.
                    bundleClassLoader = doCreateBundleClassLoader2(bundle, bundleName, true);
                } else {
                    // The name is marked while this thread waits, so that other threads take the
                    // justWait branch and nested requests on this thread hit the recursion check.
                    loadingBundles.add(bundleName);
                    bundleClassLoader = doCreateBundleClassLoader2(bundle, bundleName, false);
                    loadingBundles.remove(bundleName);
                }
            } else {
                TraceLogger.v("BundleClassLoader", "BundleClassLoader(" + bundleName + ") is already exist, no need to create again.");
            }
        }

        return bundleClassLoader;
    }

    /**
     * Callers must hold the loadingBundlesByThread lock. The method merges each thread's set into
     * the argument and removes entries whose set is null or empty, so the map does not keep one
     * entry per thread forever. A throwable stops the scan and leaves a partial union.
     */
    private void collectLoadingBundles(HashSet<String> allLoadingBundles) {
        for (Iterator<Long> iterator = loadingBundlesByThread.keySet().iterator(); iterator.hasNext();) {
            try {
                Long threadId = iterator.next();
                HashSet<String> loadingBundles = loadingBundlesByThread.get(threadId);
                if (loadingBundles == null || loadingBundles.isEmpty()) {
                    iterator.remove();
                } else {
                    allLoadingBundles.addAll(loadingBundles);
                }
            } catch (Throwable t) {
                TraceLogger.e("BundleClassLoader", t);
                break;
            }
        }
    }

    /**
     * Starts or joins the creation task for bundleName and blocks until it signals, then reads the
     * result from the shared map. The result is null when creation failed, the bundle is disabled,
     * or the wait was interrupted.
     */
    private BundleClassLoader doCreateBundleClassLoader2(Bundle bundle, String bundleName, boolean loadingBundlesChanged) {
        TraceLogger.i("BundleClassLoader", "doCreateBundleClassLoader(" + bundleName + ") start : justWait=" + loadingBundlesChanged); //$NON-NLS-1$ //$NON-NLS-2$

        BundleClassLoader bundleClassLoader = null;

        BundleCreateTask createBundleClassLoaderRunnable = pendingCreations.get(bundleName);
        // In justWait mode with no pending task, the other thread may already have finished, so
        // the published map is checked before a new task is started.
        if (loadingBundlesChanged && createBundleClassLoaderRunnable == null) {
            bundleClassLoader = bundleClassLoaders.get(bundleName);
        }

        if (bundleClassLoader == null) {
            if (createBundleClassLoaderRunnable == null) {
                createBundleClassLoaderRunnable = new BundleCreateTask(bundle);
                // The task is stored before it is submitted, so the task's own removal always
                // comes after this put. Submitting first could let the task finish and remove
                // nothing, leaving a stale entry that later callers would wait on.
                pendingCreations.put(bundleName, createBundleClassLoaderRunnable);
                AsyncTaskExecutor.getInstance().executeSerially("Cls_Ldr_Fty", createBundleClassLoaderRunnable, bundleName); // $NON-NLS-1$
            } else {
                TraceLogger.v("BundleClassLoader", "BundleClassLoader(" + bundleName + ") is already in the creating queue, just wait."); //$NON-NLS-1$
            }

            // The pending check and the wait() both happen while holding the task's monitor.
            // Completers remove the entry before taking that monitor to call notifyAll. A waiter
            // therefore either sees the entry already gone or is already waiting when the notify
            // comes.
            synchronized (createBundleClassLoaderRunnable) {
                TraceLogger.i("BundleClassLoader", "doCreateBundleClassLoader.synchronized(" + bundleName + ")");
                if (pendingCreations.containsKey(bundleName)) {
                    try {
                        createBundleClassLoaderRunnable.wait();
                        TraceLogger.i("BundleClassLoader", "doCreateBundleClassLoader.wait(" + bundleName + ") finish.");
                    } catch (InterruptedException e) {
                        // After an interrupt the method falls through and reads the map, which may
                        // still hold no loader.
                        TraceLogger.e("BundleClassLoader", e);
                    }
                } else {
                    TraceLogger.v("BundleClassLoader", "BundleClassLoader(" + bundleName + ") isn't in the creating queue any more. so fast ..."); //$NON-NLS-1$
                }
            }

            // The result comes from the shared map, not from the task, so a disabled bundle or a
            // failed construction yields null.
            bundleClassLoader = bundleClassLoaders.get(bundleName);
        }

        TraceLogger.i("BundleClassLoader", "doCreateBundleClassLoader(" + bundleName + ") end : bundleClassLoader=" + bundleClassLoader); //$NON-NLS-1$ //$NON-NLS-2$

        return bundleClassLoader;
    }

    /**
     * Runs on AsyncTaskExecutor. Its instance monitor is the object callers of
     * doCreateBundleClassLoader2 wait on.
     */
    private final class BundleCreateTask implements Runnable {
        private final Bundle bundle;

        BundleCreateTask(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public final void run() {
            // The thread runs at top priority during creation and is set back to NORM_PRIORITY at
            // the end, not to its earlier value.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            // clear stays true on every path that schedules no BundleLoadTask: disabled bundle,
            // loader already present, or construction failure. On those paths this task must
            // remove the pending entry and wake the waiters itself.
            boolean clear = true;

            String bundleName = bundle.getName();

            if (bundle.isDisable()) {
                TraceLogger.e("BundleClassLoader", "The bundle is disable : " + bundle);
            } else {
                BundleClassLoader bundleClassLoader = bundleClassLoaders.get(bundleName);
                if (bundleClassLoader == null) {
                    if (needsWarmup) {
                        bundleManager.clearCache();

                        needsWarmup = false;
                    }

                    try {
                        long currentThreadId = Thread.currentThread().getId();
                        HashSet<String> loadingBundles;
                        // The worker thread records itself as loading this bundle, so a request
                        // for the same bundle made while the loader is being constructed takes the
                        // recursion branch.
                        synchronized (loadingBundlesByThread) {
                            loadingBundles = loadingBundlesByThread.get(currentThreadId);
                            if (loadingBundles == null) {
                                loadingBundles = new HashSet<String>();
                                loadingBundlesByThread.put(currentThreadId, loadingBundles);
                            }
                            loadingBundles.add(bundleName);
                        }

                        // create bundleClassLoader
                        long t1 = System.currentTimeMillis();
                        // The new loader's parent is the system class loader, not HostClassLoader.
                        // HostClassLoader is passed as a separate argument.
                        bundleClassLoader = new BundleClassLoader(ClassLoader.getSystemClassLoader(), bundle, bundleManager,
                                hostClassLoader);
                        long t2 = System.currentTimeMillis();
                        String log = "new BundleClassloader: " + bundle.getName() + " " + bundle.getSize() + " time: " + (t2 - t1) + " ms";
                        Log.i("mytest", log);
                        TraceLogger.w("BundleClassLoader", log);

                        // The map is checked again after the slow construction. Only a
                        // still-absent loader is handed on, and clear=false hands the wake-up duty
                        // to BundleLoadTask.
                        if (bundleClassLoaders.get(bundleName) == null) {
                            clear = false;
                            AsyncTaskExecutor.getInstance()
                                    .execute(new BundleLoadTask(bundleManager, this, bundleClassLoader), "onBundleLoad_" + bundleName); //$NON-NLS-1$
                        } else {
                            TraceLogger.e("BundleClassLoader", "The bundle is already exist: " + bundle);
                        }

                        loadingBundles.remove(bundleName);
                    } catch (Throwable t) {
                        TraceLogger.e("BundleClassLoader", "Failed to new BundleClassLoader(" + bundleName + ")", t);
                    }
                }
            }

            if (clear) {
                pendingCreations.remove(bundleName);

                synchronized (this) {
                    TraceLogger.i("BundleClassLoader", "createBundleClassLoaderAsync.notifyAll(" + bundleName + ")");
                    this.notifyAll();
                }
            }
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
    }

    /**
     * Publishes a constructed loader and then releases the threads waiting on its creation task.
     */
    private final class BundleLoadTask implements Runnable {
        private final BundleCreateTask creationTask;
        private final BundleManager bundleManager;
        private final BundleClassLoader bundleClassLoader;

        BundleLoadTask(BundleManager bundleManager, BundleCreateTask createBundleClassLoaderRunnable,
                BundleClassLoader bundleClassLoader) {
            this.creationTask = createBundleClassLoaderRunnable;
            this.bundleManager = bundleManager;
            this.bundleClassLoader = bundleClassLoader;
        }

        @Override
        public final void run() {
            Bundle bundle = bundleClassLoader.getBundle();
            String bundleName = bundle.getName();
            long currentThreadId = Thread.currentThread().getId();
            HashSet<String> loadingBundles;
            // Marks this thread as loading the bundle during registration, for the same recursion
            // check used by the creation thread.
            synchronized (loadingBundlesByThread) {
                loadingBundles = loadingBundlesByThread.get(currentThreadId);
                if (loadingBundles == null) {
                    loadingBundles = new HashSet<String>();
                    loadingBundlesByThread.put(currentThreadId, loadingBundles);
                }
                loadingBundles.add(bundleName);
            }
            try {
                // If registration throws, the failure is only logged. The loader is still
                // published below unless the bundle is disabled.
                bundleManager.registerClassLoader(bundleName, bundleClassLoader);
            } catch (Throwable t) {
                TraceLogger.e("BundleClassLoader", t);
            }
            loadingBundles.remove(bundleName);

            // A disabled bundle is never put in the map, so its waiters read null.
            if ( !bundle.isDisable()) {
                bundleClassLoaders.put(bundleName, bundleClassLoader);
            }

            // The entry is removed before notifyAll, in the same order as in BundleCreateTask,
            // which the waiting side relies on.
            pendingCreations.remove(bundleName);
            synchronized (creationTask) {
                TraceLogger.i("BundleClassLoader", "createBundleClassLoaderAsync.notifyAll(" + bundleName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                creationTask.notifyAll();
            }
        }
    }

}
