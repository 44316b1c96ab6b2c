/*
 * Inflates a fixed list of startup layouts once and keeps each resulting view in a static map
 * keyed by layout resource id, so a later main-thread caller can take a ready view instead of
 * inflating it. init must run first to fill the map. obtainInflatedView removes each view as it
 * hands it out, so an id yields a cached view at most once per init. clearCache logs and drops
 * whatever was never claimed. A second list of layouts is inflated into a throwaway parent, and
 * those views are not stored.
 */
package com.alipay.mobile.quinox.preload;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alipay.mobile.quinox.perfhelper.StartupResConstant;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * Cache views that are pre-inflated on startup.
 * <p>
 * Note:
 * <ul>
 *     <li>A cached view is handed out once, and only on the main thread; a miss returns null.</li>
 *     <li>Layouts that can't be cached are only inflated once to warm them up.</li>
 * </ul>
 *
 * @see StartupResConstant#STARTUP_LAYOUTS_CANT_CACHE
 */
public class PreInflateViewCache {
    static final String TAG = "PreInflateViewCache";

    /**
     * Unsynchronized static map; keys come from getIdentifier and are never 0, because init skips
     * unresolved names.
     */
    private static final SparseArray<View> viewCache = new SparseArray<>();   // key-view    pairs

    /**
     * Each name is resolved with getIdentifier using null type and package, so the names must be
     * full "package:type/entry" strings; an unknown name gives 0 and is skipped. Failures are
     * logged per layout, so one bad layout does not stop the rest.
     */
    public static void init(ContextThemeWrapper contextWrapper, Activity activity, Resources resources) {
        String[] StartupLayouts = StartupResConstant.STARTUP_LAYOUTS;

        LayoutInflater inflater = LayoutInflater.from(contextWrapper);
        try {
            for (String layout : StartupLayouts) {
                int layoutId = resources.getIdentifier(layout, null, null);
                if (layoutId != 0) {
                    try {
                        // With a null root the view has no parent and its root layout params are
                        // not applied; whoever takes it must attach it.
                        View view = inflater.inflate(layoutId, null);
                        // A duplicate name in the list replaces the earlier view, leaving one
                        // cached view for that id.
                        viewCache.put(layoutId, view);
                    } catch (Throwable t) {
                        TraceLogger.w(TAG, "preInflateView failed, id:" + layout, t);
                        try {
                            // Retries with an inflater built from the activity, whose context and
                            // theme differ from the wrapper's; if this also fails, nothing is
                            // cached for the id.
                            View view2 = LayoutInflater.from(activity).inflate(layoutId, null);
                            viewCache.put(layoutId, view2);
                        } catch (Throwable t2) {
                            TraceLogger.w(TAG, "retry preInflateView use activity failed, id:" + layout, t2);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, "preInflateView failed.", t);
        }

        try {
            String[] StartupLayouts_can_cache = StartupResConstant.STARTUP_LAYOUTS_CANT_CACHE;
            for (String layout : StartupLayouts_can_cache) {
                int layoutId = resources.getIdentifier(layout, null, null);
                if (layoutId != 0) {
                    try {
                        // attachToRoot true resolves layout params against a real parent; parent
                        // and child are then dropped, and viewCache is not touched.
                        LinearLayout layoutParent = new LinearLayout(inflater.getContext());
                        inflater.inflate(layoutId, layoutParent, true);
                    } catch (Throwable t) {
                        TraceLogger.w(TAG, "preload layout failed, id:" + layout, t);
                    }
                }
            }
        } catch (Throwable t) {
            TraceLogger.w(TAG, "preload layout failed.", t);
        }
    }

    /**
     * A name lookup that throws is swallowed, so the clear below still runs for every entry.
     */
    public static void clearCache() {
        for (int i = 0; i < viewCache.size(); i++) {
            int key = viewCache.keyAt(i);
            try {
                Log.w(TAG, "surplus cache:" + ContextHolder.getContext().getResources().getResourceName(key));
            } catch (Throwable ignored) {
            }

        }
        viewCache.clear();
    }

    /**
     * A hit removes the entry: if init cached id X, the first main-thread call returns that view
     * and a second returns null. Off the main thread it returns null without reading or changing
     * the map.
     */
    public static View obtainInflatedView(int layoutRes) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            View cacheView = viewCache.get(layoutRes);
            if (cacheView != null) {
                viewCache.remove(layoutRes);
                Log.w(TAG, "hit cache:" + ContextHolder.getContext().getResources().getResourceName(layoutRes));
                return cacheView;
            } else {
                try {
                    Log.w(TAG, "miss cache:" + ContextHolder.getContext().getResources().getResourceName(layoutRes));
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }
}
