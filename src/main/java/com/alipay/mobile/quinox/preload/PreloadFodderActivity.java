/*
 * Starts a preloadable activity indirectly. preloadActivity checks that the target class extends
 * PreloadFragmentActivity, then starts this activity in a new task kept out of recents, carrying
 * the target intent as an extra. onCreate marks this activity finished and starts the target from
 * it. Because isPreloading always returns true, PreloadActivityLifeCallbackWrapper forwards none
 * of this activity's lifecycle events.
 */
package com.alipay.mobile.quinox.preload;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * These code consumes the preload activity life cycle and launch target activity, so you can see what these code takes places.
 */
public class PreloadFodderActivity extends Activity implements PreloadableActivity {

    public static void preloadActivity(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        ComponentName componentName = intent.getComponent();
        // An intent without an explicit component is silently ignored.
        if (componentName != null) {
            try {
                Class<PreloadFragmentActivity> required = PreloadFragmentActivity.class;
                // If the class cannot be loaded, or is not a PreloadFragmentActivity subclass, the
                // call logs and returns without starting anything.
                Class classType = Class.forName(componentName.getClassName());
                if (!required.isAssignableFrom(classType)) {
                    TraceLogger.w("PreloadFragmentActivity", "only can preload the activity which extends " +
                            "PreloadFragmentActivity");
                    return;
                }
            } catch (Throwable t) {
                TraceLogger.w("PreloadFragmentActivity", t);
                return;
            }

            Intent fodderIntent = new Intent(context, PreloadFodderActivity.class);
            // Opens a separate task that keeps no history, stays out of recents and has no
            // animation; NO_USER_ACTION keeps onUserLeaveHint from firing on the activity being
            // left.
            fodderIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                      Intent.FLAG_ACTIVITY_NEW_TASK |
                                                      Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                                      Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                                                      Intent.FLAG_ACTIVITY_NO_USER_ACTION |
                                                      Intent.FLAG_ACTIVITY_NO_ANIMATION);
            fodderIntent.putExtra("key_target_activity_intent", intent);
            context.startActivity(fodderIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 24 and 25, finishing is delayed by 1000 ms and also attempted in onResume; on
        // other levels it happens at once. finish only marks the activity, so the code below still
        // runs.
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }, 1000);
        } else {
            finish();
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Without this extra, the activity was not started through preloadActivity and it just
        // finishes.
        Intent targetIntent = intent.getParcelableExtra("key_target_activity_intent");
        if (targetIntent == null) {
            return;
        }
        // The target opens in a new task, stays out of recents and skips the animation; a failed
        // start is logged, not thrown.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                         Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                                         Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            startActivity(targetIntent);
        } catch (Throwable t) {
            TraceLogger.w("PreloadFragmentActivity", t);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Whichever comes first, this check or the delayed runnable, finishes the activity;
        // isFinishing keeps the other from finishing it again.
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public boolean isPreloading() {
        return true;
    }

    @Override
    public void onPreload(Bundle savedInstanceState) {
    }

    @Override
    public boolean isPreloadLaunch() {
        return false;
    }

    @Override
    public boolean isPreloadBeginWhenOnStart() {
        return false;
    }
}
