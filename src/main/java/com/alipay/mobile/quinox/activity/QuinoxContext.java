/*
 * Stands in as the Context of an activity whose class comes from a bundle: it exposes the bundle's
 * class loader and the resources chosen for that bundle, and sends application-level calls to the
 * launcher application. The constructor attaches the base context, copies the launcher
 * application's mLoadedApk into this object by reflection, and picks resources. It then writes
 * those resources into the base context's mResources so both contexts return the same Resources.
 * Resources are chosen in this order: BundleResources already on the base for a bundle other than
 * "application_resources", then the bundle behind a BundleClassLoader, then the bundle found by
 * class name, and finally the application's resources.
 */
package com.alipay.mobile.quinox.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Resources;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.classloader.BundleClassLoader;
import com.alipay.mobile.quinox.resources.BundleResources;
import com.alipay.mobile.quinox.resources.ResourcesManager;
import com.alipay.mobile.quinox.utils.ApiCompat;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * Context for an Activity loaded from a bundle.
 */
public class QuinoxContext extends Application {

    private ClassLoader  classLoader;
    private String       className;
    private Resources    resources;
    private ResourcesManager resourcesManager;
    private BundleManager bundleManager;

    /**
     * Fields of Application copied from the launcher application onto this instance; each name is
     * copied independently.
     */
    private static final String[] loadedApkFields = new String[] {
        "mLoadedApk"
    };

    public QuinoxContext(Activity container, Context base, LauncherApplication application,
                         ClassLoader classLoader, String className) {
        // Must come first: initResources reads getBaseContext().
        attachBaseContext(base);

        for (String fieldName : loadedApkFields) {
            try {
                Class<Application> applicationClass = Application.class;
                // Application.class is the declaring class for both the read and the write; a
                // failure is logged per field and the loop continues.
                Object fieldValue = ReflectUtil.getFieldValue(applicationClass, application, fieldName);
                ReflectUtil.setFieldValue(applicationClass, this, fieldName, fieldValue);
            } catch (Throwable e) {
                TraceLogger.e("QuinoxContext", e);
            }
        }

        resourcesManager = (ResourcesManager) application
            .getResourcesManager();
        bundleManager = (BundleManager) application.getBundleManager();

        // classLoader and className must be set before initResources, which reads both.
        this.classLoader = classLoader;
        this.className = className;
        initResources(container, base);

        // Make the base context use the resolved resources
        try {
            // The field is looked up on the base's runtime class; if it is not found, only a
            // warning is logged and the base keeps its own resources.
            ReflectUtil.setFieldValue(base.getClass(), base, "mResources", resources);
        } catch (Throwable e) {
            TraceLogger.w("QuinoxContext", e);
        }
    }

    private void initResources(Activity container, Context base) {
        Resources replacedResources = getBaseContext().getResources();
        // Resources already swapped into the base for a specific bundle are reused as is, and the
        // theme step below is skipped in this branch.
        if (replacedResources instanceof BundleResources
            && !("application_resources".equals(((BundleResources) replacedResources)
                .getBundleName()))) {
            TraceLogger.i("QuinoxContext", "use replaced resources:" + replacedResources);
            resources = replacedResources;
        } else {
            // A BundleClassLoader names its bundle directly; other loaders fall back to asking the
            // bundle manager which bundle owns className.
            if (classLoader instanceof BundleClassLoader) {
                Bundle bundle = ((BundleClassLoader) classLoader).getBundle();
                try {
                    resources = resourcesManager.getResourcesByBundle(bundle);
                    TraceLogger.i("QuinoxContext", "get resource from bundle: " + bundle);
                } catch (Throwable e) {
                    TraceLogger.w("QuinoxContext", e);
                }
            } else {
                Bundle bundle = null;
                if (null != bundleManager) {
                    bundle = bundleManager.findBundle(className);
                }
                if (bundle != null) {
                    try {
                        resources = resourcesManager.getResourcesByBundle(bundle);
                        TraceLogger.i("QuinoxContext", "get resource from component: " + bundle);
                    } catch (Throwable e) {
                        TraceLogger.w("QuinoxContext", e);
                    }
                } else {
                    TraceLogger.w("QuinoxContext", "Failed to findBundle by Activity:" + container.getClass().getName());
                }
            }

            // When no bundle resources were obtained, the application context's resources are used
            // and the activity theme is left alone.
            if (null == resources) {
                TraceLogger.w("QuinoxContext",
                    "set application_resources to " + container.getClass().getName());
                resources = base.getApplicationContext().getResources();
            } else {
                // A theme id of 0 skips rethemeing. Otherwise a new theme built on the bundle
                // resources copies the application theme and then applies the activity's style
                // with force true, so the style's values win.
                int themeResId = container.getThemeResId();
                if (themeResId != 0) {
                    // getResources() returns the resources field assigned just above.
                    Resources newRes = getResources();
                    Resources.Theme theme = newRes.newTheme();
                    Resources.Theme baseTheme = base.getApplicationContext().getTheme();
                    if (baseTheme != null) {
                        theme.setTo(baseTheme);
                    }
                    theme.applyStyle(themeResId, true);
                    try {
                        ApiCompat.setTheme(container, theme);
                    } catch (Exception e) {
                        TraceLogger.w("QuinoxContext", e);
                    }
                }
            }
        }
        TraceLogger.i("QuinoxContext", "initResources for: " + className + ",resource=" + resources);
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public Context getApplicationContext() {
        // Returns the launcher application rather than the base context's application context.
        return LauncherApplication.getInstance();
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // Callbacks are registered on the base's application context, so they are not tied to the
        // lifetime of this wrapper.
        getBaseContext().getApplicationContext().registerComponentCallbacks(callback);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        getBaseContext().getApplicationContext().unregisterComponentCallbacks(callback);
    }

    @Override
    public Resources getResources() {
        return resources;
    }
}
