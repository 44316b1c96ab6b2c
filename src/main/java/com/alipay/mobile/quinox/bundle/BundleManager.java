/*
 * Declares the operations a bundle manager offers to the rest of the program. It covers applying
 * update and remove lists to the installed bundle set, looking bundles up by name, numeric id or
 * key, and installing a bundle from a stream. It also covers lifecycle steps (setup, start, stop,
 * refresh, reset), load observers, and host, process and storage information. Implementations
 * decide the order these calls need; the interface itself keeps no state.
 */
package com.alipay.mobile.quinox.bundle;

import android.util.SparseArray;

import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface BundleManager {
    boolean applyBundleChanges(List<String> updateList, List<String> removeList, Set<String> bundleSet, boolean option, boolean extraOption);
    String buildBundleKey(String first, String second);

    void addLoadObserver(BundleLoadObserver observer);
    void clearCache();
    void flushBundles();

    @Deprecated
    boolean applyBundleUpdatesLegacy(List<String> updateList, List<String> removeList, Set<String> bundleSet);
    Set<String> filterBundleKeys(List<String> bundleKeys);

    void registerClassLoader(String bundleName, ClassLoader classLoader);
    void removeLoadObserver(BundleLoadObserver observer);
    boolean updateBundles(List<String> updateList, List<String> removeList, Set<String> bundleSet, boolean option);
    /**
     * The extras parameter is written as android.os.Bundle because the unqualified name Bundle in
     * this package means the bundle type used throughout the interface.
     */
    boolean updateBundles(List<String> updateList, List<String> removeList, Set<String> bundleSet, boolean option, boolean extraOption, android.os.Bundle extras);

    /**
     * Keyed by int, matching the int ids taken by getBundleById and getBundleKeyById.
     */
    SparseArray<BundleResMerger.MergeInfo> getBundleIdMap();

    Iterator<Bundle> iterateBundles();
    void setupBundles(boolean setup, Collection<Bundle> bundles, boolean updateLocation);
    void refreshBundles();
    boolean refreshUpdatedBundlesInLite(android.os.Bundle extras, Set<String> bundleSet);
    void removeBundles(Bundle... bundles);
    void startBundles();
    void stopBundle(String bundleName);
    Bundle getBundleById(int id);
    Bundle getBundleByName(String bundleName);
    String getBundleKey(Bundle bundle);
    String getBundleKeyById(int id);
    String getBundleLocation(String first, String second);
    Collection<Bundle> getBundles();
    Map<String, Bundle> getBundleMap();
    Set<String> getBundleKeys();
    String[] getBundleNames();
    String getBundlePath(String bundleName);
    String getProcessName();
    String getHostVersion();
    String getCachePath();
    BundleVerifier getBundleRegistry();
    String getStoragePath();
    Bundle findBundle(String bundleName);
    boolean isBundleEnabled(Bundle bundle);
    boolean isInstalled();
    boolean isLiteMode();
    boolean hasBundle(String bundleName);
    Bundle resolveBundle(Bundle bundle);
    String resolveBundlePath(String first, String second, String third);
    /**
     * The varargs extraNames lets a caller pass zero or more further resource names after the
     * first.
     */
    InputStream openBundleResource(ClassLoader classLoader, String name, String... extraNames);
    String installBundle(Bundle bundle, InputStream inputStream, boolean option);
    void reset();
}
