/*
 * Lazily created singleton that starts four watchers together and, once each has reported
 * stopping, merges their getInfo maps into one performance event with sub type "post_launch". The
 * constructor registers this instance as every watcher's stop listener, and a shared countdown in
 * onStopped decides when the last one has stopped.
 */
package com.alipay.android.phone.mobilesdk.apm.postlaunch;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PostLaunchMonitor implements IAutoStopWatcher.OnStopListener {

    private static volatile PostLaunchMonitor instance;

    /**
     * 已启动
     */
    private volatile boolean started = false;

    private final BaseWatcher threadWatcher = new ThreadWatcher();

    private final BaseWatcher sensitiveWatcher = new MainThreadSensitiveWatcher();

    private final BaseWatcher trafficWatcher = new MainThreadTrafficWatcher();

    private final BaseWatcher renderWatcher = new HomePageRenderWatcher();

    /**
     * One count per watcher; BaseWatcher.stop notifies the listener only when the watcher was
     * running, so each running watcher decrements once as it stops.
     */
    private final AtomicInteger pendingWatchers = new AtomicInteger(4);

    private PostLaunchMonitor() {
        threadWatcher.setStopListener(this);
        sensitiveWatcher.setStopListener(this);
        trafficWatcher.setStopListener(this);
        renderWatcher.setStopListener(this);
    }

    public static synchronized PostLaunchMonitor getInstance() {
        if (instance == null) {
            instance = new PostLaunchMonitor();
        }
        return instance;
    }

    public static void startWatch() {
        PostLaunchMonitor.getInstance().start();
    }

    /**
     * The render watcher's start time was taken when this singleton was constructed, not here.
     */
    public void start() {
        if (!started) {
            LoggerFactory.getTraceLogger().debug("PostLaunchMonitor", "post launch monitor start watching..");

            threadWatcher.start();
            sensitiveWatcher.start();
            trafficWatcher.start();
            renderWatcher.start();
            started = true;
        }
    }

    @Override
    public void onStopped() {
        int count = pendingWatchers.decrementAndGet();
        LoggerFactory.getTraceLogger().debug("PostLaunchMonitor", "listener onStopped:" + count);
        // decrementAndGet is atomic, so exactly one onStopped call sees 0 and builds the report.
        if (count == 0) {
            LoggerFactory.getTraceLogger().info("PostLaunchMonitor", "all watcher are stopped");

            try {
                // info
                Map<String, String> threadInfo = threadWatcher.getInfo();

                Map<String, String> trafficInfo = trafficWatcher.getInfo();

                Map<String, String> sensitiveInfo = sensitiveWatcher.getInfo();

                Map<String, String> renderInfo = renderWatcher.getInfo();

                LoggerFactory.getTraceLogger().debug("PostLaunchMonitor", "threadInfo:" + threadInfo + ", trafficInfo:" + trafficInfo
                        + "sensitiveInfo:" + sensitiveInfo + " renderInfo:" + renderInfo);


                // putAll order decides which value wins if two watchers use the same key; the keys
                // shown are all distinct.
                Map<String, String> info = new HashMap<String, String>();
                info.putAll(threadInfo);
                info.putAll(trafficInfo);
                info.putAll(sensitiveInfo);
                info.putAll(renderInfo);

                Performance.Builder builder = new Performance.Builder();
                builder.setSubType("post_launch");
                builder.setLoggerLevel(2);

                for (String key : info.keySet()) {
                    builder.addExtParam(key, info.get(key));
                }

                Performance performance = builder.build();

                LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE,
                        performance);
            } catch (Throwable t) {
                // Any failure while collecting info or logging is caught here, so it never reaches
                // the watcher's stop path.
                LoggerFactory.getTraceLogger().error("PostLaunchMonitor", "post launch monitor logger failed.", t);
            }
        }
    }
}
