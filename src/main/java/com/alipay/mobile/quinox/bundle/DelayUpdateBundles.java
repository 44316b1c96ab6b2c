/*
 * Defers bundle updates and removals to a later start. scheduleDelayUpdate copies each update
 * bundle into the plugins_delay app directory and writes the copies' paths ("ub:" line) and the
 * removal names ("rb:" line) to delayUpdateBundles.cfg in the install directory. On a later start
 * runDelayUpdate reads that file, passes both lists to BundleManager.applyBundleChanges, then
 * deletes the config and the copies. processFrameworkUpdate then reports the removed and processed
 * bundles to DescriptionManager, so it must follow runDelayUpdate on the same instance. One lock
 * file in the cache directory serializes writing and applying across processes.
 */
package com.alipay.mobile.quinox.bundle;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.ProcessInfo;
import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.ProcessLock;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.evletix.res.utils.FileUtils;
import com.evletix.res.utils.IOUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DelayUpdateBundles {
    /**
     * Result of applyBundleChanges, forwarded as the boolean argument of the description update.
     */
    private boolean frameworkUpdateFlag;
    /**
     * Passed to applyBundleChanges and then to the description update; cleared only after that
     * update succeeds.
     */
    private final Set<String> processedBundles = new HashSet();
    /**
     * Reloaded from the config on each apply and kept until processFrameworkUpdate succeeds.
     */
    private final List<String> removeBundleNames;
    private final List<String> updateBundlePaths;

    public DelayUpdateBundles() {
        this.removeBundleNames = new ArrayList<>();
        this.updateBundlePaths = new ArrayList<>();
        this.frameworkUpdateFlag = false;
    }

    /**
     * With preInstall true any pending delayed update is discarded, not applied: the delay copies
     * and the config are deleted. Every Throwable is logged and swallowed, so the caller's startup
     * continues either way.
     */
    public final void runDelayUpdate(Context context, BundleManager bundleManager, File installDir, boolean preInstall) {
        try {
            if (preInstall) {
                FileUtils.cleanDirectory(context.getDir("plugins_delay", 0));
                FileUtils.deleteQuietly(new File(installDir, "delayUpdateBundles.cfg"));
            } else {
                processDelayUpdate(bundleManager, installDir);
            }
        } catch (Throwable th) {
            TraceLogger.w("DelayUpdateBundles", th);
        }
    }

    /**
     * Returns (update paths, remove names). Both lists are empty if there is no context, no config
     * file, or a read error on the first line; after a later error the entries read so far are
     * kept. Example: "ub:/d/a.jar,/d/b.jar" adds two paths, and lines with other prefixes are
     * ignored.
     */
    private static Pair<ArrayList<String>, ArrayList<String>> readDelayUpdateConfig(File installDir) {
        Context context = ContextHolder.getContext();
        ArrayList<String> updateBundlePaths = new ArrayList<>();
        ArrayList<String> removeBundleNames = new ArrayList<>();
        Pair<ArrayList<String>, ArrayList<String>> pair = new Pair<>(updateBundlePaths, removeBundleNames);
        if (context != null) {
            File configFile = new File(installDir, "delayUpdateBundles.cfg");
            if (configFile.exists() && configFile.isFile()) {
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new FileReader(configFile));
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        // "ub:" lines list bundle files to update, "rb:" lines list bundle names to remove
                        if (readLine.startsWith("ub:")) {
                            String[] bundlePaths = readLine.substring(3).split(",");
                            updateBundlePaths.addAll(Arrays.asList(bundlePaths));
                        } else if (readLine.startsWith("rb:")) {
                            String[] bundleNames = readLine.substring(3).split(",");
                            removeBundleNames.addAll(Arrays.asList(bundleNames));
                        }
                    }
                } catch (Throwable th) {
                    TraceLogger.e("DelayUpdateBundles", "read " + configFile.getAbsolutePath() + " failed!", th);
                } finally {
                    IOUtils.closeQuietly(bufferedReader);
                }
            }
        } else {
            TraceLogger.e("DelayUpdateBundles", "context is null.");
        }
        return pair;
    }

    /**
     * Uses the same lock path as processDelayUpdate, so a write from one process cannot overlap an
     * apply in another.
     */
    public static void scheduleDelayUpdate(String installDir, List<String> bundles, List<String> removeBundleNames) {
        ProcessLock processLock = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/.delayUpdateBundles.lock");
        try {
            processLock.lock();
            writeDelayUpdateConfig(new File(installDir), bundles, removeBundleNames);
        } finally {
            processLock.unlock();
        }
    }

    /**
     * Does nothing when there is no context or both lists are null or empty, leaving any existing
     * config as is. Otherwise the config is replaced as a whole, not merged with an earlier
     * schedule.
     */
    private static void writeDelayUpdateConfig(File installDir, List<String> updateBundlePaths, List<String> removeBundleNames) {
        Context context = ContextHolder.getContext();
        if (context != null && ((updateBundlePaths != null && !updateBundlePaths.isEmpty())
                || (removeBundleNames != null && !removeBundleNames.isEmpty()))) {
            File configFile = new File(installDir, "delayUpdateBundles.cfg");
            // Content goes to a temp file first; if a copy or write throws before the move, the
            // previous config stays in place.
            File tempFile = FileUtils.getTempFileFor(configFile);
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(tempFile));
                if (updateBundlePaths != null && !updateBundlePaths.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("ub:");
                    File delayDir = context.getDir("plugins_delay", 0);
                    for (int i = 0; i < updateBundlePaths.size(); i++) {
                        File updateBundleFile = new File(updateBundlePaths.get(i));
                        // Each copy is named after the source file's name inside plugins_delay,
                        // and that copy's path, not the source path, is what the config records.
                        File destFile = new File(delayDir, updateBundleFile.getName());
                        // keep a copy of the bundle in the delay directory until it is applied
                        if (updateBundleFile.exists() && updateBundleFile.isFile()) {
                            // A stale copy left by an earlier schedule is removed before copying.
                            if (destFile.exists()) {
                                FileUtils.deleteQuietly(destFile);
                            }
                            FileUtils.copyFile(updateBundleFile, destFile);
                        }
                        // The delay-directory path is recorded whether or not a copy was made.
                        sb.append(destFile.getAbsolutePath());
                        // Commas only between entries, e.g. sources /x/a and /y/b give
                        // "ub:<delayDir>/a,<delayDir>/b".
                        if (i != updateBundlePaths.size() - 1) {
                            sb.append(",");
                        }
                    }
                    bufferedWriter.write(sb.toString());
                    // The newline separates the "ub:" line from the "rb:" line, which is written
                    // last with no newline.
                    bufferedWriter.newLine();
                }
                if (removeBundleNames != null && !removeBundleNames.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("rb:");
                    for (int i = 0; i < removeBundleNames.size(); i++) {
                        sb.append(removeBundleNames.get(i));
                        if (i != removeBundleNames.size() - 1) {
                            sb.append(",");
                        }
                    }
                    bufferedWriter.write(sb.toString());
                }
                // The old config is removed first so the temp file can take its name.
                if (configFile.exists()) {
                    FileUtils.forceDelete(configFile);
                }
                FileUtils.moveFile(tempFile, configFile);
                TraceLogger.i("DelayUpdateBundles", "write " + configFile.getAbsolutePath() + " success.");
            } catch (Throwable th) {
                TraceLogger.e("DelayUpdateBundles", "write " + configFile.getAbsolutePath() + " failed!", th);
            } finally {
                IOUtils.closeQuietly(bufferedWriter);
            }
        }
    }

    /**
     * Only the main process applies updates, or a lite process when the
     * "dynamicrelease_killprocess_time" preference is set; any other process leaves the config for
     * a later start.
     */
    private void processDelayUpdate(BundleManager bundleManager, File installDir) {
        ProcessInfo processInfo = LoggerFactory.getProcessInfo();
        boolean canProcessUpdate = false;
        if (processInfo.isMainProcess()) {
            canProcessUpdate = true;
        } else if (processInfo.isLiteProcess()) {
            Context context = ContextHolder.getContext();
            if (context != null && PreferenceManager.getDefaultSharedPreferences(context).getString("dynamicrelease_killprocess_time", null) != null) {
                canProcessUpdate = true;
            }
        }
        if (canProcessUpdate) {
            TraceLogger.i("DelayUpdateBundles", "start process delay update.");
            ProcessLock processLock = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/.delayUpdateBundles.lock");
            try {
                processLock.lock();
                // Read under the lock so a concurrent schedule cannot replace the file while it is
                // being applied.
                Pair<ArrayList<String>, ArrayList<String>> delayUpdateConfig = readDelayUpdateConfig(installDir);
                if (delayUpdateConfig.first != null) {
                    this.updateBundlePaths.clear();
                    this.updateBundlePaths.addAll((Collection) delayUpdateConfig.first);
                }
                if (delayUpdateConfig.second != null) {
                    this.removeBundleNames.clear();
                    this.removeBundleNames.addAll((Collection) delayUpdateConfig.second);
                }
                if (!this.updateBundlePaths.isEmpty() || !this.removeBundleNames.isEmpty()) {
                    this.frameworkUpdateFlag = bundleManager.applyBundleChanges(this.updateBundlePaths, this.removeBundleNames, this.processedBundles, false, true);
                    // The config and the delay copies are deleted only after applyBundleChanges
                    // returns; if it throws, the catch skips this and the config is applied again
                    // on the next start. The delete result is only logged.
                    boolean clearResult = new File(installDir, "delayUpdateBundles.cfg").delete();
                    for (String path : this.updateBundlePaths) {
                        FileUtils.deleteQuietly(new File(path));
                    }
                    TraceLogger.i("DelayUpdateBundles", "delay update success, bundles:" + StringUtil.collection2String(this.processedBundles) + ", cfg clear result:" + clearResult);
                }
            } catch (Throwable th) {
                TraceLogger.e("DelayUpdateBundles", "delay update failed.", th);
            } finally {
                processLock.unlock();
            }
        }
    }

    /**
     * Acts only when something was removed or processed. The DescriptionManager is created and
     * called by reflection with the removed names, the processed bundles and the apply flag. The
     * lists are cleared only on success, so after a failure a later call retries with the same
     * data.
     */
    public final void processFrameworkUpdate() {
        if (!this.removeBundleNames.isEmpty() || !this.processedBundles.isEmpty()) {
            try {
                ReflectUtil.invokeMethod(ReflectUtil.invokeMethod("com.alipay.mobile.framework.DescriptionManager", "createInstance", new Class[]{Context.class}, new Object[]{LauncherApplication.getInstance()}), "updateDescriptionsFromMetaInfoCfg", new Class[]{Collection.class, Collection.class, Boolean.TYPE}, new Object[]{this.removeBundleNames, this.processedBundles, Boolean.valueOf(this.frameworkUpdateFlag)});
                this.removeBundleNames.clear();
                this.processedBundles.clear();
            } catch (Throwable th) {
                TraceLogger.w("DelayUpdateBundles", "processFrameworkUpdate failed.", th);
            }
        }
    }
}
