/*
 * Measures how long main-thread messages take, for keyed smoothness requests, by acting as the
 * Looper's message-logging printer. Requests are registered with addSmoothnessMonitor, then
 * started and stopped by key on the main thread. The first start installs this printer through
 * MainLooperLogger and the last stop removes it. Each dispatched message's duration goes to every
 * listener. Listeners are also told to clear their running time count after a Choreographer frame
 * message, or when no message is due next. Whether anything runs depends on canWork, which
 * setListener computes from a preference switch and Choreographer's vsync flag.
 */
package com.alipay.android.phone.mobilesdk.apm.smoothness;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Printer;
import android.view.Choreographer;

import com.alipay.android.phone.mobilesdk.apm.base.MainLooperLogger;
import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.smoothness.ISmoothnessMonitor;
import com.alipay.mobile.monitor.smoothness.SmoothnessRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(16)
public class SmoothnessMonitorImpl implements Printer, ISmoothnessMonitor {
    /**
     * Holds both external listeners and started requests. It is copy-on-write, so println can
     * iterate while start or stop change it.
     */
    private List<ISmoothnessMonitor.ISmoothnessListener> listeners;
    private Context context;
    /**
     * Stopped requests stay here marked done, so their score can still be read and they cannot be
     * started again.
     */
    private Map<Object, SmoothnessRequest> requests;
    /**
     * Time of the latest '>' line; 0 means no message start has been seen yet.
     */
    private long lastBeginTime = 0L;
    /**
     * vsyncChecked records that Choreographer's vsync flag has been read into useVsync, so the
     * reflective read happens once per instance.
     */
    private volatile boolean vsyncChecked;
    private volatile boolean useVsync;
    public volatile boolean canWork = false;
    /**
     * True while this printer is installed as message logging.
     */
    private boolean monitoring;
    /**
     * Reflection handles used by getPendingMessage, looked up on first use and then reused.
     */
    private Field messagesField = null;
    private Field nextField = null;
    private Method isAsynchronousMethod = null;

    public SmoothnessMonitorImpl(Context context) {
        this.context = context;
        this.requests = new HashMap<Object, SmoothnessRequest>();
        this.listeners = new CopyOnWriteArrayList<ISmoothnessMonitor.ISmoothnessListener>();
        APMUtil.getSharedPreferences(context.getApplicationContext());
    }

    @Override
    public void setListener(ISmoothnessMonitor.ISmoothnessListener listener) {
        this.listeners.add(listener);
        // canWork is recomputed each time a listener is added, and this needs a Looper on the
        // calling thread.
        checkCanWork(this.context);
    }

    @Override
    public synchronized void start() {
        // Empty methods
    }

    @Override
    public synchronized void start(Object key) {
        // isMainThread only compares the thread name with "main", so start and stop must run on a
        // thread with that name.
        if (!isMainThread()) {
            throw new RuntimeException("startCal called outside main thread");
        }
        if (canWork) {
            SmoothnessRequest smoothnessRequest = this.requests.get(key);
            // Unknown keys, requests already running and finished requests are ignored. When
            // canWork is false, start does nothing.
            if (smoothnessRequest != null && !smoothnessRequest.mStarting && !smoothnessRequest.mDone) {
                this.listeners.add(smoothnessRequest);
                if (this.monitoring) {
                    smoothnessRequest.mStarting = true;
                    smoothnessRequest.mRecordingStartTime = SystemClock.elapsedRealtime();
                    this.requests.put(key, smoothnessRequest);
                    LoggerFactory.getTraceLogger().info("SmoothnessMonitorImpl", "start a smoothness request, " + smoothnessRequest
                            .toString());
                } else {
                    // The first running request installs this printer; later requests join the
                    // printer that is already installed.
                    this.monitoring = true;
                    smoothnessRequest.mStarting = true;
                    smoothnessRequest.mRecordingStartTime = SystemClock.elapsedRealtime();
                    this.requests.put(key, smoothnessRequest);
                    MainLooperLogger.getInstance().addMessageLogging(this);
                    LoggerFactory.getTraceLogger().error("SmoothnessMonitorImpl", "start smoothness monitor success by a request, " + smoothnessRequest
                            .toString());
                }
            }
        }
    }

    @Override
    public void stop() {
        // Empty methods
    }

    @Override
    public synchronized void stop(Object key) {
        if (!isMainThread()) {
            throw new RuntimeException("startCal called outside main thread");
        }

        if (this.monitoring) {
            SmoothnessRequest smoothnessRequest = this.requests.get(key);
            if (smoothnessRequest != null && smoothnessRequest.mStarting) {
                // Passing true gives the request its final clearing before it is marked done and
                // stops receiving updates.
                smoothnessRequest.onClearingTimeCount(true);
                smoothnessRequest.mStarting = false;
                smoothnessRequest.mDone = true;
                this.requests.put(key, smoothnessRequest);
                this.listeners.remove(smoothnessRequest);
                LoggerFactory.getTraceLogger().info("SmoothnessMonitorImpl", "stop success, " + smoothnessRequest.toString());
            }

            // ORs the starting flag over every request. The printer is removed only when none is
            // still starting, even if this key was unknown.
            boolean started = false;
            for (SmoothnessRequest request : this.requests.values()) {
                started |= request.mStarting;
            }
            if (!started) {
                MainLooperLogger.getInstance().removeMessageLogging(this);
                monitoring = false;
                LoggerFactory.getTraceLogger().error("SmoothnessMonitorImpl", "stop smoothness monitor success");
            }
        }
    }

    @Override
    public void addSmoothnessMonitor(Object key, SmoothnessRequest smoothnessRequest) {
        // Copies canWork as it is at registration; later changes to canWork are not passed to the
        // request.
        smoothnessRequest.mCanWork = this.canWork;
        this.requests.put(key, smoothnessRequest);
    }

    @Override
    public synchronized long getSmoothnessResult(Object key) {
        // Returns -1 for an unregistered key; otherwise the request's own score, whether or not it
        // has finished.
        return this.requests.get(key) == null ? -1 : this.requests.get(key).getScore();
    }

    @Override
    public void println(String x) {
        // Looper prints a line starting with '>' before dispatching a message and one starting
        // with '<' after it. The gap is that message's run time: a start at 1,000 ms and a finish
        // at 1,350 ms gives 350 ms.
        if (monitoring && !TextUtils.isEmpty(x)) {
            if (x.startsWith(">")) {
                this.lastBeginTime = SystemClock.elapsedRealtime();
            } else if (x.startsWith("<") && lastBeginTime > 0L) {
                long lagDuration = SystemClock.elapsedRealtime() - lastBeginTime;
                for (ISmoothnessMonitor.ISmoothnessListener listener : listeners) {
                    if (listener != null) {
                        listener.onUpdateUnsolvedLagTime(lastBeginTime, lagDuration);
                    }
                }
                // A message handled by Choreographer's FrameHandler, or a queue with nothing due
                // next, makes every listener clear its running count with false.
                if (x.contains("android.view.Choreographer$FrameHandler")) {
                    for (ISmoothnessMonitor.ISmoothnessListener listener : this.listeners) {
                        listener.onClearingTimeCount(false);
                    }
                } else if (getPendingMessage() == null) {
                    for (ISmoothnessMonitor.ISmoothnessListener listener : this.listeners) {
                        listener.onClearingTimeCount(false);
                    }
                }
            }
        }
    }

    // Returns the head message of the current queue (past a sync barrier, the next asynchronous one) if it is already due
    private Message getPendingMessage() {
        // Looper.myQueue returns the calling thread's queue, which for printer callbacks is the
        // looper being logged.
        MessageQueue mQueue = Looper.myQueue();
        // Locks the queue object because MessageQueue guards its message list with its own
        // monitor.
        synchronized (mQueue) {
            try {
                final long now = SystemClock.uptimeMillis();
                Message rMsg = null;
                try {
                    if (this.messagesField == null) {
                        this.messagesField = MessageQueue.class.getDeclaredField("mMessages");
                        this.messagesField.setAccessible(true);
                    }
                    rMsg = (Message) this.messagesField.get(mQueue);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().warn("SmoothnessMonitorImpl", e);
                }
                // A head message with no target is a sync barrier. Past it only asynchronous
                // messages can run, so the walk skips synchronous ones until it finds an
                // asynchronous message or reaches the end of the list.
                if (rMsg != null && rMsg.getTarget() == null) {
                    do {
                        boolean isAsynchronous = false;
                        try {
                            if (this.nextField == null) {
                                this.nextField = Message.class.getDeclaredField("next");
                                this.nextField.setAccessible(true);
                            }
                            rMsg = (Message) this.nextField.get(rMsg);
                            if (this.isAsynchronousMethod == null) {
                                this.isAsynchronousMethod = Message.class.getDeclaredMethod("isAsynchronous");
                                this.isAsynchronousMethod.setAccessible(true);
                            }
                            if (rMsg != null) {
                                isAsynchronous = (Boolean) this.isAsynchronousMethod.invoke(rMsg);
                            }
                        } catch (Exception e) {
                            LoggerFactory.getTraceLogger().warn("SmoothnessMonitorImpl", e);
                        }

                        if (!(rMsg != null && !isAsynchronous)) {
                            break;
                        }

                    }
                    while (true);

                }
                if (rMsg != null) {
                    // A message scheduled in the future does not count as pending. For example, a
                    // head due at uptime 5,200 ms with now at 5,000 ms yields null.
                    if (now < rMsg.getWhen()) {
                        rMsg = null;
                    }
                }
                return rMsg;
            } catch (Throwable throwable) {
                // Any reflection or access failure is treated as an empty queue.
                return null;
            }
        }
    }

    private void checkCanWork(Context context) {
        try {
            // Without a Looper on the current thread, canWork is left unchanged.
            if (context != null && Looper.myLooper() != null) {
                // The switch is read from the default shared preferences. It is false when absent,
                // which keeps canWork false.
                boolean abtest = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("monitor_smoothness_switch", false);
                LoggerFactory.getTraceLogger().info("SmoothnessMonitorImpl", "checkCanWork -- monitor_smoothness_switch = " + abtest);
                if (abtest) {
                    if (vsyncChecked) {
                        canWork = useVsync;
                    } else {
                        Field USE_VSYNC_FIELD = Choreographer.class.getDeclaredField("USE_VSYNC");
                        USE_VSYNC_FIELD.setAccessible(true);
                        boolean useVsync = (Boolean) USE_VSYNC_FIELD.get(Choreographer.getInstance());
                        LoggerFactory.getTraceLogger().info("SmoothnessMonitorImpl", "checkCanWork -- useVsync = " + useVsync);
                        vsyncChecked = true;
                        this.useVsync = useVsync;
                        canWork = useVsync;
                    }
                } else {
                    canWork = false;
                }
            }
        }
        catch (Throwable e) {
            // On failure canWork keeps its previous value, which is false initially.
            LoggerFactory.getTraceLogger().error("SmoothnessMonitorImpl", "checkCanWork error", e);
        }
    }

    private static boolean isMainThread() {
        return "main".equals(Thread.currentThread().getName());
    }
}
