/*
 * Tracks the app's activities and whether the app is in the foreground by registering one
 * LifecycleTracker with the Application's activity lifecycle callbacks. init, or the first
 * getApplication call, stores the Application and registers the tracker. The tracker then keeps an
 * ordered list of live activities and counts the started ones. When the started count rises from
 * zero, registered ActivityStateListeners get onForeground, and when it falls back to zero they
 * get onBackground. Stops and starts caused by configuration changes are balanced so that they
 * trigger neither. All state is static, so one tracker serves the whole process.
 */
package com.torderix.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Activity监听管理
 */
public final class ActivityTracker {

    /**
     * Set once by registerCallbacks; a non-null value means the tracker has already been
     * registered, so later init calls do nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application application;

    /**
     * The single tracker instance shared by init, getApplication and getLifecycleTracker;
     * listeners must be added to this one to receive events.
     */
    static final LifecycleTracker lifecycleTracker = new LifecycleTracker();

    /**
     * Activity切换监听
     */
    public static final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Live activities in the order of their latest create, start or resume, so getLast is the
         * most recently shown one; each activity appears at most once and is removed when
         * destroyed.
         */
        final LinkedList<Activity> activityStack = new LinkedList<>();
        /**
         * Listeners keyed by an owner object; adding again with the same key replaces the earlier
         * listener, and HashMap iteration decides the order in which they are notified.
         */
        final HashMap<Object, ActivityStateListener> listeners = new HashMap<>();
        /**
         * Activities started and not yet stopped outside a configuration change; foreground and
         * background are decided by whether this count is above zero.
         */
        private int startedCount = 0;
        /**
         * Goes negative when an activity stops for a configuration change, and is paid back by the
         * next start, which then leaves startedCount alone.
         */
        private int changingConfigCount = 0;

        private void notifyListeners(boolean isForeground) {
            if (!listeners.isEmpty()) {
                for (ActivityStateListener listener : listeners.values()) {
                    if (listener != null) {
                        if (isForeground) {
                            listener.onForeground();
                        } else {
                            listener.onBackground();
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        /**
         * Moves the activity to the end of activityStack, adding it if absent; the permission
         * request activity is never tracked.
         */
        private void addActivity(Activity activity) {
            if (activity.getClass() == PermissionUtils.PermissionActivity.class) {
                return;
            }

            // If the activity is already last, nothing changes; if it is elsewhere in the list, it
            // is removed first so the list keeps no duplicates.
            if (activityStack.contains(activity)) {
                if (activityStack.getLast().equals(activity)) {
                    return;
                }
                activityStack.remove(activity);
            }
            activityStack.addLast(activity);
        }

        public final void addListener(Object object, ActivityStateListener listener) {
            listeners.put(object, listener);
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
        }

        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            addActivity(activity);
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity,
                                                      Bundle savedInstanceState) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            addActivity(activity);
            // 前台切换
            if (startedCount <= 0) {
                notifyListeners(true);
            }

            // Example of a rotation with one visible activity: the stop with
            // isChangingConfigurations sets changingConfigCount to -1 and leaves startedCount at
            // 1. The new instance's start sees startedCount 1, so no foreground event fires, and
            // it pays changingConfigCount back to 0 instead of raising startedCount.
            if (changingConfigCount < 0) {
                ++changingConfigCount;
            } else {
                ++startedCount;
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            if (activity.isChangingConfigurations()) {
                --changingConfigCount;
            } else {
                // Example of switching from A to B: B starts before A stops, so the count goes 1,
                // 2, then back to 1 and no background event fires; only the last stop, which
                // brings the count to 0, fires one.
                --startedCount;
                // 后台切换
                if (startedCount <= 0) {
                    notifyListeners(false);
                }
            }
        }
    }

    /**
     * Activity状态监听
     */
    public interface ActivityStateListener {
        /**
         * 前台
         */
        void onForeground();

        /**
         * 后台
         */
        void onBackground();
    }

    /**
     * 监听Activity生命周期
     */
    public static void init(@NonNull Context context) {
        // The context is reduced to its application context, which must be an Application instance
        // or the cast throws.
        registerCallbacks((Application) context.getApplicationContext());
    }

    /**
     * Only the first call registers, so repeated init calls never add a second callback.
     */
    private static void registerCallbacks(@NonNull Application application) {
        if (ActivityTracker.application == null) {
            ActivityTracker.application = application;
            application.registerActivityLifecycleCallbacks(ActivityTracker.lifecycleTracker);
        }
    }

    /**
     * Returns the stored Application, or else asks the framework's ActivityThread by reflection
     * for the current Application and registers the tracker with it. Any reflection failure or a
     * null result ends in a NullPointerException that tells the caller to init first.
     */
    public static Application getApplication() {
        if (ActivityTracker.application == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Object at = activityThread.getMethod("currentActivityThread").invoke(null);
                Object app = activityThread.getMethod("getApplication").invoke(at, new Object[0]);
                if (app == null) {
                    throw new NullPointerException("u should init first");
                } else {
                    registerCallbacks((Application) app);
                    return ActivityTracker.application;
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            throw new NullPointerException("u should init first");
        } else {
            return ActivityTracker.application;
        }
    }

    public static LifecycleTracker getLifecycleTracker() {
        return ActivityTracker.lifecycleTracker;
    }
}
