/*
 * Coordinates the health workers of one process through a lazily created singleton. init stores
 * the handler and process type and builds an unmodifiable map of two workers keyed by type. It
 * must run before startTrace, stopTrace or dispatchEvent, which otherwise hit a null map. Starting
 * any worker registers one receiver for the package's TICK and FLUSH actions, and stopping the
 * last running worker unregisters it. Events reach running workers through dispatchEvent, and
 * reach subscribers through notifySubscribers, filtered by each subscriber's bit mask.
 */
package com.alipay.android.phone.mobilesdk.monitor.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.monitor.health.util.HealthProcessEventReceiver;
import com.alipay.android.phone.mobilesdk.monitor.health.worker.BackgroundCpuUsageWorker;
import com.alipay.android.phone.mobilesdk.monitor.health.worker.BackgroundProcessAliveWorker;
import com.alipay.android.phone.mobilesdk.monitor.health.worker.IHealthWorker;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppHealthMonitorManager {
    private static AppHealthMonitorManager instance;
    private Handler workerHandler;
    /**
     * Keys of the worker map; lookups compare Integer values with equals, so any boxed 1 or 2
     * matches.
     */
    public static final Integer backgroundCpuWorkerType = 1;
    public static final Integer processAliveWorkerType = 2;
    /**
     * Null until init; each init call replaces it with a new map holding new worker instances.
     */
    private Map<Integer, IHealthWorker> workers;
    private int processType = 1;
    /**
     * Volatile because trackEventByBroadcast reads it without holding the lock that guards
     * startTrace and stopTrace.
     */
    private volatile boolean receiverRegistered = false;
    private BroadcastReceiver eventReceiver;
    /**
     * Iterating a copy-on-write list walks a snapshot, so subscribers may add or remove themselves
     * during notifySubscribers without a ConcurrentModificationException.
     */
    private List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private AppHealthMonitorConfigure configure = new AppHealthMonitorConfigure();

    public static AppHealthMonitorManager getInstance() {
        if (instance == null) {
            synchronized (AppHealthMonitorManager.class) {
                if (instance == null) {
                    instance = new AppHealthMonitorManager();
                }
            }
        }
        return instance;
    }

    private AppHealthMonitorManager() {
    }

    /**
     * A repeat call only logs a warning, then overwrites the handler and process type and builds
     * fresh workers in a new map.
     */
    public final synchronized void init(Handler workerHandler, int processType) {
        if (this.workerHandler != null) {
            LoggerFactory.getTraceLogger().warn("AppHealthMonitorManager", "AppHealthMonitorManager has been init before!");
        }
        this.workerHandler = workerHandler;
        this.processType = processType;
        Map<Integer, IHealthWorker> workerMap = new HashMap<>(2);
        workerMap.put(backgroundCpuWorkerType, new BackgroundCpuUsageWorker(this));
        workerMap.put(processAliveWorkerType, new BackgroundProcessAliveWorker(this));
        this.workers = Collections.unmodifiableMap(workerMap);
    }

    public final Handler getWorkerHandler() {
        // Throws instead of returning null, so a caller learns that init was skipped.
        if (this.workerHandler == null) {
            throw new IllegalStateException("AppHealthMonitorManager must be init first!");
        }
        return this.workerHandler;
    }

    public final void addSubscriber(Subscriber subscriber) {
        // Uses equals, so a subscriber equal to one already in the list is not added a second
        // time.
        if (!this.subscribers.contains(subscriber)) {
            this.subscribers.add(subscriber);
        }
    }

    public final void removeSubscriber(Subscriber subscriber) {
        if (this.subscribers.contains(subscriber)) {
            this.subscribers.remove(subscriber);
        }
    }

    /**
     * Synchronized with stopTrace and init, so a worker's state check and the receiver bookkeeping
     * change together. A null or unknown type, or a worker that is already running, only produces
     * a log entry. Every Throwable, including the null map before init, is logged and not
     * rethrown.
     */
    public final synchronized void startTrace(Integer workerType) {
        try {
            LoggerFactory.getTraceLogger().debug("AppHealthMonitorManager", "start trace, workerType = " + workerType);
            if (workerType == null || !this.workers.containsKey(workerType)) {
                LoggerFactory.getTraceLogger().error("AppHealthMonitorManager", "start trace error because of absent required worker, workerType = " + workerType);
                return;
            }
            IHealthWorker worker = this.workers.get(workerType);
            if (!worker.isStopped()) {
                LoggerFactory.getTraceLogger().verbose("AppHealthMonitorManager", "this worker has been started, workerType = " + workerType);
                return;
            }
            // The worker starts before the receiver is registered; if start throws, registration
            // is skipped.
            worker.start();
            registerEventReceiver();
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("AppHealthMonitorManager", "start trace error", th);
        }
    }

    private void registerEventReceiver() {
        // Registers at most once, however many workers start; only unregisterEventReceiverIfIdle
        // clears the flag.
        if (!this.receiverRegistered) {
            Context appCtx = LoggerFactory.getLogContext().getApplicationContext();
            String pkg = appCtx.getPackageName();
            IntentFilter intentFilter = new IntentFilter();
            // Actions are prefixed with the package name, and trackEventByBroadcast builds the
            // same strings, so sender and receiver must keep the same suffixes.
            intentFilter.addAction(pkg + ".health.ACTION_TICK");
            intentFilter.addAction(pkg + ".health.ACTION_FLUSH");
            this.eventReceiver = new HealthProcessEventReceiver(this);
            // A null permission means senders need no permission to deliver these actions. Passing
            // the worker handler makes onReceive run on that handler's thread.
            appCtx.registerReceiver(this.eventReceiver, intentFilter, null, this.workerHandler);
            this.receiverRegistered = true;
            LoggerFactory.getTraceLogger().info("AppHealthMonitorManager", "register process event receiver.");
        }
    }

    // Unregisters the receiver only once every worker has stopped.
    private void unregisterEventReceiverIfIdle() {
        if (this.receiverRegistered) {
            // Starts true and turns false at the first running worker found, which ends the scan
            // early.
            boolean isEmpty = true;
            Iterator<IHealthWorker> it = this.workers.values().iterator();
            while (true) {
                if (it.hasNext()) {
                    if (!it.next().isStopped()) {
                        isEmpty = false;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (isEmpty) {
                Context appCtx = LoggerFactory.getLogContext().getApplicationContext();
                if (this.eventReceiver != null) {
                    appCtx.unregisterReceiver(this.eventReceiver);
                }
                this.eventReceiver = null;
                this.receiverRegistered = false;
                LoggerFactory.getTraceLogger().info("AppHealthMonitorManager", "unregister process event receiver.");
            }
        }
    }

    /**
     * Mirrors startTrace: a null or unknown type, or a worker that is already stopped, only
     * produces a log entry, and every error is logged and swallowed. The receiver stays registered
     * while the other worker still runs.
     */
    public final synchronized void stopTrace(Integer workerType) {
        try {
            LoggerFactory.getTraceLogger().debug("AppHealthMonitorManager", "stop trace");
            if (workerType == null || !this.workers.containsKey(workerType)) {
                LoggerFactory.getTraceLogger().error("AppHealthMonitorManager", "stop trace error because of absent required worker, workerType = " + workerType);
                return;
            }
            IHealthWorker worker = this.workers.get(workerType);
            if (worker.isStopped()) {
                LoggerFactory.getTraceLogger().verbose("AppHealthMonitorManager", "this worker has been stopped, workerType = " + workerType);
                return;
            }
            worker.stop();
            unregisterEventReceiverIfIdle();
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("AppHealthMonitorManager", "stop trace error", th);
        }
    }

    public final int getProcessType() {
        return processType;
    }

    public final void dispatchEvent(int event) {
        // Not synchronized. The single try wraps the whole loop, so if one worker throws, the
        // workers after it miss this event.
        try {
            LoggerFactory.getTraceLogger().debug("AppHealthMonitorManager", "trace event, eventType: " + event);
            for (IHealthWorker worker : this.workers.values()) {
                if (!worker.isStopped()) {
                    worker.onTraceEvent(event);
                }
            }
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("AppHealthMonitorManager", "trace event error", th);
        }
    }

    public final void trackEventByBroadcast(int event, String source) {
        // Sends nothing while this instance's receiver is not registered, that is, while no worker
        // is running.
        if (this.receiverRegistered) {
            if (TextUtils.isEmpty(source)) {
                source = "Unknown";
            }
            try {
                LoggerFactory.getTraceLogger().info("AppHealthMonitorManager", "track event by broadcast, event: " + event + ", source: " + source);
                Context context = LoggerFactory.getLogContext().getApplicationContext();
                // Only events 2 and 3 map to broadcasts, TICK and FLUSH; any other value is logged
                // and then dropped.
                if (event == 2) {
                    sendTrackBroadcast(context, context.getPackageName() + ".health.ACTION_TICK", source);
                } else if (event == 3) {
                    sendTrackBroadcast(context, context.getPackageName() + ".health.ACTION_FLUSH", source);
                }
            } catch (Throwable th) {
                LoggerFactory.getTraceLogger().error("AppHealthMonitorManager", "track event by broadcast error", th);
            }
        }
    }

    private static void sendTrackBroadcast(Context ctx, String action, String source) {
        Intent intent = new Intent(action);
        intent.putExtra("source", source);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    public final void notifySubscribers(int event, Object data) {
        for (Subscriber subscriber : this.subscribers) {
            // Each subscriber has its own try, so one that throws does not stop delivery to the
            // rest.
            try {
                // For example, mask 3 and event 1 give 3 & 1 = 1, so the event is delivered. Mask
                // 2 gives 2 & 1 = 0, so event 1 is not delivered.
                if ((subscriber.getEventMask() & event) == event) {
                    subscriber.onEvent(event, data);
                }
            } catch (Throwable th) {
                LoggerFactory.getTraceLogger().error("AppHealthMonitorManager", "notify subscriber error", th);
            }
        }
    }

    public final AppHealthMonitorConfigure getConfigure() {
        // Returns the shared instance itself, so a change to a field is seen by every reader of
        // the configuration.
        return this.configure;
    }

    public interface Subscriber {
        int getEventMask();

        void onEvent(int type, Object data);
    }
}
