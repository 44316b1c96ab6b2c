/*
 * Puts a full-screen window built from a layout resource on screen early in startup, and does its
 * window work on a dedicated HandlerThread. init builds a FutureTask that inflates the layout,
 * starts a "startup-window" thread that runs that task before its looper, and calls prepare, which
 * adds the view invisibly to a WindowManager. show then makes it opaque, and hideIfNot removes it
 * and quits the thread. Every window step is posted to that one looper, so the steps run in call
 * order, and each state change is passed to registered callbacks on the main thread.
 */
package com.alipay.mobile.quinox.startup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alipay.mobile.quinox.utils.Callback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncStartupWindow {
    public static final String TAG = "AsyncStartupWindow";
    /**
     * The numeric order ERROR, NONE, INITED, SHOWING, SHOWED, HIDEN matters, because hideIfNot
     * tests state >= STATE_SHOWING.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_NONE = 0;
    public static final int STATE_INITED = 1;
    public static final int STATE_SHOWING = 2;
    public static final int STATE_SHOWED = 3;
    public static final int STATE_HIDEN = 4;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler workHandler;
    /**
     * Non-null from init until quitWorkThread clears it, and init does nothing while it is set.
     */
    private static HandlerThread workThread;
    /**
     * Runs on the work thread before its looper starts, so runnables posted to workHandler find it
     * done and get() returns without waiting.
     */
    private static FutureTask<View> viewTask;

    /**
     * Guarded by the callbacks lock, since it is read and written from both the main and work
     * threads.
     */
    private static int state = STATE_NONE;
    private static final Set<Callback<Integer>> callbacks = new HashSet<Callback<Integer>>();
    private static final AtomicBoolean hideRequested = new AtomicBoolean(false);
    private static WindowManager windowManager = null;

    @MainThread
    public static void init(final Context context, final int layoutId) {
        if (null == workThread) {
            viewTask = new FutureTask<View>(new Callable<View>() {
                @Override
                public final View call() {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View actionBarView = inflater.inflate(layoutId, null);
                    int statusBarHeight = getStatusBarHeight(context);
                    View rootView;
                    // When the platform reports a status bar height, the layout is wrapped in a
                    // FrameLayout and a solid strip of that height is added after it, so the strip
                    // is drawn over the top of the layout. With height 0 the inflated layout is
                    // used as it is.
                    if (statusBarHeight > 0) {
                        FrameLayout wrapperView = new FrameLayout(context.getApplicationContext());
                        FrameLayout.LayoutParams lpActionBarView = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        wrapperView.addView(actionBarView, lpActionBarView);

                        View statusBarView = new View(context.getApplicationContext());
                        FrameLayout.LayoutParams lpStatusBarView =
                                new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        statusBarHeight);
                        wrapperView.addView(statusBarView, lpStatusBarView);

                        rootView = wrapperView;
                        statusBarView.setBackgroundColor(
                                Color.rgb(0xBF, 0xBF, 0xBF)
                        );
                    } else {
                        rootView = actionBarView;
                    }
                    return rootView;
                }
            });
            workThread = new HandlerThread("startup-window") {
                @Override
                public final void run() {
                    // Inflation finishes before super.run prepares the looper. Because prepare
                    // calls getLooper, which waits for the looper, init on the main thread returns
                    // only after the view exists.
                    viewTask.run();
                    super.run();
                }
            };
            workThread.start();
            // Reset for each new thread, so hideIfNot can post its single hide again.
            hideRequested.set(false);
            prepare(context);
            setState(STATE_INITED);
        }
    }

    @MainThread
    public static void prepare(final Context context) {
        // Reuses an existing handler; otherwise workThread must already be set by init, since its
        // looper is taken here.
        if (null == workHandler) {
            workHandler = new Handler(workThread.getLooper());
        }
        workHandler.post(new Runnable() {
            @Override
            public final void run() {
                // An Activity context uses its own window manager; any other context uses the
                // system window service.
                windowManager = (context instanceof Activity) ?
                        ((Activity) context).getWindowManager() :
                        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                View rootView = null;
                try {
                    rootView = viewTask.get();
                } catch (Throwable e) {
                    Log.w(TAG, e);
                    // ignore
                }
                if (null != rootView && null != windowManager) {
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    WindowManager.LayoutParams wlp =
                            new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
                    // The window starts at alpha 0 and is neither focusable nor touchable, so it
                    // stays invisible and input reaches the windows beneath until show raises
                    // alpha. It is sized to the display's pixel width and height from the top-left
                    // corner.
                    wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                    wlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
                    wlp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                    wlp.gravity = Gravity.LEFT | Gravity.TOP;
                    wlp.width = dm.widthPixels;
                    wlp.height = dm.heightPixels;
                    wlp.format = PixelFormat.TRANSPARENT;
                    wlp.windowAnimations = 0;
                    wlp.alpha = 0.0f;
                    // Application contexts get TYPE_TOAST; other contexts keep the
                    // TYPE_APPLICATION given to the constructor.
                    if (context instanceof Application) {
                        wlp.type = WindowManager.LayoutParams.TYPE_TOAST;
                    } else if (context instanceof Activity) {
                        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    }
                    windowManager.addView(rootView, wlp);
                    setState(STATE_SHOWING);
                } else {
                    // ERROR when inflation threw or no window manager was found. show then skips
                    // the view, and hideIfNot's state test fails, so nothing is removed.
                    setState(STATE_ERROR);
                }
            }
        });
    }

    @MainThread
    public static void show() {
        // Calls made before init, or after quitWorkThread has cleared the handler, are dropped.
        if (null != workHandler) {
            workHandler.post(new Runnable() {
                @Override
                public final void run() {
                    View rootView = null;
                    try {
                        rootView = viewTask.get();
                    } catch (Throwable e) {
                        Log.w(TAG, e);
                        // ignore
                    }
                    // Skipped once a hide has run, so a show posted after hideIfNot cannot reveal
                    // the removed window. It reuses the layout params that addView stored on the
                    // view.
                    if (null != rootView && null != windowManager && getState() != STATE_HIDEN) {
                        WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) rootView.getLayoutParams();
                        wlp.alpha = 1.0f;
                        windowManager.updateViewLayout(rootView, wlp);
                        setState(STATE_SHOWED);
                    }
                }
            });
        }
    }

    @MainThread
    public static void hideIfNot() {
        if (null != workHandler) {
            // Only the first call per work thread posts a hide. The flag is reset when init builds
            // a new thread, so later calls before that do nothing.
            if (hideRequested.compareAndSet(false, true)) {
                workHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Acts only when prepare added the view; otherwise the view is not removed
                        // and quitWorkThread is not posted.
                        if (getState() >= STATE_SHOWING) {
                            // HIDEN is set before removal, so any show runnable that runs later
                            // skips.
                            setState(STATE_HIDEN);
                            View rootView = null;
                            try {
                                rootView = viewTask.get();
                            } catch (Throwable e) {
                                Log.w(TAG, e);
                                // ignore
                            }
                            if (null != rootView && null != windowManager) {
                                try {
                                    // Holds the work thread for 150 ms before removal; an
                                    // interrupt only ends the wait early.
                                    Thread.sleep( 150L );
                                } catch (InterruptedException ignore) {
                                }
                                windowManager.removeViewImmediate(rootView);
                            }
                            // quitWorkThread runs on the main thread, where the methods that read
                            // these fields run.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    quitWorkThread();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @MainThread
    private static void quitWorkThread() {
        if (null != workThread) {
            // quitSafely, available from API 18, still handles messages that are already due; quit
            // drops every pending message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                workThread.quitSafely();
            } else {
                workThread.quit();
            }
        }
        // Clearing both fields lets a later init build a fresh thread and turns show and hideIfNot
        // into no-ops until then.
        workHandler = null;
        workThread = null;
    }

    /**
     * Held in a set, so registering the same object twice still delivers each state to it once.
     */
    public static void registerCallback(Callback<Integer> callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public static void unregisterCallback(Callback<Integer> callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Each change is posted to the main thread and delivered to a copy of the set, so a callback
     * may register or unregister during delivery. Posts keep their order, so callbacks see states
     * in the order they were set.
     */
    private static void dispatchState(final int newState) {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (callbacks) {
                    ArrayList<Callback<Integer>> nowCbs = new ArrayList<Callback<Integer>>(
                            callbacks);
                    for (Callback<Integer> cb : nowCbs) {
                        cb.onCallback(newState);
                    }
                }
            }
        });
    }

    public static int getState() {
        int result;
        synchronized (callbacks) {
            result = state;
        }
        return result;
    }

    /**
     * Repeated values are ignored, so callbacks see only real changes; the callbacks lock also
     * guards state.
     */
    private static void setState(int newState) {
        synchronized (callbacks) {
            if (state != newState) {
                state = newState;
                Log.i(TAG, "window state:" + newState);
                dispatchState(state);
            }
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when that resource
     * is absent, which makes init use the layout without a wrapper.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
