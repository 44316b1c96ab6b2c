/*
 * Public entry for analytics reporting. startStatService checks its inputs, records the two ids in
 * AnalyticsConfig and creates a background handler thread, and trackCustomKVEvent posts each event
 * to that thread. The handler is built lazily under the class lock, and InitTask is posted first
 * so device details are gathered before any event task queued behind it runs. AnalyticsSwitch
 * gates both public calls and is turned off when setup fails.
 */
package com.webank.facelight.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.normal.log.WeLogger;

import java.util.Properties;

/**
 * 统计上报API调用入口
 */
public class StatService {

    static final String TAG = StatService.class.getSimpleName();

    /**
     * Set by initService from a non-null context; resolveContext falls back to it when a caller
     * passes null.
     */
    private static Context appContext = null;
    private static SdkConfig config = SdkConfig.getInstance();
    private static volatile Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handler of the WBAService thread, volatile so the unlocked null check in getEventHandler
     * sees a fully built handler; null means not yet started or cleared by startStatService.
     */
    private static volatile Handler eventHandler;

    private static synchronized void initService(Context context) {
        WeLogger.d(TAG, "Init WBAService!");

        // A handler already in place means the service is running, so no second thread is started.
        if (null != eventHandler) {
            WeLogger.e(TAG, "already has eventHandler,return!");
            return;
        }
        config.init();
        if (null != context) {
            if (null != context.getApplicationContext()) {
                appContext = context.getApplicationContext();
            } else {
                appContext = context;
            }
        }
        Context ctx = resolveContext(context);

        // 初始化上报信息
        HandlerThread eventThread = new HandlerThread("WBAService");
        eventThread.start();
        eventHandler = new Handler(eventThread.getLooper());
        eventHandler.post(new InitTask(ctx));
    }

    public static void trackCustomKVEvent(Context context, String event_id, String tag, Properties properties) {
        if (AnalyticsSwitch.isEnabled()) {
            Context ctx = StatService.resolveContext(context);
            // A null context here means the caller passed null and no init has stored an
            // application context yet.
            if (ctx == null) {
                // 初始化未完成
                WeLogger.e(TAG, "The Context of StatService.trackCustomKVEvent() can not be null!");
                return;
            }

            // Over-limit sizes (60 * 1024 = 61440) are only logged; the event is still queued
            // below.
            if (DeviceInfo2.exceedsSizeLimit(event_id, tag, properties)) {
                WeLogger.e(TAG, "The length of event_id/properties for StatService.trackCustomKVEvent() exceeds the limit:" + 60 * 1024);
            }

            // May trigger lazy init with ctx; a null result means init failed and the event is
            // dropped.
            if (null != StatService.getEventHandler(ctx)) {
                eventHandler.post(new TrackEventTask(event_id, tag, properties));
            }
        }
    }

    public static Context resolveContext(Context ctx) {
        if (null != ctx) {
            if (null != ctx.getApplicationContext()) {
                return ctx.getApplicationContext();
            } else {
                return ctx;
            }
        } else {
            return appContext;
        }
    }

    // Lazy initialization
    private static Handler getEventHandler(Context ctx) {
        // The outer check skips the lock once the handler exists; the inner one stops two threads
        // from both initialising.
        if (null == eventHandler) {
            synchronized (StatService.class) {
                if (null == eventHandler) {
                    try {
                        initService(ctx);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        WeLogger.e(TAG, e.getMessage());
                        // Any init failure turns analytics off, so later public calls return early
                        // instead of retrying.
                        AnalyticsSwitch.setEnabled(false);
                    }
                }
            }
        }
        return eventHandler;
    }

    public static boolean startStatService(Context context, String orderNo, String userId) {
        boolean success = false;
        try {
            if (!AnalyticsSwitch.isEnabled()) {
                WeLogger.w(TAG, "WBAService is disable.");
            } else {
                if (null == context) {
                    throw new AnalyticsException("context must not be null");
                }

                if (TextUtils.isEmpty(orderNo)) {
                    throw new AnalyticsException("valid appId is required, but was provided either 'null' or empty String");
                }

                if (TextUtils.isEmpty(userId)) {
                    throw new AnalyticsException("valid subAppId is required, but was provided either 'null' or empty String");
                }
                AnalyticsConfig.setAppId(orderNo);
                AnalyticsConfig.setSessionId(userId);

                // Dropping the handler makes getEventHandler run initService again, starting a new
                // thread and InitTask for this session.
                if (null != eventHandler) {
                    eventHandler = null;
                }
                if (null != getEventHandler(context)) {
                    success = true;
                } else {
                    WeLogger.e(TAG, "Context or sdkVersion in StatService.startStatService() is null, please check it!");
                    AnalyticsSwitch.setEnabled(false);
                }
            }
        } catch (Throwable e) {
            // Validation errors and any other failure are logged and reported as false rather than
            // thrown.
            WeLogger.e(TAG, e.getMessage());
        }
        return success;
    }

}
