/*
 * Gives callers one facade over the application's bundle manager, host class loader and resources
 * manager: the public methods fetch the collaborator they need from the LauncherApplication given
 * to the constructor, cast it to its concrete type and forward the request. Lookups by name or
 * component, external bundle add, update, revert and removal, and observer registration go through
 * the bundle manager, and class loader lookups go through the host class loader. The resource
 * methods resolve a bundle, falling back to the bundle named "merged-slink-bundles-res" when the
 * name or component matches none. They then build Resources for it and write them into a Context's
 * mResources field by reflection. The only state is the application reference.
 */
package com.alipay.mobile.quinox;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.alipay.mobile.quinox.activity.QuinoxContext;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.bundle.BundleLoadObserver;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.classloader.HostClassLoader;
import com.alipay.mobile.quinox.resources.BundleResources;
import com.alipay.mobile.quinox.resources.ResourcesManager;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description: Bundle 上下文
 */
public class BundleContext {

    public static final String TAG = "Quinox_BundleContext";

    /**
     * Source of every collaborator; its getters return Object, so each use casts to the concrete
     * manager type and a different implementation would fail with ClassCastException at that call.
     */
    private final LauncherApplication application;

    public BundleContext(LauncherApplication application) {
        super();
        this.application = application;
    }

    /**
     * @return 返回排序后的 Bundle 名称列表
     * @Description 获取安装的所有 Quinox Bundle 的名称
     */
    public Collection<String> getAllBundleNames() {
        BundleManager bundleManager = (BundleManager) application.getBundleManager();

        Collection<Bundle> bundles = bundleManager.m();
        // Copies into a new list before sorting, so only the copy is reordered; Collections.sort
        // relies on Bundle's natural ordering.
        List<Bundle> _bundles = new ArrayList<Bundle>(bundles.size());
        _bundles.addAll(bundles);
        Collections.sort(_bundles);

        // Names keep the sorted bundle order; an empty bundle collection yields an empty list, not
        // null.
        List<String> bundleNames = new ArrayList<String>(_bundles.size());
        for (Bundle bundle : _bundles) {
            bundleNames.add(bundle.getName());
        }
        return bundleNames;
    }

    /**
     * @param bundleName - bundle 的名称
     * @return 返回 QuinoxBundle
     * @Description 根据 Bundle 的名字获取对应的 QuinoxBundle 对象
     */
    public Bundle findBundleByName(String bundleName) {
        BundleManager bundleManager = (BundleManager) application.getBundleManager();
        // No null check or validation here, so the manager's result for an unknown or empty name
        // passes straight back to the caller.
        Bundle bundle = bundleManager.getBundleByName(bundleName);
        return bundle;
    }

    /**
     * @param bundleName - bundle 的名称
     * @return 返回 QuinoxBundle ClassLoader
     * @Description 获取 Bundle 对应的 ClassLoader
     */
    public ClassLoader findClassLoaderByBundleName(String bundleName) {
        HostClassLoader hostClassLoader = (HostClassLoader) application.getHostClassLoader();
        // The flag true is passed unchanged; init makes the identical call but returns the Bundle
        // instead of the loader.
        return hostClassLoader.a(bundleName, true);
    }

    /**
     * @param bundleName - bundle 的名称
     * @return 返回 Bundle 下的所有 PackageName 列表
     * @Description 根据 bundle 的名字获取该 bundle 下的所有 PackageName
     */
    public Set<String> findPackagesByBundleName(String bundleName) {
        // Null or empty names are rejected with an exception here, unlike the other lookups in
        // this class, which pass the name straight to the manager.
        if (TextUtils.isEmpty(bundleName)) {
            throw new IllegalArgumentException("bundleName can't be empty.");
        }
        // Stays null when the bundle is unknown or lists no package names, so callers get null
        // rather than an empty set in those cases.
        Set<String> rets = null;
        BundleManager bundleManager = (BundleManager) application.getBundleManager();
        Bundle bundle = bundleManager.getBundleByName(bundleName);
        if (bundle != null) {
            List<String> strings = bundle.getPackageNames();
            if (strings != null && !strings.isEmpty()) {
                // Null and empty entries are skipped and duplicates collapse in the set: a list of
                // "a", "", null, "a" gives {"a"}, and a list of only empty entries gives an empty,
                // non-null set.
                rets = new HashSet<String>(strings.size());
                for (String string : strings) {
                    if (string != null && string.length() > 0) {
                        rets.add(string);
                    }
                }
            }
        }
        return rets;
    }

    /**
     * @param componentName - com.xxx.xxx.XXX
     * @return 如果找不到，则返回 null
     * @Description 根据 componentName 获取bundleName
     */
    public String getBundleNameByComponent(String componentName) {
        BundleManager bundleManager = (BundleManager) application.getBundleManager();
        // A null owning bundle maps to a null name rather than an exception.
        Bundle bundle = bundleManager.b(componentName);
        return bundle == null ? null : bundle.getName();
    }

    /**
     * @param groupId    - group id
     * @param artifactId - artifact id
     * @param version    - 版本
     * @return Bundle 文件路径
     * @Description 根据 groupId artifactId version 获取 Bundle 文件路径
     *
     */
    public String getBundleFilePath(String groupId, String artifactId, String version) {
        BundleManager bundleManager = (BundleManager) application.getBundleManager();
        return bundleManager.a(groupId, artifactId, version);
    }

    /**
     * @param filePath bundle 文件路径
     * @return 返回 bundle 名称
     * @Description 加入一个外部 bundle，不能在主线程调用
     */
    public String addExternalBundle(String filePath) {
        // Only the main looper's thread throws: threads without a looper have myLooper null and
        // pass, as do threads with their own looper.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can't in main thread");
        }
        BundleManager bundleManager = (BundleManager) application.getBundleManager();
        return bundleManager.c(filePath);
    }

    /**
     * @Description 删除一个外部 bundle
     */
    public void removeExternalBundle(String bundleName) {
        BundleManager bundleManager = (BundleManager) application.getBundleManager();
        bundleManager.d(bundleName);
    }

    /**
     * bundle更新接口，不能在主线程调用
     *
     * @return 更新结果
     */
    public boolean updateBundles(List<String> updateBundlePath, List<String> updateBundleNames, Set<String> removeBundleNames) {
        // Same main-thread guard as addExternalBundle; the three collections are handed to the
        // manager untouched and its boolean is returned as is.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can't in main thread");
        }
        BundleManager bundleManager = (BundleManager) application.getBundleManager();
        return bundleManager.a(updateBundlePath, updateBundleNames, removeBundleNames);
    }

    public Set<String> revertBundles(List<String> revertBundleNames) {
        // Same main-thread guard; the set returned by the manager comes back unchanged.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can't in main thread");
        }
        BundleManager bundleManager = (BundleManager) application.getBundleManager();
        return bundleManager.a(revertBundleNames);
    }

    /**
     * Looks the bundle up first, then makes the same class loader call as
     * findClassLoaderByBundleName and drops its result; neither step checks for null, so an
     * unknown name can still return null.
     */
    public Bundle init(String bundleName) {
        BundleManager bundleManager = ((BundleManager) application.getBundleManager());
        Bundle bundle = bundleManager.getBundleByName(bundleName);

        HostClassLoader hostClassLoader = ((HostClassLoader) application.getHostClassLoader());
        hostClassLoader.a(bundleName, true);

        return bundle;
    }

    /**
     * 在context，获取新版本的资源对象，并设置给对应的component
     */
    public void replaceResources(Context activity, String component, String... otherBundleNames) {
        BundleManager bundleManager = (BundleManager) application.getBundleManager();
        // Resolves the component's owning bundle, then the shared fallback bundle; only when both
        // lookups miss is an error logged and the context left unchanged.
        Bundle bundle = bundleManager.b(component);
        if (bundle == null) {
            bundle = bundleManager.getBundleByName("merged-slink-bundles-res");
        }
        if (bundle != null) {
            // The log shows which bundle was used, so a fallback hit shows the fallback bundle's
            // name next to the component.
            TraceLogger.w(TAG, "Bundle=[" + bundle.getName() + "], founded by component: [" + component + "]");
            replaceContextResources(activity, bundle, otherBundleNames);
        } else {
            TraceLogger.e(TAG, "Can't find Bundle by component [" + component + "]");
        }
    }

    /**
     * Same flow as replaceResources but resolved by bundle name, and a total miss is logged
     * through LogUtil instead of TraceLogger.
     */
    public void replaceResourcesByBundleName(Context activity, String bundleName, String... otherBundleNames) {
        BundleManager bundleManager = (BundleManager) application.getBundleManager();
        Bundle bundle = bundleManager.getBundleByName(bundleName);
        if (bundle == null) {
            bundle = bundleManager.getBundleByName("merged-slink-bundles-res");
        }
        if (bundle != null) {
            replaceContextResources(activity, bundle, otherBundleNames);
        } else {
            LogUtil.e(TAG, "Can't find Bundle by bundleName [" + bundleName + "]");
        }
    }

    public void appendResourcesByBundleName(Context base, String... otherBundleNames) {
        // Needs a ContextWrapper whose current Resources are BundleResources; any other context is
        // only logged as a warning and left untouched.
        if (base instanceof ContextWrapper) {
            Resources resources = base.getResources();
            if (resources instanceof BundleResources) {
                BundleResources bundleResources = (BundleResources) resources;
                ResourcesManager resourcesManager = ((ResourcesManager) application.getResourcesManager());
                Resources _resources = resourcesManager.appendResourcesByBundleName(bundleResources, otherBundleNames);
                // A null result or the same object means nothing to swap, so no field is written.
                if (_resources != null && bundleResources != _resources) {
                    try {
                        // 替换掉mResources
                        ReflectUtil.setFieldValue(ContextThemeWrapper.class, base, "mResources", _resources);
                    } catch (Throwable e) {
                        TraceLogger.w(TAG, e);
                    }
                    // Runs in its own try after the ContextThemeWrapper write, so a failure on one
                    // write still lets the other run; the field is looked up against the base
                    // context's runtime class.
                    try {
                        Context baseContext = ((ContextWrapper) base).getBaseContext();
                        ReflectUtil.setFieldValue(baseContext.getClass(), baseContext, "mResources", _resources);
                    } catch (Throwable e) {
                        TraceLogger.w(TAG, e);
                    }
                }
            } else {
                TraceLogger.w(TAG, new IllegalStateException("Can't appendResourcesByBundleName(context=" + base +
                        ", bundleNames=" + StringUtil.array2String(otherBundleNames) + ")"));
            }
        } else {
            TraceLogger.w(TAG, new IllegalArgumentException("Can't appendResourcesByBundleName(context=" + base +
                    ", bundleNames=" + StringUtil.array2String(otherBundleNames) + ")"));
        }
    }

    /**
     * With a null context the bundle's resources are still built but stored nowhere; otherwise a
     * QuinoxContext is unwrapped to its base context and that context's mResources is replaced.
     */
    private void replaceContextResources(Context context, Bundle bundle, String... otherBundleNames) {
        try {
            if (context == null) {
                ((ResourcesManager) application.getResourcesManager()).getResourcesByBundle(bundle, otherBundleNames);
            } else {
                if (context instanceof QuinoxContext) {
                    context = ((QuinoxContext) context).getBaseContext();
                }
                // getDeclaredField sees only fields declared by the exact runtime class, not
                // inherited ones, so a context class that inherits mResources throws
                // NoSuchFieldException into the catch below.
                Field mResources = context.getClass().getDeclaredField("mResources");
                mResources.setAccessible(true);
                // Built only after the field lookup succeeds, so a missing field means no
                // resources are built for this context.
                Resources _resources = ((ResourcesManager) application.getResourcesManager()).getResourcesByBundle(bundle, otherBundleNames);
                mResources.set(context, _resources);
            }
        } catch (Exception e) {
            // Failures are not rethrown: they are recorded as a monitored exception, then flushed
            // and uploaded at once, and the caller sees a normal return.
            MonitorLogger.exception("Replace mResource error", e, "context=" + context + ", bundle=" + bundle
                    + ", bundleNames=" + StringUtil.array2String(otherBundleNames));
            MonitorLogger.flush(true);
            MonitorLogger.upload(null);
        }
    }

    /**
     * @param bundleName bundle 名称
     * @return 返回 bundle 的资源，找不到 bundle 时返回 null
     * @Description 根据 bundleName 获取对应 Bundle 的资源
     */
    public Resources getResourcesByBundle(String bundleName) {
        // Stays null when both the named and the fallback bundle are missing or building the
        // resources throws.
        Resources resources = null;
        BundleManager bundleManager = ((BundleManager) application.getBundleManager());
        // When r() is true the application's own Resources are returned with no bundle lookup;
        // isNotQuinoxMode reads the same flag.
        if (bundleManager.r()) {
            resources = application.getResources();
        } else {
            Bundle resBundle = bundleManager.getBundleByName(bundleName);
            if (resBundle == null) {
                resBundle = bundleManager.getBundleByName("merged-slink-bundles-res");
            }
            if (resBundle != null) {
                try {
                    // Uses the single-argument overload, so no extra bundle names are merged in
                    // here.
                    resources = ((ResourcesManager) application.getResourcesManager()).getResourcesByBundle(resBundle);
                    Log.w(TAG, "Bundle=[" + resBundle.getName() + "], founded by bundleName: [" + bundleName + "]");
                } catch (Exception e) {
                    LogUtil.e(TAG, "replace mResource error", e);
                }
            } else {
                LogUtil.e(TAG, "Can't find Bundle by bundleName [" + bundleName + "]");
            }
        }
        return resources;
    }

    /**
     * 注册一个bundle加载观察者对象。
     */
    public void registerBundleObserver(BundleLoadObserver observer) {
        BundleManager bundleManager = ((BundleManager) application.getBundleManager());
        bundleManager.a(observer);
    }

    public void unregisterBundleObserver(BundleLoadObserver observer) {
        BundleManager bundleManager = ((BundleManager) application.getBundleManager());
        bundleManager.b(observer);
    }

    public boolean isLazyBundleByBundleName(String bundleName) {
        BundleManager bundleManager = ((BundleManager) application.getBundleManager());
        // 11110000 为延迟加载的初始化级别
        Bundle bundle = bundleManager.getBundleByName(bundleName);
        // Unknown bundles count as not lazy, because the null check short-circuits before the
        // level comparison.
        return bundle != null && bundle.getInitLevel() == 11110000;
    }

    /**
     * 是否在非quinox的运行模式下
     * @return boolean true:是
     */
    public boolean isNotQuinoxMode() {
        BundleManager bundleManager = (BundleManager) application.getBundleManager();
        // A missing bundle manager is treated as non-Quinox mode; otherwise r(), the flag
        // getResourcesByBundle also checks, decides.
        return bundleManager == null ? true : bundleManager.r();
    }

}
