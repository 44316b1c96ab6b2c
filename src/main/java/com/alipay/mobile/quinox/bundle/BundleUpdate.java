/*
 * Persists the set of bundle keys chosen for update to update.cfg in the app's private "plugins"
 * directory and reads it back. It also derives bundle names, or a name-to-version map, from that
 * set. Reads and writes each take a file lock at one shared path under the cache directory, and
 * their methods are static synchronized so threads in one process also serialize. A separate group
 * of methods turns the nested maps from ReusedBundleRegistry into flat name@version keys or into a
 * list sorted by size.
 */
package com.alipay.mobile.quinox.bundle;

import android.content.Context;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.tools.BundleHelper;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ProcessLock;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.bytedata.ByteOrderDataUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BundleUpdate {

    // 用来保存本次更新插件信息的文件
    public static final String UPDATE_CFG = "update.cfg";
    static final String TAG = "BundleUpdate";

    /**
     * 获得需要更新的Bundle名称集合
     */
    public static Set<String> getUpdateBundleNames(Context context) {
        // Keys come from the locked read, so this sees whatever the last saveUpdateBundleKeys
        // stored. If two keys give the same name, the set keeps one.
        Set<String> bundleKeys = getUpdateBundleKeys(context);
        Set<String> bundleNames = new HashSet<String>(bundleKeys.size());
        for (String bundleKey : bundleKeys) {
            if (StringUtil.isEmpty(bundleKey)) {
                continue;
            }
            bundleNames.add(BundleHelper.keyToName(bundleKey));
        }
        TraceLogger.d(TAG, "Read BundleUpdate(Name): " + StringUtil.collection2String(bundleNames));
        return bundleNames;
    }

    /**
     * 获得需要更新的Bundle关键字(Key)集合
     */
    public static synchronized Set<String> getUpdateBundleKeys(Context context) {
        // Same lock path as saveUpdateBundleKeys, so a read and a write contend for the same lock;
        // unlock sits in finally so it runs whenever the read body ends.
        ProcessLock processLock = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/.saveUpdateBundleKeys.lock");
        try {
            processLock.lock();
            return readUpdateBundleKeysFile(context);
        } finally {
            processLock.unlock();
        }
    }

    public static Map<String, String> getUpdateBundles(Context context) {
        Map<String, String> plugins = new HashMap<String,  String>();
        // Keys for which keyToName or keyToVersion returns null are dropped. If two keys share a
        // name, put overwrites, and which version survives follows HashSet iteration order.
        Set<String> bundleKeys = getUpdateBundleKeys(context);
        if (bundleKeys != null && !bundleKeys.isEmpty()) {
            for (String key : bundleKeys) {
                String pluginName = BundleHelper.keyToName(key);
                String pluginVersion = BundleHelper.keyToVersion(key);
                if (pluginName != null && pluginVersion != null) {
                    plugins.put(pluginName, pluginVersion);
                }
            }
        }
        return plugins;
    }

    /**
     * 从文件中读取本次更新信息
     */
    private static synchronized Set<String> readUpdateBundleKeysFile(Context context) {
        Set<String> updateBundleKeys = new HashSet<String>();

        // getDir creates the "plugins" directory if it is missing; a missing update.cfg just
        // yields an empty set.
        File file = new File(context.getDir("plugins", Context.MODE_PRIVATE), UPDATE_CFG);
        if (file.exists()) {
            BufferedInputStream bis = null;
            try {
                FileInputStream fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);
                // The encoding must match writeStringArray2 in writeUpdateBundleKeysFile, which
                // produces this file.
                List<String> data = ByteOrderDataUtil.readStringList2(bis);
                if (data != null && !data.isEmpty()) {
                    updateBundleKeys.addAll(data);
                    // Removing through the iterator is what allows deletion during the loop
                    // without a ConcurrentModificationException.
                    Iterator<String> iterator = updateBundleKeys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // 一个BundleKey形如：readerbundle@1.2.12.1
                        if (!key.contains("@")) {
                            TraceLogger.d(TAG, "remove bad bundle key:" + key);
                            iterator.remove();
                        }
                    }
                }
            } catch (Throwable e) {
                TraceLogger.e(TAG, e);
            } finally {
                StreamUtil.closeSafely(bis);
            }
        }

        TraceLogger.d(TAG, "Read BundleUpdate(Key): " + StringUtil.collection2String(updateBundleKeys));
        MonitorLogger.updateUpdateBundleKeysToLog(updateBundleKeys);
        return updateBundleKeys;
    }

    /**
     * 保存所有需要更新的Bundle关键字(Key)集合
     */
    public static synchronized void saveUpdateBundleKeys(Context context, Set<String> updateBundleKeys) {
        // Uses the same lock file as getUpdateBundleKeys.
        String cachePath = LauncherApplication.getInstance().getCacheDir() + "/.saveUpdateBundleKeys.lock";
        ProcessLock processLock = new ProcessLock(cachePath);
        try {
            processLock.lock();
            writeUpdateBundleKeysFile(context, updateBundleKeys);
        } finally {
            processLock.unlock();
        }
    }

    /**
     * 保存本次更新信息到文件
     */
    private static synchronized void writeUpdateBundleKeysFile(Context context, Set<String> updateBundleKeys) {
        // The caller's set is edited in place: keys without '@' are removed from it, so it must
        // support removal. That removal is outside the try, so any error there reaches the caller.
        int size = 0;
        if (updateBundleKeys != null && !updateBundleKeys.isEmpty()) {
            Iterator<String> iterator = updateBundleKeys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // 一个BundleKey形如：readerbundle@1.2.12.1
                if (!key.contains("@")) {
                    iterator.remove();
                }
            }
            size = updateBundleKeys.size();
        }

        // A null or empty set gives a zero-length array, so the file is rewritten as an empty list
        // rather than deleted, and later reads return no keys.
        String [] data = new String [size];
        if (updateBundleKeys != null) {
            // The array was sized after filtering, so toArray fills it exactly.
            updateBundleKeys.toArray(data);
        }

        File file = new File(context.getDir("plugins", Context.MODE_PRIVATE), UPDATE_CFG);
        boolean result = false;
        BufferedOutputStream bos = null;
        try {
            // Opening the stream truncates any existing update.cfg before writing; a write failure
            // is only logged, and result only feeds the trace line.
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            ByteOrderDataUtil.writeStringArray2(bos, data);
            bos.flush();
            result = true;
        } catch (Throwable e) {
            TraceLogger.e(TAG, e);
        } finally {
            StreamUtil.closeSafely(bos);
        }

        TraceLogger.d(TAG, "Write BundleUpdate(result=" + result + "): " + StringUtil.collection2String(updateBundleKeys));
        MonitorLogger.updateUpdateBundleKeysToLog(updateBundleKeys);
    }

    /**
     * 获得所有复用Bundle关键字(Bundle Key)集合
     *
     * <p>Note: 从复用Bundle，生成复用Bundle关键字(Bundle Key)
     *
     * @param context   The context of Application
     * @see ReusedBundleRegistry
     */
    public static Set<String> getReusableBundleKeys(Context context) {
        Map<String, Map<String, Set<String>>> reusedBundles =
                ReusedBundleRegistry.getInstance(context).getReusedBundles();
        Set<String> reusedBundleKeys = null;
        // Returns null, not an empty set, when the registry has nothing, so callers must check for
        // null.
        if (reusedBundles != null && !reusedBundles.isEmpty()) {
            reusedBundleKeys = new HashSet<String>();
            for (Map<String, Set<String>> bundles : reusedBundles.values()) {
                for (Map.Entry<String, Set<String>> entry : bundles.entrySet()) {
                    String bundleName = entry.getKey();
                    Set<String> versionList = entry.getValue();
                    for (String version : versionList) {
                        reusedBundleKeys.add(bundleName + "@" + version);
                    }
                }
            }
        }
        TraceLogger.d(TAG, "getReusableBundleKeys: " + StringUtil.collection2String(reusedBundleKeys));
        return reusedBundleKeys;
    }

    /**
     * 获得所有可被复用的Bundle子集<code>(BundleName -> VersionList)</code>
     * <p>Note: 按子集大小从大到小排序
     *
     * @param context   The context of Application
     * @see ReusedBundleRegistry
     */
    static List<Map<String, Set<String>>> getReusableBundleCombinations(Context context) {
        Map<String, Map<String, Set<String>>> reusedBundles =
                ReusedBundleRegistry.getInstance(context).getReusedBundles();
        List<Map<String, Set<String>>> combinations = null;
        if (reusedBundles != null && !reusedBundles.isEmpty()) {
            // The list is a new ArrayList, so sorting does not reorder the registry's map; the
            // inner maps themselves are shared, not copied.
            combinations = new ArrayList<Map<String, Set<String>>>(reusedBundles.values());
            Collections.sort(combinations, new Comparator<Map<String, Set<String>>>() {
                @Override
                public int compare(Map<String, Set<String>> lhs, Map<String, Set<String>> rhs) {
                    // Sorts largest first; inner maps of sizes 1, 3 and 2 come out as 3, 2, 1.
                    // Subtracting two non-negative sizes cannot overflow.
                    return rhs.size() - lhs.size();
                }
            });
        }
        TraceLogger.d(TAG, "getReusableBundleCombinations: " + StringUtil.collection2String(combinations));
        return combinations;
    }
}
