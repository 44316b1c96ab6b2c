/*
 * Finds the on-disk APK paths of the device's WebView provider and adds them, along with other
 * resource package paths, to an AssetManager through reflection. The list of paths is built lazily
 * and cached in the singleton. initChromeSourceDirs fills it once: on API 24+ it asks the hidden
 * WebViewFactory first, then tries known WebView package names, the package named in the framework
 * config and, on API 24+, Chrome. addChromeResources first lets WebViewCompat try, and uses the
 * cached list only on API 21+. Paths are added through the supplied addAssetPath method on API 23
 * and below, and as shared libraries above that.
 */
package com.alipay.mobile.quinox.resources;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.compat.WebViewCompat;
import com.alipay.mobile.quinox.utils.ApiCompat;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

public class BundleResourcesHelper {
    private static final String TAG = "LauncherApplication";
    /**
     * Null means the list has not been built yet. Once set, it is a LinkedHashSet, so the order in
     * which paths are inserted is the order in which doAddChromeSourceDirs adds them to the
     * AssetManager.
     */
    private Set<String> mChromeSourceDirs = null;

    private static BundleResourcesHelper sInstance;


    private BundleResourcesHelper() {
    }


    /**
     * Creates the single instance lazily, using double-checked locking on the class.
     */
    public static BundleResourcesHelper getInstance() {
        if (sInstance == null) {
            synchronized (BundleResourcesHelper.class) {
                if (sInstance == null) {
                    sInstance = new BundleResourcesHelper();
                }
            }
        }
        return sInstance;
    }



    /**
     * WebViewCompat gets the first try. If it reports success, nothing else runs. Below API 21 the
     * method stops there even when that attempt fails. On API 21+ the V21 attempt runs next, and
     * the cached path list is the last fallback.
     */
    public void addChromeResources(LauncherApplication application, String res, AssetManager assetManager, Method mAddAssetPathMethod) {
        if (WebViewCompat.tryAddChromeResources(application, res, assetManager, mAddAssetPathMethod)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            if (WebViewCompat.tryAddChromeResourcesV21(application, res, assetManager, mAddAssetPathMethod)) {
                // done in the WebViewCompat ...
                return;
            }
        } else {
            return;
        }


        // Builds the list if no earlier call or setChromeSourceDirs has provided one, so
        // doAddChromeSourceDirs always receives the cached set.
        initChromeSourceDirs(application);
        doAddChromeSourceDirs(res, assetManager, mAddAssetPathMethod, mChromeSourceDirs);
    }

    /**
     * Prebuilds the list only on API 24+; on older devices it does nothing.
     */
    public void initChromeSourceDirs24(LauncherApplication application) {
        if (Build.VERSION.SDK_INT >= 24) {
            initChromeSourceDirs(application);
        }
    }

    /**
     * Only the first call does the work; any later call returns at the null check. Paths are
     * gathered in a local set and assigned to the field only at the end, so the check sees either
     * null or a finished set. Insertion order sets priority, and the set drops duplicate paths.
     */
    public void initChromeSourceDirs(LauncherApplication application) {
        if (mChromeSourceDirs == null) {
            synchronized (this) {
                if (mChromeSourceDirs == null) {
                    Set<String> chromeSourceDirs = new LinkedHashSet<String>();
                    PackageManager pm = application.getPackageManager();

                    // add source dir for chrome provider
                    if (Build.VERSION.SDK_INT >= 24) {
                        try {
                            ClassLoader classLoader = application.getClassLoader();
                            // WebViewFactory and its methods are hidden platform APIs reached by
                            // reflection. Any failure in this block is caught below and logged,
                            // and the package-name fallbacks then run.
                            Class clazzWebViewFactory = classLoader.loadClass("android.webkit" +
                                    ".WebViewFactory");

                            Method getWebViewContextAndSetProviderMethod = clazzWebViewFactory.getDeclaredMethod("getWebViewContextAndSetProvider");
                            getWebViewContextAndSetProviderMethod.setAccessible(true);
                            // This is a static method, so the receiver is null. If it returns a
                            // Context, that context's ApplicationInfo gives every APK path of the
                            // provider, including split APKs on newer API levels.
                            Object webViewContext = getWebViewContextAndSetProviderMethod.invoke(null);
                            if (webViewContext instanceof Context) {
                                Context context = (Context)webViewContext;
                                ApplicationInfo applicationInfo = context.getApplicationInfo();
                                if (applicationInfo != null) {
                                    String[] chromeSourceDirs2 = getChromeSourceDirs(applicationInfo);
                                    if (chromeSourceDirs2 != null) {
                                        for (final String s : chromeSourceDirs2) {
                                            if (!TextUtils.isEmpty(s)) {
                                                chromeSourceDirs.add(s);
                                                TraceLogger.i(BundleResourcesHelper.TAG, "N.addChromeResources getChromeSourceDir from applicationInfo:" + s);
                                            }
                                        }
                                    }
                                }
                            }

                            // Second route, used only when the context route found nothing: get
                            // the provider's package name and look it up through PackageManager. A
                            // null PackageInfo fails at packageInfo.packageName, and the catch
                            // below handles it.
                            if (chromeSourceDirs.size() <= 0) {
                                Method getLoadedPackageInfoMethod = clazzWebViewFactory.getDeclaredMethod("getLoadedPackageInfo");
                                getLoadedPackageInfoMethod.setAccessible(true);
                                PackageInfo packageInfo = (PackageInfo) getLoadedPackageInfoMethod.invoke(null);
                                TraceLogger.i(BundleResourcesHelper.TAG, "N.addChromeResources getLoadedPackageInfo:" + (packageInfo == null ? null : packageInfo.packageName));
                                String[] chromeSourceDirs2 = getChromeSourceDirs(pm, packageInfo.packageName);
                                if (chromeSourceDirs2 != null) {
                                    for (final String s : chromeSourceDirs2) {
                                        if (!TextUtils.isEmpty(s)) {
                                            chromeSourceDirs.add(s);
                                            TraceLogger.i(BundleResourcesHelper.TAG, "N.addChromeResources getChromeSourceDir:" + s);
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            TraceLogger.w(TAG, "WebViewFactory reflect error", e);
                        }
                    }

                    // This fallback runs only when the reflection route produced no paths, which
                    // is always the case below API 24.
                    if (chromeSourceDirs.size() <= 0) {
                        // getChromeSourceDir returns null when the package is not installed or the
                        // lookup throws.
                        String chromeSourceDir1 = getChromeSourceDir(pm, "com.google.android.webview");
                        if (!StringUtil.isEmpty(chromeSourceDir1)) {
                            chromeSourceDirs.add(chromeSourceDir1);
                            TraceLogger.d(TAG, "1.addChromeResources: " + chromeSourceDir1);
                        }

                        String chromeSourceDir2 = getChromeSourceDir(pm, "com.android.webview");
                        {
                            // The second package is considered only when both packages resolved.
                            // If either directory's parent path is a prefix of the other's, the
                            // second path is skipped. For example, parents /system/app/WebView and
                            // /system/app/WebView/arm would count as overlapping.
                            if (!StringUtil.isEmpty(chromeSourceDir1)
                                    && !StringUtil.isEmpty(chromeSourceDir2)
                                    ) {
                                final String parent1 = new File(chromeSourceDir1).getParent();
                                final String parent2 = new File(chromeSourceDir2).getParent();
                                if (parent1.startsWith(parent2) || parent2.startsWith(parent1)) {
                                    TraceLogger.d(TAG, "2.addChromeResources: " + chromeSourceDir2
                                            + ", should ignore.");
                                } else {
                                    // The WebViewCompat flags choose one of four outcomes: move
                                    // chromeSourceDir2 to the front, leave it out, move it to the
                                    // front in the reverse pairing, or append it.
                                    if (WebViewCompat.prependWebViewOverGoogle42 && chromeSourceDir1.contains("WebViewGoogle_42")
                                            && chromeSourceDir2.contains("com.google.android.webview")) {
                                        // put the second source dir in first position
                                        Set<String> newSet = new LinkedHashSet<String>();
                                        // LinkedHashSet cannot insert at the front, so a new set
                                        // is built with chromeSourceDir2 first and the earlier
                                        // entries after it, in order. For example, {A} becomes {B,
                                        // A}.
                                        newSet.add(chromeSourceDir2);
                                        newSet.addAll(chromeSourceDirs);
                                        chromeSourceDirs.clear();
                                        chromeSourceDirs.addAll(newSet);
                                    }
                                    else if (WebViewCompat.ignoreAndroidWebView) {
                                        // chromeSourceDir2 is never added in this branch. The two
                                        // path checks only decide whether the "should ignore" line
                                        // is logged.
                                        if (chromeSourceDir1.contains("/system/app/WebViewGoogle/WebViewGoogle.apk")
                                                && chromeSourceDir2.contains("/system/app/webview/webview.apk")
                                                ) {
                                            TraceLogger.d(TAG, "2.addChromeResources: " + chromeSourceDir2
                                                    + ", should ignore.");
                                        }
                                        if (chromeSourceDir1.contains("/data/app/com.google.android.webview-1/base.apk")
                                                && chromeSourceDir2.contains("/data/app/com.android.webview-1/base.apk")
                                                ) {
                                            TraceLogger.d(TAG, "2.addChromeResources: " + chromeSourceDir2
                                                    + ", should ignore.");
                                        }
                                    }
                                    else if (WebViewCompat.prependGoogle42WebView
                                            && chromeSourceDir1.contains("com.google.android.webview")
                                            && chromeSourceDir2.contains("WebViewGoogle_42")
                                            ) {
                                        Set<String> newSet = new LinkedHashSet<String>();
                                        newSet.add(chromeSourceDir2);
                                        newSet.addAll(chromeSourceDirs);
                                        chromeSourceDirs.clear();
                                        chromeSourceDirs.addAll(newSet);
                                    }
                                    else {
                                        chromeSourceDirs.add(chromeSourceDir2);
                                    }
                                    // Logged for every branch of this else, including the branch
                                    // that leaves the path out.
                                    TraceLogger.d(TAG, "2.addChromeResources: " + chromeSourceDir2);
                                }
                            }
                        }

                        // add source dir for the configured WebView package
                        Resources resources = application.getOldResources();
                        try {
                            // Looks up the framework string resource that names the configured
                            // WebView package. getIdentifier returns 0 when it is absent, and this
                            // step is then skipped.
                            int stringId = resources.getIdentifier("android:string/config_webViewPackageName", "string", "android");
                            if (stringId != 0) {
                                String packageName = resources.getString(stringId);
                                String chromeSourceDir3 = getChromeSourceDir(pm, packageName);
                                if (!StringUtil.isEmpty(chromeSourceDir3)) {
                                    chromeSourceDirs.add(chromeSourceDir3);
                                    TraceLogger.d(TAG, "3.addChromeResources: " + chromeSourceDir3);
                                } else {
                                    // If PackageManager gave no path, the path is read from a
                                    // package context instead. createPackageContext throws for an
                                    // unknown package, and the catch below logs that.
                                    Context context = application.createPackageContext(packageName, 0);
                                    String chromeSourceDir4 = context.getApplicationInfo().sourceDir;
                                    if (!StringUtil.isEmpty(chromeSourceDir4)) {
                                        chromeSourceDirs.add(chromeSourceDir4);
                                        TraceLogger.d(TAG, "4.addChromeResources: " + chromeSourceDir4);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            TraceLogger.w(TAG, "addChromeResources sourceDir", e);
                        }

                        // On API 24+ Chrome is added as one more candidate after the others. If
                        // its path is already present, the set keeps only one copy.
                        if (Build.VERSION.SDK_INT >= 24) {
                            String chromeSourceDir5 = getChromeSourceDir(pm, "com.android.chrome");
                            if (!StringUtil.isEmpty(chromeSourceDir5)) {
                                chromeSourceDirs.add(chromeSourceDir5);
                                TraceLogger.d(TAG, "5.addChromeResources: " + chromeSourceDir5);
                            }
                        }
                    }

                    // The built set is copied into a fresh LinkedHashSet and published with a
                    // single assignment.
                    mChromeSourceDirs = new LinkedHashSet<String>(chromeSourceDirs);
                    TraceLogger.d(TAG, "addChromeResources: " + StringUtil.collection2String(mChromeSourceDirs));
                }
            }
        }
    }

    /**
     * Stores the given set by reference under the same lock. A non-null set stops
     * initChromeSourceDirs from building its own; null makes the next call rebuild the list.
     */
    public void setChromeSourceDirs(LinkedHashSet<String> sourceDirs) {
        synchronized (this) {
            mChromeSourceDirs = sourceDirs;
        }
    }

    /**
     * Returns true if at least one path was added. A path that fails is logged and skipped, and
     * the loop goes on. The chromeSourceDirs set must not be null. res is used only as a prefix in
     * log messages.
     */
    public static boolean doAddChromeSourceDirs(String res, AssetManager assetManager, Method mAddAssetPathMethod,
                                                Set<String> chromeSourceDirs) {
        boolean bRet = false;
        if (chromeSourceDirs.isEmpty()) {
            TraceLogger.d(TAG, res + "addChromeResources() => mChromeSourceDirs: is empty");
        } else {
            for (String path : chromeSourceDirs) {
                // On API 23 and below the caller's addAssetPath method is used. Above that, each
                // path is registered with addAssetPathAsSharedLibrary.
                if (Build.VERSION.SDK_INT <= 23) {
                    try {
                        mAddAssetPathMethod.invoke(assetManager, path);
                        bRet = true;
                        TraceLogger.d(TAG, res + ".addChromeResources to assetManager done: " + path);
                    } catch (Throwable e) {
                        TraceLogger.w(TAG, res + ".addChromeResources path: " + path, e);
                    }
                } else { // Android N and above
                    try  {
                        // The method is looked up again for every path. If the device lacks it,
                        // every path fails and the result stays false.
                        Method addAssetPathMethodLollipop = AssetManager.class.getDeclaredMethod("addAssetPathAsSharedLibrary",String.class);
                        addAssetPathMethodLollipop.setAccessible(true);
                        addAssetPathMethodLollipop.invoke(assetManager, path);
                        bRet = true ;
                        TraceLogger.d(TAG, res + ".addChromeResources to assetManager done by addAssetPathAsSharedLibrary: " + path);
                    }
                    catch (Throwable e) {
                        TraceLogger.w(TAG, res + ".addChromeResources path: " + path, e);
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * Adds each package path to the asset manager; paths flagged true are added
     * as shared libraries.
     */
    public static boolean doAddResPackages(String res, AssetManager assetManager, Method mAddAssetPathMethod,
                                                  LinkedHashSet<Pair<String, Boolean>> resPackages) {
        // Becomes true once any single path is added; failures are logged per path and do not stop
        // the loop.
        boolean bRet = false;
        if (resPackages.size() == 0) {
            TraceLogger.d(TAG, res + "doAddResPackages() => resPackages: is empty");
        } else {
            for (Pair<String, Boolean> p : resPackages) {
                String path = p.first;
                // p.second is unboxed here, outside any try, so a null flag throws and ends the
                // loop. The flag alone, not the API level, picks how the path is added.
                boolean addAsSharedLibrary = p.second;

                if (!addAsSharedLibrary) {
                    try {
                        // The cookie returned by the add call is used only in the log message.
                        Object cookie = mAddAssetPathMethod.invoke(assetManager, path);
                        bRet = true;
                        TraceLogger.d(TAG, res + ".addResPackages to assetManager done: " + path
                                + " cookie:" + cookie);
                    } catch (Throwable e) {
                        TraceLogger.w(TAG, res + ".addResPackages path: " + path, e);
                    }
                } else {
                    try  {
                        Method addAssetPathMethodLollipop = AssetManager.class.getDeclaredMethod("addAssetPathAsSharedLibrary",String.class);
                        addAssetPathMethodLollipop.setAccessible(true);
                        Object cookie = addAssetPathMethodLollipop.invoke(assetManager, path);
                        bRet = true ;
                        TraceLogger.d(TAG, res + ".addResPackages to assetManager done by addAssetPathAsSharedLibrary: "
                                + path + " cookie:" + cookie);
                    }
                    catch (Throwable e) {
                        TraceLogger.w(TAG, res + ".addResPackages path: " + path, e);
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * Returns the base APK path, or null when the package lookup or field access throws, for
     * example when the package is not installed.
     */
    public static String getChromeSourceDir(PackageManager pm, String packageName) {
        String result = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 8192);
            result = packageInfo.applicationInfo.sourceDir;
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }
        return result;
    }

    /**
     * Same lookup as getChromeSourceDir, but it returns every APK path through
     * getChromeSourceDirs(ApplicationInfo), or null on failure.
     */
    public static String[] getChromeSourceDirs(PackageManager pm, String packageName) {
        String[] result = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 8192);
            result = getChromeSourceDirs(packageInfo.applicationInfo);
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }
        return result;
    }

    /**
     * On API above 28, or on API 28 with a preview SDK above 0, it tries the hidden getAllApkPaths
     * and then ApiCompat. In every other case, or when those give null, it returns a one-element
     * array holding sourceDir. For example, on API 27 the result is {sourceDir}. The array itself
     * is never null, but its single element is null when sourceDir is.
     */
    public static String[] getChromeSourceDirs(ApplicationInfo applicationInfo) {
        String[] sourcesDirs = null;
        if (Build.VERSION.SDK_INT > 28
                || (Build.VERSION.SDK_INT == 28 && ApiCompat.getPreviewSdkInt() > 0)
                ) {
            try {
                sourcesDirs = (String[])ReflectUtil.invokeMethod(applicationInfo, "getAllApkPaths");
                TraceLogger.i(BundleResourcesHelper.TAG, "get sourcesDirs from ApplicationInfo.getAllApkPaths");
            }
            catch(Exception e) {
                TraceLogger.w(BundleResourcesHelper.TAG, e);
                sourcesDirs = ApiCompat.getAllApkPaths(applicationInfo);
                TraceLogger.i(BundleResourcesHelper.TAG, "get sourcesDirs from ApiCompat.getAllApkPaths");
            }
        }
        if(sourcesDirs == null) {
            sourcesDirs = new String[] {applicationInfo.sourceDir};
        }
        return sourcesDirs;
    }

    public void setHostClassLoader(ClassLoader classLoader){

    }
}
