/*
 * Tracks activity lifecycle events in static counters and flags that the rest of the process reads
 * through static queries. Started and resumed counts answer background and foreground checks, and
 * a created-minus-destroyed count decides when to wait for pending SharedPreferences writes. The
 * first created activity's class name goes to DataProvider and to callbacks queued before it. A
 * reflective onBackground hook fires when the last started activity stops, and an optional
 * recording window collects start and stop events.
 */
package com.alipay.mobile.quinox;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alipay.mobile.quinox.data.DataProvider;
import com.alipay.mobile.quinox.preload.PreloadableActivity;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.Callback;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.SharedPrefLagFix;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The instance holds no state of its own; every counter and flag is static, so all of them are
 * shared across the process.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
	private static final String TAG = "ActivityLifecycleCallback";

	/**
	 * Zero means no activity is started, which drives isApplicationInBackground and the background
	 * hook.
	 */
	private static int startedActivityCount;

	private static int resumedActivityCount;
    /**
     * The hook fires only when both this listener and its method are non-null.
     */
    private static Object backgroundCallback;
    private static Method backgroundMethod;

    private static boolean firstActivityCreatedFlag = false;

    //UI启动阶段标志，构造后3s置为false
    private static AtomicBoolean sUILaunch = new AtomicBoolean(true);
    //3s之后，无论是否进程Pause，后续都认为非UI启动了(回退到原来的isApplicationInBackground)
    public ActivityLifecycleCallback(){
        // Ends the UI-launch phase 3000 ms after construction even if no activity starts or is
        // destroyed; compareAndSet makes later flips no-ops.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sUILaunch.compareAndSet(true, false);
            }
        }, 3000);
    }

    /**
     * Created minus destroyed activities; reaching zero or below in onActivityDestroyed triggers
     * the SharedPreferences flush wait.
     */
    public static int sAlive = 0;

    /**
     * Set on any resume and never cleared here.
     */
    public static boolean didOnResumeBefore = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sAlive++;
        // The flag is tested before taking the lock; the lock guards the flag write and the
        // callback set shared with addFirstActivityCreatedCallback.
        if (!firstActivityCreatedFlag) {
            synchronized (ActivityLifecycleCallback.class) {
                firstActivityCreatedFlag = true;
                try {
                    DataProvider.putData("first_created_activity_name", activity.getClass().getName());
                    if (Build.VERSION.SDK_INT >= 22) {
                        DataProvider.putData("first_created_activity_refer", String.valueOf(activity.getReferrer()));
                    }

                    // Each queued callback gets the class name once and is removed through the
                    // iterator, leaving the set empty.
                    if (!firstActivityCreatedCallbacks.isEmpty()) {
                        Iterator<Callback<Object>> iterator = firstActivityCreatedCallbacks.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().onCallback(activity.getClass().getName());
                            iterator.remove();
                        }
                    }
                } catch (Throwable e) {
                    TraceLogger.w(TAG, e);
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        sAlive--;
        // Example: two activities created and then both destroyed leave sAlive at 0, so the second
        // destroy waits for the flush unless that activity is still preloading.
        if (sAlive <= 0) {
            //预加载中的Activity被销毁时直接返回，不等待SharedPreferences刷盘
            if (activity instanceof PreloadableActivity && ((PreloadableActivity) activity).isPreloading()) {
                return;
            }
            SharedPrefLagFix.waitToFinish();
        }
        sUILaunch.compareAndSet(true, false);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		resumedActivityCount--;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		resumedActivityCount++;
        didOnResumeBefore = true;
        try {
                LogUtil.d("Quinox.ActivityLifecycleCallback", "onActivityResumed(activity=" + activity.getClass().getSimpleName() + ")");
                //启动/登录/权限/Scheme入口类的Activity不算作冷启动成功
                String clazzName = activity.getClass().getName();
                // Only activities outside these launcher, login, permission and scheme entries
                // mark startup as finished.
                if(!"com.eg.android.AlipayGphone.AlipayLogin".equals(clazzName)
                        && !"com.alipay.mobile.quinox.LauncherActivity".equals(clazzName)
                        && !"com.alipay.mobile.quinox.LauncherActivity.alias".equals(clazzName)
                        && !"com.alipay.mobile.permission.PermissionGateActivity".equals(clazzName)
                        && !"com.alipay.mobile.quinox.SchemeLauncherActivity".equals(clazzName)){
                    // Pending is cleared at once, but the crash flag only 5 seconds later, on the
                    // looper of the calling thread.
                    StartupSafeguard.getInstance().setStartupPending(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StartupSafeguard.getInstance().setStartupCrash(false);
                        }
                    }, TimeUnit.SECONDS.toMillis(5));
                }
        }catch (Throwable t){
            TraceLogger.w("Quinox.ActivityLifecycleCallback", t);
        }
	}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
		startedActivityCount++;
        if(displayRecording.get()) {
            addDisplayInfo(new ActivityDisplayInfo(activity.getClass().getSimpleName(), true));
        }
        sUILaunch.compareAndSet(true, false);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		startedActivityCount--;
		// Only the last started activity stopping counts as going to background; stopping A while
		// B is started leaves the count at 1 and skips the hook.
		if (startedActivityCount == 0) {
			TraceLogger.w(TAG, "application is being background");
            if (backgroundCallback != null && backgroundMethod != null) {
                try {
                    // Exceptions from the reflective call, including ones thrown by onBackground,
                    // are logged and swallowed.
                    backgroundMethod.invoke(backgroundCallback);
                } catch (Throwable e) {
                    TraceLogger.w(TAG, e);
                }
            }
        }

        //预加载中的Activity不触发SharedPref等待
        if (!(activity instanceof PreloadableActivity && ((PreloadableActivity) activity).isPreloading())) {
            SharedPrefLagFix.timeWait();
        }

        DataProvider.putData("last_activity_stop_time", SystemClock.elapsedRealtime());
        if(displayRecording.get()) {
            addDisplayInfo(new ActivityDisplayInfo(activity.getClass().getSimpleName(), false));
        }
	}

	public static boolean isApplicationInForeground() {
		// Below API 14 both checks return false whatever the counters hold.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return resumedActivityCount > 0;
		}
		return false;
	}

	public static boolean isApplicationInBackground() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return startedActivityCount == 0;
		}
		return false;
	}

	/**
	 * UI启动阶段（3s内）使用SystemUtil.isUILaunch()，
	 * 之后恢复原有的isApplicationInBackground
	 */
	public static boolean isApplicationInBackgroundV2() {
		return sUILaunch.get() ? SystemUtil.isUILaunch() : isApplicationInBackground();
	}

    public static void setBackgroundCallback(Object listener) {
        if (listener != null) {
            backgroundCallback = listener;
            try {
                // getDeclaredMethod finds only a no-argument onBackground declared on the
                // listener's own class, not an inherited one; on failure the listener is kept but
                // the hook stays silent.
                backgroundMethod = backgroundCallback.getClass().getDeclaredMethod("onBackground");
                backgroundMethod.setAccessible(true);
            } catch (Throwable e) {
                backgroundMethod = null;
                TraceLogger.w(TAG, e);
            }
        }else{
            backgroundCallback = null;
            backgroundMethod = null;
        }
    }

    //用于支持统计时间轴上的界面显示和退出的记录
    private static final List<ActivityDisplayInfo> activityDisplayInfos = new ArrayList<ActivityDisplayInfo>();
    private static final AtomicBoolean displayRecording = new AtomicBoolean(false);

    public static void startRecordActivityDisplay(){
        // A second start call while already recording keeps the existing entries instead of
        // clearing them.
        if(displayRecording.compareAndSet(false, true)) {
            activityDisplayInfos.clear();
        }
    }

    public static List<ActivityDisplayInfo> endRecordActivityDisplay(){
        // Returns null when not recording; otherwise a copy of the entries, after which the shared
        // list is emptied and recording stops.
        List<ActivityDisplayInfo> ret = null;
        if(displayRecording.compareAndSet(true, false)) {
            ret = new ArrayList<ActivityDisplayInfo>(activityDisplayInfos);
            activityDisplayInfos.clear();
        }
        return ret;
    }

    private static void addDisplayInfo(ActivityDisplayInfo displayInfo){
        // Entries are added while the size is 0 to 50, so at most 51 are kept; at size 51 the
        // event is dropped with a warning.
        if(activityDisplayInfos.size()>50) {
            TraceLogger.w(TAG, "ActivityDisplayInfo size > 50, forget endRecordActivityDisplay ?");
        }else {
            activityDisplayInfos.add(displayInfo);
        }
    }

    /**
     * One start or stop event; toString gives, for example, "MainActivity_start".
     */
    public static class ActivityDisplayInfo {
        public final String mName;
        public final boolean mVisible;

        public ActivityDisplayInfo(String name, boolean visible){
            this.mName = name;
            this.mVisible = visible;
        }

        @Override
        public String toString() {
            return mName + "_" + (mVisible?"start":"stop");
        }
    }

    public static boolean isFirstActivityCreated() {
        synchronized (ActivityLifecycleCallback.class) {
            return firstActivityCreatedFlag;
        }
    }

    private static final LinkedHashSet<Callback<Object>> firstActivityCreatedCallbacks = new LinkedHashSet();

    /**
     * Callbacks keep insertion order without duplicates and are run by the first
     * onActivityCreated.
     */
    public static void addFirstActivityCreatedCallback(Callback<Object> callback) {
        synchronized (ActivityLifecycleCallback.class) {
            firstActivityCreatedCallbacks.add(callback);
        }
    }

}
