/*
 * Base activity that can be created normally or as a hidden background preload. Each framework
 * lifecycle method is final and forwards to a protected overload carrying preloadLaunch, but only
 * while isActive holds. A normal launch is active at once. A preload launch becomes active only in
 * its first onStart after an onStop, where prepareCreate runs the deferred onCreate(Bundle,
 * boolean). Until then it receives only onPreload, is moved to the back, and reports isPreloading
 * true so PreloadActivityLifeCallbackWrapper suppresses its callbacks.
 */
package com.alipay.mobile.quinox.preload;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.AppState;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.List;

/**
 * The preloadable activity extends FragmentActivity.
 *
 * @see PreloadableActivity
 * @see android.support.v4.app.FragmentActivity
 */
public abstract class PreloadFragmentActivity extends FragmentActivity implements PreloadableActivity {
    static final String TAG = "PreloadFragmentActivity";

    /**
     * Set once in onCreate from the global AppState flag and never cleared for this instance.
     */
    private boolean preloadLaunch = false;
    private boolean started = false;    // 预加载启动后是否已经补执行过onCreate回调
    private boolean stopped = false;    // onStop 是否已经回调执行
    private boolean preloadBeginOnStart = false;   // 本次onStart是否补执行了onCreate回调
    /**
     * Set only when onResume runs while active; onStop uses it to detect an activated preload that
     * never resumed.
     */
    private boolean resumed = false;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        TraceLogger.i(TAG, "onCreate");
        // Saved fragment state is stripped before super.onCreate, so FragmentActivity has none to
        // restore.
        removeFragmentState(savedInstanceState);
        try {
            super.onCreate(savedInstanceState);
        } finally {
            if (AppState.isPreloadingActivity()) {  // 预加载
                preloadLaunch = true;
                moveTaskToBack(true);   // 防止预加载页面显示
                onPreload(savedInstanceState);
            } else {    // 正常启动
                // On a normal launch, the child onCreate runs immediately with isPreloadLaunch
                // false.
                prepareCreate(savedInstanceState);
            }
        }
    }

    @Override
    protected final void onRestart() {
        TraceLogger.i(TAG, "onRestart");
        super.onRestart();

        // For a preload, the restart that precedes activation comes before onStart sets started,
        // so it is not forwarded.
        if (isActive()) {
            onRestart(preloadLaunch);
        }
    }

    @Override
    protected final void onStart() {
        TraceLogger.i(TAG, "onStart");
        /**
         * 预加载启动,已经onStop过且尚未补执行onCreate回调时,
         * 此处需要模拟执行原始onCreate回调,为PreloadableActivity初始化.
         */
        if (preloadLaunch && stopped && !started) {
            // Trace: a preload is created and moved back (inactive), is stopped (stopped true),
            // and is then brought forward. This onStart runs the child onCreate, and from here
            // isActive is true.
            prepareCreate(null);
            started = true;
            preloadBeginOnStart = true;
        }
        try {
            // Errors from super.onStart are logged and swallowed, so the child onStart and the
            // flag reset below still run.
            super.onStart();
        } catch (Throwable t) {
            TraceLogger.i(TAG, t);
        }
        if (isActive()) {
            onStart(preloadLaunch);
        }
        // Clearing here limits isPreloadBeginWhenOnStart to the super.onStart dispatch of the
        // activating start.
        preloadBeginOnStart = false;
    }

    @Override
    protected final void onResume() {
        TraceLogger.i(TAG, "onResume");

        try {
            super.onResume();
        } catch (Throwable t) {
            TraceLogger.i(TAG, t);
            try {
                // If super.onResume throws, mCalled is forced true by reflection, because the
                // framework raises an error after onResume when that flag is unset.
                ReflectUtil.setFieldValue(this, "mCalled", new Boolean(true));
            } catch (Throwable t1) {
                TraceLogger.i(TAG, t);
            }
        }
        if (isActive()) {
            resumed = true;
            onResume(preloadLaunch);
        }
    }

    @Override
    protected final void onPause() {
        TraceLogger.i(TAG, "onPause");
        super.onPause();

        if (isActive()) {
            onPause(preloadLaunch);
        }
    }

    @Override
    public final void onUserInteraction() {
        TraceLogger.i(TAG, "onUserInteraction");
        super.onUserInteraction();

        if (isActive()) {
            onUserInteraction(preloadLaunch);
        }
    }

    @Override
    protected final void onUserLeaveHint() {
        TraceLogger.i(TAG, "onUserLeaveHint");
        super.onUserLeaveHint();

        if (isActive()) {
            onUserLeaveHint(preloadLaunch);
        }
    }

    @Override
    protected final void onStop() {
        TraceLogger.i(TAG, "onStop");
        super.onStop();
        // Only ever goes from false to true, which gives onStart its single activation point.
        if (!stopped) {
            stopped = true;
        }

        if (isActive()) {
            // 预加载启动但从未onResume,清除启动pending标记
            if (preloadLaunch && !resumed) {
                StartupSafeguard.getInstance().setStartupPending(false);
            }

            onStop(preloadLaunch);
        }
    }

    @Override
    protected final void onDestroy() {
        TraceLogger.i(TAG, "onDestroy");
        super.onDestroy();

        if (isActive()) {
            onDestroy(preloadLaunch);
        }
        // Clears the global flag so that the next PreloadFragmentActivity onCreate takes the
        // normal-launch path.
        if (AppState.isPreloadingActivity()) {
            AppState.setPreloadingActivity(false);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        TraceLogger.i(TAG, "onWindowFocusChanged");
        // Gaining or losing focus while still preloading finishes the activity instead of
        // forwarding the event, and super is not called.
        if (!isActive()) {
            finish();
        } else {
            super.onWindowFocusChanged(hasFocus);
            onWindowFocusChanged(hasFocus, preloadLaunch);
        }
    }

    /**
     * True for every normal launch, and for a preload only after onStart has set started.
     */
    private boolean isActive() {
        return !preloadLaunch || started;
    }

    @Override
    public boolean isPreloadBeginWhenOnStart() {
        return preloadBeginOnStart;
    }

    private void prepareCreate(Bundle savedInstanceState) {
        if (preloadLaunch) {
            // For a preload on API 21+, walks the app's tasks. Its own task, matched by
            // affiliatedTaskId, is shown in recents again; on API 23+ another task with no
            // activities whose base intent names the hard-coded login activity class is finished
            // and removed. Failures are logged, per task and overall.
            if (Build.VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                try {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    if (am != null) {
                        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
                        for (ActivityManager.AppTask appTask : appTasks) {
                            ActivityManager.RecentTaskInfo taskInfo = null;
                            try {
                                taskInfo = appTask.getTaskInfo();
                            } catch (Throwable t) {
                                TraceLogger.w(TAG, "getTaskInfo failed.", t);
                            }
                            if (taskInfo != null) {
                                if (taskInfo.affiliatedTaskId == getTaskId()) {
                                    appTask.setExcludeFromRecents(false);
                                } else if (Build.VERSION.SDK_INT >= VERSION_CODES.M
                                        && taskInfo.numActivities == 0) {
                                    ComponentName componentName = taskInfo.baseIntent.getComponent();
                                    if (componentName != null) {
                                        String clsName = componentName.getClassName();
                                        if (clsName.equals("com.eg.android.AlipayGphone.AlipayLogin")) {
                                            appTask.finishAndRemoveTask();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    TraceLogger.w(TAG, "setExcludeFromRecents failed.", t);
                }
            }
        }

        // The child onCreate runs last, after the task changes; the bundle is null when called
        // from onStart.
        onCreate(savedInstanceState, preloadLaunch);
    }

    private static void removeFragmentState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            savedInstanceState.remove("android:fragments");
        }
    }

    @Override
    public boolean isPreloading() {
        // Negation of isActive: always false for a normal launch, and false for a preload after
        // activation.
        return !isActive();
    }

    @Override
    public boolean isPreloadLaunch() {
        return preloadLaunch;
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Logs the caller's stack on each call, then defers to the framework.
        TraceLogger.w(TAG, "moveTaskToBack caller stack.", new Throwable());

        return super.moveTaskToBack(nonRoot);
    }

    @Override
    public void onPreload(Bundle savedInstanceState) {
        TraceLogger.i(TAG, "child onPreload");
    }

    /**
     * This and the child hooks below only trace; subclasses override them, and they are reached
     * only while isActive holds.
     */
    protected void onCreate(Bundle savedInstanceState, boolean isPreloadLaunch) {
        TraceLogger.i(TAG, "child onCreate");
    }

    protected void onRestart(boolean isPreloadLaunch) {
        TraceLogger.i(TAG, "child onRestart");
    }

    protected void onStart(boolean isPreloadLaunch) {
        TraceLogger.i(TAG, "child onStart");
    }

    protected void onResume(boolean isPreloadLaunch) {
        TraceLogger.i(TAG, "child onResume");
    }

    public void onUserInteraction(boolean isPreloadLaunch) {
        TraceLogger.i(TAG, "child onUserInteraction");
    }

    protected void onPause(boolean isPreloadLaunch) {
        TraceLogger.i(TAG, "child onPause");
    }

    protected void onUserLeaveHint(boolean isPreloadLaunch) {
        TraceLogger.i(TAG, "child onUserLeaveHint");
    }

    protected void onStop(boolean isPreloadLaunch) {
        TraceLogger.i(TAG, "child onStop");
    }

    protected void onDestroy(boolean isPreloadLaunch) {
        TraceLogger.i(TAG, "child onDestroy");
    }

    public void onWindowFocusChanged(boolean hasFocus, boolean isPreloadLaunch) {
        TraceLogger.i(TAG, "child onWindowFocusChanged");
    }
}
