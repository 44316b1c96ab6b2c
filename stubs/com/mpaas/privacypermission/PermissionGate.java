// Stand-in for the mPaaS privacy permission gate (not served): shows a plain consent dialog over the
// foreground activity and holds the calling (non-main) thread until the user agrees; on agreement it sends
// the framework's privacy_agreed broadcast and tells the registered callbacks.
package com.mpaas.privacypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class PermissionGate {
    private static final String ACTION_PRIVACY_AGREED = "privacy_agreed";
    private static PermissionGate sInstance;

    private final Application mApplication;
    private final List<PrivacyCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final CountDownLatch mAgreed = new CountDownLatch(1);
    private Activity mResumed;
    private boolean mWaiting;
    private AlertDialog mDialog;

    private PermissionGate(Context context) {
        // called from Application.attachBaseContext, where getApplicationContext() is still null
        mApplication = context instanceof Application ? (Application) context : (Application) context.getApplicationContext();
        mApplication.registerActivityLifecycleCallbacks(new Tracker());
        mApplication.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onAgreed();
            }
        }, new IntentFilter(ACTION_PRIVACY_AGREED));
    }

    public static synchronized void createInstance(Context context) {
        sInstance = new PermissionGate(context);
    }

    public static synchronized PermissionGate getInstance() {
        return sInstance;
    }

    public void registerPrivacyCallback(PrivacyCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * Asks for consent on the foreground activity (or the next one to show). Off the main thread the call
     * returns only once the user has agreed.
     */
    public void waitForUserConform(Context context, MicroApplicationContext microContext) {
        if (PrivacyUtil.isUserAgreed(context)) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mWaiting = true;
                showDialog();
            }
        });
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        try {
            mAgreed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void showDialog() {
        if (!mWaiting || mResumed == null || (mDialog != null && mDialog.isShowing())) {
            return;
        }
        final Activity activity = mResumed;
        mDialog = new AlertDialog.Builder(activity)
                .setTitle("隐私政策")
                .setMessage("请阅读并同意隐私政策与用户协议，同意后才会开始使用网络、推送与日志等服务。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mWaiting = false;
                        QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast(activity);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mWaiting = false;
                        activity.finish();
                    }
                })
                .create();
        mDialog.show();
    }

    private void onAgreed() {
        if (mAgreed.getCount() == 0) {
            return;
        }
        mAgreed.countDown();
        for (PrivacyCallback callback : mCallbacks) {
            callback.onTermsOfUseAgreed();
        }
    }

    private final class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            mResumed = activity;
            showDialog();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (mResumed == activity) {
                mResumed = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
