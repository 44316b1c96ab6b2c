/*
 * Locates the core module's web bundles and keeps them ordered by version. A bundle is a directory
 * holding one json, one html and one js file, found either in the app's assets or in an external
 * cache directory. The static init must run first to set appContext and cacheDir, because
 * getInstance throws until both are set. The holder class builds the singleton on first access;
 * its constructor loads the asset bundle as currentBundle and then scans the cache for newer ones.
 * Each bundle is built through BundleSource.loadVersion, and readBundleContent later joins a
 * source's html and js text.
 */
package com.torderix.sdk.bundle;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.torderix.sdk.hotupdate.ModuleType;
import com.torderix.sdk.core.module.resource.VersionBundle;
import com.torderix.sdk.core.module.resource.VersionBundleComparator;
import com.torderix.sdk.core.util.CollectionUtils;
import com.torderix.sdk.core.util.CryptoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class BundleManager {
    public static File cacheDir;
    /**
     * Progress marker written only by initialize: 0 before it runs, 1 while loading, 2 after the
     * cache scan finishes.
     */
    public int state = 0;
    /**
     * Accepted bundles: the asset bundle, if one is found, plus cached bundles newer than it,
     * resorted after every addition.
     */
    public ArrayList<VersionBundle> bundles = new ArrayList<>();
    /**
     * Cached bundles that were not newer than currentBundle or were already present in bundles.
     */
    public ArrayList<VersionBundle> skippedBundles = new ArrayList<>();
    public VersionBundle currentBundle;
    public static Context appContext;

    private BundleManager() {
        initialize();
    }

    public static final class InstanceHolder {
        /**
         * Built on first use of the holder, so the asset load and cache scan in the constructor
         * run once.
         */
        public static final BundleManager INSTANCE = new BundleManager();

        public static BundleManager getInstance() {
            return INSTANCE;
        }
    }

    public static final BundleManager getInstance() {
        // initialize reads both statics through loadAssetBundle and scanCacheDir, so the singleton
        // must not be built before init.
        if (null == appContext || null == cacheDir) {
            throw new IllegalStateException("Call the init method before you use it!");
        }
        return InstanceHolder.getInstance();
    }

    public static VersionBundle parseBundleDir(String path) {
        if (CollectionUtils.isEmpty(path)) return null;
        File file = new File(path);
        if (!CollectionUtils.isNull(file) && file.isDirectory()) {
            return findBundle(new File(path).list(), path);
        }
        return null;
    }

    public static VersionBundle findBundle(String[] paths, String bundlePath) {
        if (null != paths && !CollectionUtils.isEmpty(bundlePath)) {
            // Ensures a trailing slash so file names can be appended directly, e.g. "cache/core"
            // plus "a.js" gives "cache/core/a.js".
            bundlePath = bundlePath.endsWith("/") ? bundlePath : bundlePath + "/";
            String json = null;
            String html = null;
            String js = null;
            // Classifies by suffix only; if several names share a suffix, the last one in the
            // listing wins.
            for (String path : paths) {
                if (CollectionUtils.isNotEmpty(path)) {
                    if (path.endsWith("html")) {
                        html = path;
                    } else if (path.endsWith("json")) {
                        json = path;
                    } else if (path.endsWith("js")) {
                        js = path;
                    }
                }
            }
            // All three files are required; a directory missing any of them yields null.
            if (CollectionUtils.allNotEmpty(new String[]{json, html, js})) {
                VersionBundle bundle = BundleSource.loadVersion(new BundleSource(bundlePath + json, bundlePath + html, bundlePath + js));
                if (CollectionUtils.isNotNull(bundle)) {
                    return bundle;
                }
            }
        }
        return null;
    }


    /**
     * 读取html和js的内容并拼接
     */
    public static String readBundleContent(BundleSource source) {
        if (!CollectionUtils.isNull(source) && source.isAvailable()) {
            String html;
            String js;
            if (source.getHtmlPath().startsWith("file:///android_asset/")) {
                String htmlPath = source.getHtmlPath().split("file:///android_asset/")[1];
                String jsPath = source.getScriptPath().split("file:///android_asset/")[1];
                html = CollectionUtils.readAsset(htmlPath);
                js = CollectionUtils.readAsset(jsPath);
            } else {
                // 直接读取html和js文件，不需要读取json文件
                html = BundleManager.readFile(source.getHtmlPath());
                js = BundleManager.readFile(source.getScriptPath());
            }
            // The html text is followed directly by the script text, with nothing between them.
            return html.concat(js);
        }

        // A null or unavailable source gives an empty string rather than null.
        return "";
    }

    /**
     * Used below API level 24, where List.sort is not available. It returns a new sorted list,
     * empty for null or empty input, and leaves the argument unchanged.
     */
    public static ArrayList<VersionBundle> sortBundles(ArrayList<VersionBundle> bundles) {
        ArrayList<VersionBundle> sortedVersionItems = new ArrayList<VersionBundle>();
        if (CollectionUtils.hasItems(bundles)) {
            VersionBundle[] tempVersionItems = new VersionBundle[bundles.size()];
            for (int i = 0; i < tempVersionItems.length; i++) {
                tempVersionItems[i] = bundles.get(i);
            }

            Arrays.sort(tempVersionItems, new VersionBundleComparator());

            for (int i = 0; i < tempVersionItems.length; i++) {
                sortedVersionItems.add(tempVersionItems[i]);
            }
        }
        return sortedVersionItems;
    }

    public static void init(Context context) {
        appContext = context;
        // cacheDir is the app-specific external files subdirectory named by the given string. It
        // is null when shared storage is unavailable, which leaves getInstance throwing.
        cacheDir = appContext.getExternalFilesDir(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The asset bundle is loaded first so that scanCacheDir can compare cached bundles against
     * currentBundle; synchronized because getBundles can call this again.
     */
    private synchronized void initialize() {
        state = 1;
        currentBundle = loadAssetBundle();
        if (CollectionUtils.isNotNull(currentBundle)) {
            bundles.add(currentBundle);
        }
        scanCacheDir();
        state = 2;
    }

    /**
     * 加载asset目录下内置的核心模块包
     */
    public static VersionBundle loadAssetBundle() {
        String[] paths = null;
        try {
            // An IOException leaves paths null, so findBundle returns null and there is no asset
            // bundle.
            paths = appContext.getAssets().list(ModuleType.CORE.getDirName());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return findBundle(paths, "file:///android_asset/".concat(ModuleType.CORE.getDirName()));
    }

    /**
     * 扫描缓存目录下的升级包，版本高于当前包的加入bundles并排序，其余放入skippedBundles
     */
    public void scanCacheDir() {
        String[] subPaths = cacheDir.list(
                new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(ModuleType.CORE.getDirName());
                    }
                }
        );

        // No matching entry means no updates. Only the first match is scanned, and each of its
        // subdirectories is parsed as one bundle.
        if (subPaths == null || subPaths.length == 0) return;

        String dirPrefix = cacheDir.getAbsolutePath();
        for (VersionBundle b : loadBundles(CryptoUtils.joinPath(dirPrefix, subPaths[0]))) {
            // 只接受版本高于当前包的升级包
            if (b.compareVersion(currentBundle) > 0 && !bundles.contains(b)) {
                bundles.add(b);
                // 1.Android7.0 以上的排序
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    bundles.sort(new VersionBundleComparator());
                } else { //  2.Android7.0 以下的排序
                    // Replaces the field with a new list, so a list returned earlier by getBundles
                    // does not see later additions.
                    bundles = sortBundles(bundles);
                }
            } else {
                skippedBundles.add(b);
            }
        }
    }

    public synchronized ArrayList<VersionBundle> getBundles() {
        // An empty list triggers a fresh load on every call; because initialize appends, a
        // non-empty list is returned as it is.
        if (0 == bundles.size()) {
            initialize();
        }
        return bundles;
    }

    /**
     * Parses every child of the prefix directory as a bundle directory and drops children that are
     * not complete bundles.
     */
    public static VersionBundle[] loadBundles(String bundlePrefix) {
        if (CollectionUtils.isEmpty(bundlePrefix)) return new VersionBundle[0];
        String[] paths = new File(bundlePrefix).list();
        ArrayList<VersionBundle> list = new ArrayList<VersionBundle>();
        for (String path : paths) {
            VersionBundle b = parseBundleDir(CryptoUtils.joinPath(bundlePrefix, path));
            if (CollectionUtils.isNotNull(b)) {
                list.add(b);
            }
        }
        VersionBundle[] tempVersionItems = list.toArray(new VersionBundle[list.size()]);
        // Sorts by VersionBundle's own natural ordering, not by VersionBundleComparator.
        Arrays.sort(tempVersionItems);
        return tempVersionItems;
    }


    /**
     * 需要指定字符集
     */
    public static String readFile(String filePath) {
        File file = new File(filePath);
        // The whole file goes into one buffer sized from its length; a missing file has length 0
        // and gives an empty string.
        int size = Long.valueOf(file.length()).intValue();
        byte[] buff = new byte[size];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fis.read(buff);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Decodes as UTF-8 whatever the platform's default charset is.
            return new String(buff, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + "UTF-8");
            e.printStackTrace();
        }
        return "";
    }
}
