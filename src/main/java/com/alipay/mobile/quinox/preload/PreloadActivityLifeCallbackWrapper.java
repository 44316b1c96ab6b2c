/*
 * Wraps an Application.ActivityLifecycleCallbacks so that events for an activity still preloading
 * in the background are dropped instead of forwarded. A static registry ties each wrapper to the
 * callbacks it wraps. newWrapper creates and records a wrapper, and findAndRemoveWrapper returns
 * that same instance, so the object given at registration can be given again at unregistration.
 * When a preloaded activity is activated, onActivityStarted replays onActivityCreated before
 * onActivityStarted, so the wrapped callbacks see a creation first.
 */
package com.alipay.mobile.quinox.preload;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.quinox.log.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wrapper for preloadable activity callbacks.
 * <p>
 * Must obtain a new wrapper for specified callbacks when register it, or find the existed callbacks when unregister it.
 */
public class PreloadActivityLifeCallbackWrapper implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "PreloadActivityLifeCallbackWrapper";

    /**
     * Guarded by synchronizing on the list itself; it grows by one per newWrapper and shrinks only
     * through findAndRemoveWrapper.
     */
    private static final List<PreloadActivityLifeCallbackWrapper> wrappers = new ArrayList<>();
    private final Application.ActivityLifecycleCallbacks callbacks;

    /**
     * Create a new wrapper for the specified callbacks.
     * <p>
     * <em>MUST</em> obtain a new wrapper for specified callbacks when register them.
     */
    public static PreloadActivityLifeCallbackWrapper newWrapper(Application.ActivityLifecycleCallbacks callbacks) {
        // Wrapping the same callbacks twice records two wrappers, and each needs its own
        // findAndRemoveWrapper call.
        PreloadActivityLifeCallbackWrapper wrapper = new PreloadActivityLifeCallbackWrapper(callbacks);
        synchronized (wrappers) {
            wrappers.add(wrapper);
        }
        return wrapper;
    }

    /**
     * Find the matched wrapper of specified callbacks and remove it.
     * <p>
     * <em>MUST</em> find the matched wrapper of specified callbacks when unregister them.
     */
    public static PreloadActivityLifeCallbackWrapper findAndRemoveWrapper(Application.ActivityLifecycleCallbacks callbacks) {
        // Matches by equals on the wrapped callbacks and removes the oldest matching entry;
        // returns null if the callbacks were never wrapped or were already removed.
        synchronized (wrappers) {
            for (Iterator<PreloadActivityLifeCallbackWrapper> it = wrappers.iterator(); it.hasNext(); ) {
                PreloadActivityLifeCallbackWrapper wrapper = it.next();
                if (wrapper.callbacks.equals(callbacks)) {
                    it.remove();
                    return wrapper;
                }
            }
        }
        return null;
    }

    private PreloadActivityLifeCallbackWrapper(Application.ActivityLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Dropped events are only logged; nothing is queued, and creation is the only event that
        // is later replayed.
        if (shouldIgnoreCallback(activity)) {
            Log.w(TAG, "ignore preloading onActivityCreated. " + callbacks);
        } else {
            callbacks.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (shouldIgnoreCallback(activity)) {
            Log.w(TAG, "ignore preloading onActivityStarted. " + callbacks);
        } else {
            if (activity instanceof PreloadableActivity) {
                PreloadableActivity preloadableActivity = (PreloadableActivity) activity;
                // PreloadFragmentActivity sets this flag just before super.onStart and clears it
                // right after, so it is true only while that one activating onStart dispatches
                // callbacks.
                if (preloadableActivity.isPreloadBeginWhenOnStart()) {
                    // 这次onStart是补发,为了PreloadableActivity初始化,下面补发onActivityCreated回调
                    Log.i(TAG, "make up onActivityCreated for PreloadableActivity. " + callbacks);
                    // A null bundle is passed because the deferred creation has no saved state.
                    callbacks.onActivityCreated(activity, null);
                }
            }
            callbacks.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (shouldIgnoreCallback(activity)) {
            Log.w(TAG, "ignore preloading onActivityResumed. " + callbacks);
        } else {
            callbacks.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (shouldIgnoreCallback(activity)) {
            Log.w(TAG, "ignore preloading onActivityPaused. " + callbacks);
        } else {
            callbacks.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (shouldIgnoreCallback(activity)) {
            Log.w(TAG, "ignore preloading onActivityStopped. " + callbacks);
        } else {
            callbacks.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (shouldIgnoreCallback(activity)) {
            Log.w(TAG, "ignore preloading onActivitySaveInstanceState. " + callbacks);
        } else {
            callbacks.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (shouldIgnoreCallback(activity)) {
            Log.w(TAG, "ignore preloading onActivityDestroyed. " + callbacks);
        } else {
            callbacks.onActivityDestroyed(activity);
        }
    }

    /**
     * Activities that are not PreloadableActivity are never ignored. PreloadFodderActivity always
     * reports preloading, so none of its events reach the wrapped callbacks.
     */
    private static boolean shouldIgnoreCallback(Activity activity) {
        return activity instanceof PreloadableActivity
                && ((PreloadableActivity) activity).isPreloading();
    }
}
