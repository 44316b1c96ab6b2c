/*
 * Lets activity classes held in loaded bundles start even though the manifest does not declare
 * them. When an explicit Intent names a class that the package manager cannot resolve but a bundle
 * owns, execStartActivity points the Intent at StubActivity and queues the real class name.
 * newActivity later takes that name from the queue and builds the real class with the bundle's
 * class loader. Before the framework's onCreate runs, callActivityOnCreate swaps in a
 * QuinoxContext and forces bundle resources and a matching theme onto the activity. Saved state is
 * linked back to its bundle through a per-process file that callActivityOnSaveInstanceState writes
 * and the next callActivityOnCreate with saved state reads once and deletes.
 */
package com.alipay.mobile.quinox.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.alipay.mobile.quinox.LauncherActivity;
import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.api.activity.ActivityRouter;
import com.alipay.mobile.quinox.api.activity.ActivityRouterManager;
import com.alipay.mobile.quinox.api.activity.LifecycleCallbackManager;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.classloader.BundleClassLoader;
import com.alipay.mobile.quinox.classloader.HostClassLoader;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.resources.BundleResources;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.ApiCompat;
import com.alipay.mobile.quinox.utils.AppCheckUtil;
import com.alipay.mobile.quinox.utils.Callback;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.bytedata.ByteOrderDataUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class QuinoxInstrumentation extends Instrumentation {
    /**
     * Static, so the startup check in callActivityOnCreate runs for only the first activity
     * created in the process, across all instances of this class.
     */
    private static boolean startupChecked = false;

    private final LauncherApplication launcherApplication;

    private final Instrumentation baseInstrumentation;

    /**
     * FIFO of real class names, one per redirected start, consumed in the same order by
     * newActivity; the queue is unbounded, so offer never drops a name.
     */
    private BlockingQueue<String> activityQueue;

    /**
     * Created lazily by precreateActivity and keyed by class name, so it holds at most one waiting
     * instance per class.
     */
    private HashMap<String, Activity> precreatedActivities;

    /**
     * Becomes true after the first callApplicationOnCreate; newApplication then returns
     * launcherApplication instead of building a second Application.
     */
    private boolean applicationCreated = false;

    /**
     * Set from outside and reset to false on every callActivityOnResume.
     */
    private boolean configurationChanged = false;

    /**
     * Remembers the last class name taken from the queue, so a StubActivity instantiation with an
     * empty queue can still resolve to a real class.
     */
    private String lastStubActivityClassName = null;

    private boolean firstActivityCreated = false;

    /**
     * Fires at most once, on the first newActivity; it is dropped after use and is never fired if
     * it is set later than that.
     */
    private Callback<Object> firstActivityCreatedCallback = null;

    /**
     * execStartActivity forwards to this base instance by reflection, because those overloads are
     * hidden from the public SDK and cannot be called directly.
     */
    public QuinoxInstrumentation(LauncherApplication context, Instrumentation instrumentation) {
        this.launcherApplication = context;
        this.baseInstrumentation = instrumentation;
        activityQueue = new LinkedBlockingQueue<String>();
    }

    public void setConfigurationChanged(boolean configurationChanged) {
        this.configurationChanged = configurationChanged;
    }

    @Override
    public Application newApplication(ClassLoader cl, String className, Context context) {
        try {
            Application app;
            // A repeated call returns the existing application, which keeps launcherApplication
            // the single Application object in the process.
            if (applicationCreated) {
                Log.v("Instrumentation", "newApplication() but already created, Application:" + launcherApplication);
                app = launcherApplication;
            } else {
                Log.v("Instrumentation", "newApplication(cl=" + cl + ", className="
                        + className + ", context=" + context + ")");
                app = super.newApplication(cl, className, context);
            }
            return app;
        } catch (Throwable thr) {
            // Rethrows the original throwable unchanged, checked or not, even though this override
            // declares no checked exceptions.
            throw sneakyThrow(thr);
        }
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        // Only the first call reaches the framework's onCreate; later calls are logged, and the
        // flag stays true either way.
        if (!applicationCreated) {
            super.callApplicationOnCreate(app);
            Log.v("Instrumentation", "callApplicationOnCreate(app=" + app + ")");
        } else {
            Log.v("Instrumentation", "callApplicationOnCreate(app=" + app + ") again??");
        }
        applicationCreated = true;
    }

    /**
     * Hidden-API overload with a String target: it forwards the call unchanged, with no routing or
     * stub redirect; a failed reflective call is logged and yields null.
     */
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                            String target, Intent intent, int requestCode, Bundle options) {
        Object o = null;
        try {
            o = ReflectUtil.invokeMethod(Instrumentation.class, baseInstrumentation, "execStartActivity",
                    new Class[] { Context.class, IBinder.class, IBinder.class, String.class,
                            Intent.class, int.class, Bundle.class },
                    new Object[] { who, contextThread, token, target, intent, requestCode, options });

        } catch (Throwable e) {
            TraceLogger.e("Instrumentation", e);
        }
        Log.v("Instrumentation",
                "execStartActivity(target=" + target + ") ActivityResult:" + o);

        return (ActivityResult) o;
    }

    /**
     * Main start path: it applies the optional router, then the stub redirect, and only then
     * forwards to the base instrumentation.
     */
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                            Activity target, Intent intent, int requestCode, Bundle options) {
        Log.i("Instrumentation",
                "execStartActivity(" + who + "|" + target + "|" + intent + ") start.");

        // Activity路由 Hook
        ActivityRouter activityRouter = ActivityRouterManager.getInstance().getActivityRouter();
        // A router may return a replacement Intent; a null return keeps the original, and a router
        // exception is logged while the start continues with the current Intent.
        if (null != activityRouter) {
            try {
                Intent _intent = activityRouter.execStartActivity(who, intent, requestCode);
                if (null != _intent) {
                    intent = _intent; // 使用新的Intent
                }
            } catch (Throwable e) {
                Log.e("Instrumentation", e);
            }
        }

        try {
            // A null ActivityInfo means no manifest entry matches, and that is the only case that
            // is considered for redirection.
            ActivityInfo ri = intent.resolveActivityInfo(
                    launcherApplication.getPackageManager(), PackageManager.GET_ACTIVITIES);
            if (ri == null) {
                ComponentName componentName = intent.getComponent();
                TraceLogger.d("Instrumentation", "componentName=" + componentName);
                if (componentName != null) {
                    String targetClassName = componentName.getClassName();
                    com.alipay.mobile.quinox.bundle.Bundle bundle = ((BundleManager) launcherApplication
                            .getBundleManager()).findBundle(targetClassName);
                    TraceLogger.d("Instrumentation", "targetClassName=" + targetClassName
                            + ", getBundleByComponent() bundle=" + bundle);
                    // 去掉 FLAG_ACTIVITY_CLEAR_TOP
                    intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // For example, an Intent for com.example.FooActivity owned by a bundle becomes
                    // an Intent for the host's StubActivity, which the platform can resolve, and
                    // "com.example.FooActivity" is queued for newActivity to take back.
                    if (null != bundle) {
                        // 由 StubActivity 代为启动，真正的类名放入队列
                        intent.setComponent(new ComponentName(launcherApplication.getPackageName(),
                                StubActivity.class.getName()));
                        activityQueue.offer(targetClassName);
                        TraceLogger.d("Instrumentation", "mActivityQueue.offer("
                                + targetClassName + ")");
                    }
                }
            }
        } catch(Throwable e) {
            // Any failure during resolution leaves the Intent as it stood, so the start proceeds
            // without a redirect.
            Log.e("Instrumentation", e);
        }

        Object o = null;
        try {
            // The possibly rewritten Intent is the one forwarded; if reflection fails the result
            // is null, and the error is only logged.
            o = ReflectUtil.invokeMethod(Instrumentation.class, baseInstrumentation, "execStartActivity",
                    new Class[] { Context.class, IBinder.class, IBinder.class, Activity.class,
                            Intent.class, int.class, Bundle.class },
                    new Object[] { who, contextThread, token, target, intent, requestCode, options });

        } catch (Throwable e) {
            TraceLogger.e("Instrumentation", e);
        }
        Log.i("Instrumentation",
                "execStartActivity(" + target + "/" + intent + ") ActivityResult:" + o);

        return (ActivityResult) o;
    }

    /**
     * Overload that takes a UserHandle: it neither routes nor redirects, and it forwards the
     * arguments exactly as received.
     */
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                            Activity target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        Log.i("Instrumentation", "execStartActivity(target=" + target + "/" + intent + "/" + user
                + ") start.");
        Object o = null;
        try {
            o = ReflectUtil.invokeMethod(Instrumentation.class,
                    baseInstrumentation,
                    "execStartActivity",
                    new Class[] { Context.class, IBinder.class, IBinder.class,
                            Activity.class, Intent.class, int.class, Bundle.class,
                            UserHandle.class },
                    new Object[] { who, contextThread, token, target, intent, requestCode,
                            options, user });
        } catch (Throwable e) {
            Log.e("Instrumentation", e);
        }

        Log.i("Instrumentation", "execStartActivity(target=" + target + "/" + intent + "/" + user
                + ") ActivityResult:" + o);
        return (ActivityResult) o;
    }

    /**
     * Resolves the class to build, picks the bundle's class loader, reuses a pre-created instance
     * when one exists, and then notifies the instantiation callbacks.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className,
                                Intent intent) {
        // Flags the UI as launched on every instantiation, before any other work here.
        StartupSafeguard.getInstance().setUILaunched(true);

        if (!firstActivityCreated) {
            firstActivityCreated = true;

            if (firstActivityCreatedCallback != null) {
                // The callback receives the class name as the platform requested it, so for a
                // redirected start it gets StubActivity's name, not the real class.
                firstActivityCreatedCallback.onCallback(className);
                firstActivityCreatedCallback = null;
            }
        }

        // Only the stub is translated; an activity declared in the manifest keeps its own name and
        // the caller's loader.
        if (className.equals(StubActivity.class.getName())) {
            className = activityQueue.poll();
            TraceLogger.d("Instrumentation", "mActivityQueue.poll(): " + className);
            // With an empty queue, the last resolved name is reused; a name taken from the queue
            // replaces that remembered value.
            if (className == null) {
                if (lastStubActivityClassName != null) {
                    className = lastStubActivityClassName;
                    TraceLogger.d("Instrumentation", "className = mLastStubActivityClassName : " + className);
                }
            } else {
                lastStubActivityClassName = className;
                TraceLogger.d("Instrumentation", "mLastStubActivityClassName = " + className);
            }

            // If no name can be found, the event is reported and, when an Intent exists,
            // StubActivity itself is built with the TargetActivityNotFound extra set.
            if (className == null) {
                MonitorLogger.exception("TARGET_ACTIVITY_NOT_FOUND", null, "intent=" + intent);
                if (intent != null) {
                    className = StubActivity.class.getName();
                    try {
                        intent.putExtra("TargetActivityNotFound", true);
                    } catch (Throwable throwable) {
                        intent.putExtra("TargetActivityNotFound", true);
                    }
                }
            }
        }

        Activity activity;
        com.alipay.mobile.quinox.bundle.Bundle bundle = null;
        // Loader choice: if a bundle owns the class, its loader from the host class loader is
        // used; if that lookup gives null, the caller's loader is used again.
        BundleManager bundleManager = (BundleManager) launcherApplication.getBundleManager();
        if (bundleManager != null) {
            bundle = bundleManager.findBundle(className);
        }
        ClassLoader tmpCl = cl;
        if (bundle != null) {
            cl = ((HostClassLoader) launcherApplication.getHostClassLoader()).getClassLoaderForBundle(bundle.getName(), true);
        }

        Log.v("Instrumentation", "newActivity(className=" + className + ", intent=" + intent + ", cl=" + cl + ", tmpCl=" + tmpCl + ", bundle=" + bundle + ")");

        if (cl == null) {
            cl = tmpCl;
        }

        try {
            // A pre-created instance is used first; only if none exists does the framework
            // instantiate a new one.
            activity = takePrecreatedActivity(className);
            if (activity == null) {
                activity = super.newActivity(cl, className, intent);
            }

            // The extras loader must be the one that loaded the class, so that Parcelable extras
            // defined in the bundle can be unmarshalled.
            if (intent != null) {
                intent.setExtrasClassLoader(cl);
            }
        } catch (Throwable e) {
            // Any failure is rethrown as a RuntimeException whose message carries the loader, the
            // class name and the Intent, for diagnosis.
            Log.e("Instrumentation", "newActivity exception: (classloader=" + cl
                    + ", className=" + className + ", intent=" + intent + ")", e);
            throw new RuntimeException("classloader=" + cl + ", className=" + className + ", intent=" + intent, e);
        }

        if (activity == null) {
            throw new NullPointerException("classloader=" + cl + ", className=" + className + ", intent=" + intent);
        }

        // Hook instantiate event
        try {
            // The list copies on write, so callbacks can be added or removed during iteration; the
            // first callback that throws stops the rest, because the catch is outside the loop.
            for (Callback<Activity> callback : newActivityCallbacks) {
                callback.onCallback(activity);
            }
        } catch (Throwable ex) {
            Log.e("Instrumentation", ex);
        }

        MonitorLogger.notifyClientEvent("ClientEvent_PageLaunch", null);
        return activity;
    }

    /**
     * Removes the entry, so each pre-created instance is handed out at most once; mBase is cleared
     * because the platform's attach sets the base context again, and ContextWrapper refuses to set
     * it twice.
     */
    private Activity takePrecreatedActivity(String className) {
        Activity activity = null;
        if (precreatedActivities != null) {
            try {
                activity = precreatedActivities.remove(className);
                if (activity != null) {
                    ReflectUtil.setFieldValue(Class.forName("android.content.ContextWrapper"), activity, "mBase", null);
                }
            } catch (Throwable thr) {
                // The entry has already been removed, so on a reflection failure the instance is
                // dropped and newActivity creates a fresh one.
                activity = null;
            }
        }
        return activity;
    }

    /**
     * Builds an activity instance ahead of its launch, with the same bundle loader logic as
     * newActivity, gives it the application's ContextImpl, and stores it; returns null on any
     * failure or when no ContextImpl is found.
     */
    public Activity precreateActivity(String className, ClassLoader cl) {
        try {
            com.alipay.mobile.quinox.bundle.Bundle bundle = null;
            BundleManager bundleManager = (BundleManager) launcherApplication.getBundleManager();
            if (bundleManager != null) {
                bundle = bundleManager.findBundle(className);
            }

            ClassLoader tmpCl = cl;
            if (bundle != null) {
                cl = ((HostClassLoader) launcherApplication.getHostClassLoader()).getClassLoaderForBundle(bundle.getName(), true);
            }

            Activity activity = super.newActivity(cl != null ? cl : tmpCl, className, new Intent());
            // Looks for the ContextImpl in the application's mBase and, if that is another
            // wrapper, one level deeper; no deeper levels are searched.
            Object base = ReflectUtil.getFieldValue(Class.forName("android.content.ContextWrapper"), launcherApplication, "mBase");
            if (!"android.app.ContextImpl".equals(base.getClass().getName())) {
                base = ReflectUtil.getFieldValue(Class.forName("android.content.ContextWrapper"), base, "mBase");
            }
            if (base != null && "android.app.ContextImpl".equals(base.getClass().getName())) {
                // attachBaseContext is protected, so it is invoked reflectively to give the
                // instance a usable context before the real attach, and mApplication is set so
                // getApplication works early.
                ReflectUtil.invokeMethod(Class.forName("android.view.ContextThemeWrapper"), activity,
                        "attachBaseContext", new Class[] { Context.class }, new Object[] { base });
                ReflectUtil.setFieldValue(activity.getClass(), activity, "mApplication", launcherApplication);

                if (precreatedActivities == null) {
                    precreatedActivities = new HashMap<String, Activity>();
                }
                // A second pre-creation for the same class replaces the earlier waiting instance.
                precreatedActivities.put(className, activity);
                return activity;
            }
        } catch (Throwable thr) {
            TraceLogger.d("Instrumentation", "QuinoxInstrumentation precreateActivity error!", thr);
        }
        return null;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // Only the first activity created in the process is checked; if its class is not one of
        // the listed entry activities, the startup-crash flag in StartupSafeguard is set.
        if (!startupChecked) {
            startupChecked = true;

            try {
                LogUtil.d("QuinoxInstrumentation",
                        "callActivityOnCreate(activity=" + activity.getClass().getSimpleName() + ")");

                String className = activity.getClass().getName();
                if (!"com.eg.android.AlipayGphone.AlipayLogin".equals(className)
                        && !"com.alipay.mobile.quinox.LauncherActivity".equals(className)
                        && !"com.alipay.mobile.quinox.LauncherActivity.alias".equals(className)
                        && !"com.alipay.mobile.permission.PermissionGateActivity".equals(className)
                        && !"com.alipay.mobile.quinox.SchemeLauncherActivity".equals(className)) {
                    StartupSafeguard.getInstance().setStartupCrash(true);
                }
            } catch (Throwable tr) {
                TraceLogger.w("Quinox.ActivityLifecycleCallback", tr);
            }
        }

        try {
            // Points the activity's own instrumentation at this object, so startActivity calls
            // made from the activity go through the routing and stub logic above.
            ReflectUtil.setFieldValue(Activity.class, activity, "mInstrumentation", this);
        } catch (Throwable thr) {
            TraceLogger.e("Instrumentation", thr);
        }

        // By default the activity's class loader is used for the Intent extras, the saved state
        // and the QuinoxContext.
        ClassLoader _classLoader = activity.getClass().getClassLoader();

        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.setExtrasClassLoader(_classLoader);
        }

        if (icicle != null) {
            // When state is being restored, a bundle name saved for this activity class selects
            // that bundle's loader, so saved values whose classes belong to that bundle can be
            // unmarshalled.
            String bundleName = readBundleName(activity);
            if (!TextUtils.isEmpty(bundleName)) {
                TraceLogger.d("Instrumentation", "callActivityOnCreate() get bundleName=" + bundleName);
                ClassLoader classLoader = ((HostClassLoader) launcherApplication.getHostClassLoader())
                        .getClassLoaderForBundle(bundleName, true);
                if (classLoader != null) {
                    _classLoader = classLoader;
                }
            }
            icicle.setClassLoader(_classLoader);
            // 保存的 View 状态也需要指定ClassLoader
            try {
                // The nested view-state bundle carries its own loader setting, so it must be set
                // separately from the outer bundle.
                Bundle savedViewState = icicle.getBundle("android:viewHierarchyState");
                if (savedViewState != null) {
                    savedViewState.setClassLoader(_classLoader);
                }
            } catch (Throwable tr) {
                TraceLogger.e("Instrumentation", tr);
            }
        }

        // Built after the loader is final, so the context hands out the same loader that the saved
        // state uses.
        QuinoxContext quinoxContext = new QuinoxContext(activity, activity.getBaseContext(),
                launcherApplication, _classLoader, activity.getClass().getName());

        //检查Activity的resource
        try {
            Resources bundleRes = quinoxContext.getResources();
            Resources resourceInCtw = (Resources) ReflectUtil.getFieldValue(
                    ContextThemeWrapper.class, activity, "mResources");
            // The cached resources are replaced unless they are already BundleResources.
            if (!(resourceInCtw instanceof BundleResources)) {
                ReflectUtil.setFieldValue(ContextThemeWrapper.class, activity, "mResources", bundleRes);
            }

            // 这里重新获取一次
            Resources res = activity.getResources();
            // getResources may be overridden or wrapped, so the result is checked again;
            // LauncherActivity is exempt from this check.
            if (res != bundleRes && !(res instanceof BundleResources) && !(activity instanceof LauncherActivity)) {
                String errMsg = "found activity.getResources() is not BundleResource!"
                        + ", activity=" + activity.getClass().getName()
                        + " resources=" + res.getClass().getName();
                TraceLogger.w("Instrumentation", errMsg);
                // Above API 23, the existing Resources object is made to share BundleResources'
                // ResourcesImpl, so any reference already held to it sees bundle content.
                if (Build.VERSION.SDK_INT > 23) {
                    // 让当前的 Resources 使用 BundleResources 的 ResourcesImpl
                    TraceLogger.i("Instrumentation", res.getClass().getName() + " setImpl() -> " + bundleRes);
                    Object resImpl = ReflectUtil.getFieldValue(bundleRes, "mResourcesImpl");
                    ReflectUtil.invokeMethod(res, "setImpl", new Class<?>[]{Class.forName("android.content.res.ResourcesImpl")}, new Object[]{resImpl});
                } else if (res.getClass().getName().equals("android.support.v7.widget.TintResources")) {
                    TraceLogger.i("Instrumentation","try to fix TintResources for AppCompatActivity");

                    //清空mResources，强制触发后面重新获取
                    ReflectUtil.setFieldValue(activity, "mResources", null);

                    //重走一次getResources
                    activity.getResources();

                    int themeId = activity.getThemeResId();
                    // The theme is cleared and applied again only when a theme id exists; an id of
                    // 0 leaves the activity with no theme set.
                    ApiCompat.setTheme(activity, null);
                    if (themeId != 0) { //重新设置主题，触发Resources的重新获取
                        activity.setTheme(themeId);
                    }
                } else {
                    MonitorLogger.exception("checkActivityResources", null, errMsg);
                }
            }

            // If the theme was inflated from a different AssetManager than the current resources,
            // it is rebuilt so that theme attributes resolve against bundle assets.
            Resources.Theme theme = activity.getTheme();
            if (theme != null) {
                int themeId = activity.getThemeResId();
                AssetManager theAssets = null;
                // From API 21 the theme exposes its Resources through getResources, while earlier
                // versions keep the AssetManager in the mAssets field.
                if (Build.VERSION.SDK_INT >= 21) {
                    Resources res2 = (Resources) ReflectUtil
                            .invokeMethod(theme, "getResources");
                    theAssets = res2.getAssets();
                } else {
                    theAssets = (AssetManager) ReflectUtil.getFieldValue(theme, "mAssets");
                }

                if (theAssets != null && theAssets != activity.getResources().getAssets()) {
                    // Controlled by the quinox_fix_theme_resources preference, which defaults to
                    // true when unset.
                    boolean ret = SharedPreferenceUtil.getInstance()
                            .getDefaultSharedPreference(LauncherApplication.getInstance())
                            .getBoolean("quinox_fix_theme_resources", true);
                    if (ret) {
                        ApiCompat.setTheme(activity, null);
                        if (themeId != 0) { //重新设置主题，使theme与当前Resources一致
                            activity.setTheme(themeId);
                        }
                    }
                }
            }
        } catch (Throwable thr) {
            // Errors from the resource and theme repair are logged only above API 16 and are
            // otherwise swallowed.
            if (Build.VERSION.SDK_INT > 16) {
                TraceLogger.e("Instrumentation", thr);
            }
        }

        try {
            // Each field assignment has its own try block, so a failure on the first does not skip
            // the second.
            ReflectUtil.setFieldValue(ContextWrapper.class, activity, "mBase", quinoxContext);
        } catch (Throwable thr) {
            TraceLogger.e("Instrumentation", thr);
        }

        try {
            ReflectUtil.setFieldValue(ContextThemeWrapper.class, activity, "mBase", quinoxContext);
        } catch (Throwable thr) {
            TraceLogger.e("Instrumentation", thr);
        }

        Log.v("Instrumentation", "callActivityOnCreate(activity=" + activity + ", icicle="
                + ((icicle == null) ? "null" : icicle.toString()) + ")");

        // The hook and the referrer report run before the superclass call, so both see the
        // activity before its onCreate executes.
        LifecycleCallbackManager.QuinoxInstrumentCallback qiCallback = LifecycleCallbackManager.getInstrumentCallback();
        if (qiCallback != null) {
            qiCallback.onCallActivityOnCreate(activity, icicle);
        }

        reportReferrer(activity, null, "onCreate");

        // Called last, so the activity's onCreate runs with the new context, resources, theme and
        // loaders already in place.
        super.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        super.callActivityOnPostCreate(activity, icicle);
        Log.v("Instrumentation", "callActivityOnPostCreate(activity=" + activity
                + ", icicle=" + ((icicle == null) ? "null" : icicle.toString()) + ")");
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        // The new Intent is reported before the superclass delivers it to the activity.
        reportReferrer(activity, intent, "onNewIntent");

        super.callActivityOnNewIntent(activity, intent);
        Log.v("Instrumentation", "callActivityOnNewIntent(activity=" + activity + ", intent="
                + intent + ")");
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        LifecycleCallbackManager.QuinoxInstrumentCallback qiCallback = LifecycleCallbackManager.getInstrumentCallback();
        if (qiCallback != null) {
            qiCallback.onCallActivityOnStart(activity);
        }

        super.callActivityOnStart(activity);
        Log.v("Instrumentation", "callActivityOnStart(activity=" + activity + ")");
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        super.callActivityOnRestart(activity);
        Log.v("Instrumentation", "callActivityOnRestart(activity=" + activity + ")");
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        super.callActivityOnResume(activity);
        Log.v("Instrumentation", "callActivityOnResume(activity=" + activity + ")");
        // Each resume resets the configuration-changed flag.
        this.setConfigurationChanged(false);
    }

    @Override
    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        Log.v("Instrumentation", "invokeContextMenuAction(targetActivity="
                + targetActivity + ", id=" + id + ", flag=" + flag + ")");
        return super.invokeContextMenuAction(targetActivity, id, flag);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        Log.v("Instrumentation", "callActivityOnUserLeaving(activity=" + activity + ")");
        super.callActivityOnUserLeaving(activity);
        // Runs after the activity's onUserLeaveHint has been delivered.
        AppCheckUtil.checkAppCovered(launcherApplication);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        // Runs after the superclass has filled outState, then scans its values for the first one
        // whose loader is a BundleClassLoader other than the activity's own.
        super.callActivityOnSaveInstanceState(activity, outState);
        if (outState != null) {
            Set<String> keySet = outState.keySet();
            if (keySet != null && !keySet.isEmpty()) {
                ClassLoader _classLoader = activity.getClassLoader();
                for (String key : keySet) {
                    Object object = outState.get(key);
                    if (object != null) {
                        ClassLoader classLoader = object.getClass().getClassLoader();
                        if (_classLoader != classLoader && classLoader instanceof BundleClassLoader) {
                            String bundleName = ((BundleClassLoader) classLoader).getBundle().getName();
                            saveBundleName(activity, bundleName);
                            TraceLogger.d("Instrumentation",
                                    "callActivityOnSaveInstanceState() put bundleName="
                                            + bundleName);
                            // Only the first match is recorded; any further values from other
                            // bundles are not recorded.
                            break;
                        }
                    }
                }
            }
        }
        Log.v("Instrumentation", "callActivityOnSaveInstanceState(activity=" + activity + ")");
    }

    /**
     * Writes a pair of strings, the activity class name and the bundle name, to one file per
     * process; each save overwrites the file, and an IO error is only logged.
     */
    private void saveBundleName(Activity activity, String bundleName) {
        BundleManager bundleManager = (BundleManager) launcherApplication.getBundleManager();
        if (bundleManager == null) {
            return;
        }
        File cfgFile = new File(launcherApplication.getFilesDir(), bundleManager.getProcessName() + "_SaveInstanceState.cfg");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(cfgFile));
            ByteOrderDataUtil.writeStringArray2(bos, new String[] {
                    activity.getClass().getName(), bundleName });
        } catch (IOException e) {
            TraceLogger.w("Instrumentation", e);
        } finally {
            StreamUtil.closeSafely(bos);
        }
    }

    /**
     * Returns the saved bundle name only if the file holds exactly two strings and the first one
     * equals this activity's class name; otherwise it returns null.
     */
    private String readBundleName(Activity activity) {
        BundleManager bundleManager = (BundleManager) launcherApplication.getBundleManager();
        if (bundleManager == null) {
            return null;
        }
        String bundleName = null;
        File cfgFile = new File(launcherApplication.getFilesDir(), bundleManager.getProcessName() + "_SaveInstanceState.cfg");
        if (cfgFile.exists()) {
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(cfgFile));
                String[] ary = ByteOrderDataUtil.readStringArray2(bis);
                if (ary != null && 2 == ary.length
                        && StringUtil.equals(activity.getClass().getName(), ary[0])) {
                    bundleName = ary[1];
                }
            } catch (IOException e) {
                TraceLogger.w("Instrumentation", e);
            } finally {
                StreamUtil.closeSafely(bis);
            }
            // The file is deleted after every read attempt, matching or not, so a record is used
            // at most once.
            FileUtil.deleteFile(cfgFile);
        }
        return bundleName;
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        Log.v("Instrumentation", "callActivityOnRestoreInstanceState(activity=" + activity
                + ", savedInstanceState=" + savedInstanceState + ")");
        super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        Log.v("Instrumentation", "callActivityOnPause(activity=" + activity + ")");
        super.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        Log.v("Instrumentation", "callActivityOnStop(activity=" + activity + ")");
        super.callActivityOnStop(activity);

        LifecycleCallbackManager.QuinoxInstrumentCallback qiCallback = LifecycleCallbackManager.getInstrumentCallback();
        if (qiCallback != null) {
            qiCallback.onCallActivityOnStop(activity);
        }
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        Log.v("Instrumentation", "callActivityOnDestroy(activity=" + activity + ")");
        try {
            // Exceptions from the framework's destroy are logged as warnings and are not
            // propagated.
            super.callActivityOnDestroy(activity);
        } catch (Throwable e) {
            Log.w("Instrumentation", e);
        }
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        Log.w("Instrumentation", "onException(obj=" + obj + ")", e);
        return super.onException(obj, e);
    }

    /**
     * Logs where the activity was opened from, and records a footprint for every external source
     * except launchers and package installers.
     */
    private void reportReferrer(Activity activity, Intent intent, String trigger) {
        if (activity == null) {
            return;
        }
        try {
            String referrer = SystemUtil.reflectGetReferrer(activity);
            if (TextUtils.isEmpty(referrer)) {
                return;
            }
            // Starts from this app's own package are ignored, as are starts with no referrer.
            if (launcherApplication.getPackageName().equals(referrer)) {
                return;
            }

            String action = null;
            String component = null;
            String data = null;
            // onCreate passes null, so the activity's own Intent is used; onNewIntent passes the
            // new Intent instead.
            if (intent == null) {
                intent = activity.getIntent();
            }
            if (intent != null) {
                action = intent.getAction();
                data = intent.getDataString();
                if (intent.getComponent() != null) {
                    component = intent.getComponent().getClassName();
                }
            }

            TraceLogger.i("ActivityReferrer", "Trigger:" + trigger + " Action:" + action + " Component:" + component + " Data:" + data + " Referrer:" + referrer + " Intent:" + intent);

            // 有一些是Android默认Launcher
            if (referrer.contains(".launcher") || referrer.endsWith("launcher")
                    || referrer.contains(".packageinstaller") || referrer.contains("com.miui.home")) {
                // Android默认场景
            } else {
                // Only non-empty values are added; for example, referrer "com.example.browser"
                // with action VIEW and a data URI yields the keys trigger, referrer, action and
                // data, with no component if the Intent is implicit.
                HashMap<String, String> params = new HashMap<String, String>();
                if (!TextUtils.isEmpty(trigger)) {
                    params.put("trigger", trigger);
                }
                if (!TextUtils.isEmpty(referrer)) {
                    params.put("referrer", referrer);
                }
                if (!TextUtils.isEmpty(action)) {
                    params.put("action", action);
                }
                if (!TextUtils.isEmpty(data)) {
                    params.put("data", data);
                }
                if (!TextUtils.isEmpty(component)) {
                    params.put("component", component);
                }
                MonitorLogger.footprint("ActivityReferrer", "Entrance", null, null, null, params);
            }
        } catch(Throwable tr) {
            TraceLogger.w("ActivityReferrer", tr);
        }
    }

    /**
     * Must be set before the first newActivity call, otherwise it is never invoked.
     */
    public void setFirstActivityCreatedCallback(Callback<Object> mFirstActivityCreatedCallback) {
        this.firstActivityCreatedCallback = mFirstActivityCreatedCallback;
    }

    // Hook instantiate event
    private final CopyOnWriteArrayList<Callback<Activity>> newActivityCallbacks = new CopyOnWriteArrayList<Callback<Activity>>();

    public void addNewActivityCallback(Callback<Activity> callback) {
        // Duplicates are allowed, and a callback added twice runs twice for each activity.
        newActivityCallbacks.add(callback);
    }

    public void removeNewActivityCallback(Callback<Activity> callback) {
        // Removes a single occurrence of the callback.
        newActivityCallbacks.remove(callback);
    }

    // 原样抛出受检异常而不声明 throws
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because the cast is to an erased type, it performs no runtime check and the original
        // throwable leaves unchanged; the method never returns, so its return type only lets
        // callers write throw in front of it.
        throw (T) thrown;
    }
}
