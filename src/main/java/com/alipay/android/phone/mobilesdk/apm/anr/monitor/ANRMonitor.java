/*
 * Watches main-looper message dispatch for messages that run too long and reports them as ANR
 * events. Once start registers it with MainLooperLogger, println receives the looper's log lines.
 * A line starting with ">>>" opens a block: it records the start time in this object and in the
 * time-outer, then starts the stack, all-threads and CPU samplers and the timeout. Any other line
 * closes the block and stops them. If the time-outer fires first, notifyBlockEvent gathers the
 * samples taken inside the block window and reports them.
 */
package com.alipay.android.phone.mobilesdk.apm.anr.monitor;

import android.text.TextUtils;
import android.util.Printer;

import com.alipay.android.phone.mobilesdk.apm.anr.ANRUtil;
import com.alipay.android.phone.mobilesdk.apm.base.MainLooperLogger;
import com.alipay.android.phone.mobilesdk.apm.util.NebulaUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class ANRMonitor implements Printer {

    private final MainStackSampler mainStackSampler;
    private final AllThreadsSampler allThreadsSampler;
    private final CpuSampler cpuSampler;
    private final ANRTimeOuter timeOuter;

    /** ANR事件的阈值（单位：毫秒） */
    private long blockThresholdMillis = 5000L;

    /**
     * Reported when the final stack passes ANRUtil.isBlockStack; otherwise notifyBlockEvent
     * substitutes 1001.
     */
    private String errorCode = "1000";
    
    /**
     * Static, so it is shared by every instance; set while a block's samplers run and cleared when
     * they stop.
     */
    public static boolean monitoring = false;

    /**
     * Sampling rates are derived from the threshold: with 5000 ms, the main stack and CPU are
     * sampled every 1000 ms, all threads every 2000 ms, and the timeout is set at 4500 ms, which
     * is shorter than the threshold itself.
     */
    public ANRMonitor(long blockThresholdMillis, String errorCode) {
        this.blockThresholdMillis = blockThresholdMillis;
        this.errorCode = errorCode;
        mainStackSampler = new MainStackSampler(blockThresholdMillis / 5);
        allThreadsSampler = new AllThreadsSampler(blockThresholdMillis * 2 / 5);
        cpuSampler = new CpuSampler(blockThresholdMillis / 5);
        timeOuter = new ANRTimeOuter(this, blockThresholdMillis - blockThresholdMillis / 10);
        LoggerFactory.getTraceLogger().info(ANRMonitor.LOG_TAG, "new ANRMonitor");
    }

    /** 当前消息开始分发的时间 */
    private long blockStartTime = 0;

    private boolean started = false;

    /**
     * True between a dispatch-start line and the next closing line; stopSamplers runs only when it
     * is set, so it runs once per block.
     */
    private boolean inBlock = false;
    
    private boolean timedOut = false;

    /**
     * Any open block is closed before a new one starts, so a missing end line never leaves the
     * previous message's samplers running into the next. Null or empty text also ends the block,
     * since TextUtils.isEmpty treats both as empty.
     */
    @Override
    public void println(String x) {
        if (!started) {
            return;
        }

        if (TextUtils.isEmpty(x)) {
            if (inBlock) {
                inBlock = false;
                stopSamplers();
            }
        } else if (x.startsWith(">>>")) {
            if (inBlock) {
                inBlock = false;
                stopSamplers();
            }
            if (!inBlock) {
                // The same timestamp goes to the time-outer and to blockStartTime;
                // notifyBlockEvent later compares them to tell whether this block is still the
                // current one.
                blockStartTime = timeOuter.startTime = System.currentTimeMillis();
                inBlock = true;
                startSamplers();
            }
        } else if (inBlock) {
            inBlock = false;
            stopSamplers();
        }
    }

    /**
     * Calling start while already started only repeats the registration and changes no state.
     */
    public final void start() {
        LoggerFactory.getTraceLogger().info(LOG_TAG, "start");
        if (started) {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "already started");
            // 已启动时也重新注册
            MainLooperLogger.getInstance().addMessageLogging(this);
            return;
        }
        started = true;

        MainLooperLogger.getInstance().addMessageLogging(this);
    }

    /**
     * Unregistering comes first so no further lines arrive; the start times are then cleared to 0,
     * so a timeout that still fires compares against 0.
     */
    public final void stop() {
        LoggerFactory.getTraceLogger().info(LOG_TAG, "stop");
        if (!started) {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "already stopped");
            return;
        }
        started = false;

        MainLooperLogger.getInstance().removeMessageLogging(this);

        stopSamplers();

        blockStartTime = 0;
        timeOuter.startTime = 0;
        
        inBlock = false;
        timedOut = false;
    }

    /**
     * Builds the report for the window from blockStartTime to blockEndTime by looking up samples
     * taken within it. latest is true only if no new message has started since the timed-out one.
     * When it is false, the data is still built and the log context still flushed, but nothing
     * goes to the ANR logger. Any exception is logged and swallowed.
     */
    protected final void notifyBlockEvent(long blockStartTime, long blockEndTime) {
        LoggerFactory.getTraceLogger().info(LOG_TAG, "notifyBlockEvent");
        // Diagnosis decides on its own thread whether to run, so it is started before and
        // regardless of whether the report is sent.
        DumpInfoProcessor.getInstance().startDiagnose();
        boolean latest = this.blockStartTime == blockStartTime;
        try {
            String stackFrame = MainStackSampler.findFinalStack(blockStartTime, blockEndTime);
            if (TextUtils.isEmpty(stackFrame)) {
                stackFrame = "null";
            }

            String errorCodeToReport = errorCode;
            // An empty stack has already become the text "null" here, which is then tested like
            // any other stack.
            if (!ANRUtil.isBlockStack(stackFrame)) {
                errorCodeToReport = "1001";
            }

            Map<String, String> actionParams = new HashMap<String, String>();
            actionParams.put("stackFrame", stackFrame);
            actionParams.put("errorCode", errorCodeToReport);

            // A URL is looked up only for pages that NebulaUtil recognises, and only when a page
            // id is present.
            String currentPage = LoggerFactory.getLogContext().getContextParam("viewID");
            if (!TextUtils.isEmpty(currentPage)) {
                actionParams.put("currentPage", currentPage);
                
                if (NebulaUtil.isNebulaActivity(currentPage)) {
                    String currentUrl = ANRUtil.getCurrentUrl();
                    if (!TextUtils.isEmpty(currentUrl)) {
                        actionParams.put("currentUrl", currentUrl);
                    }
                }
            }

            String bundleUpdates = ANRUtil.getBundleUpdates((Throwable) null);
            if (!TextUtils.isEmpty(bundleUpdates)) {
                actionParams.put("bundleUpdates", bundleUpdates);
            }
            String threadsTrace = AllThreadsSampler.findLatestDump(blockStartTime, blockEndTime);
            if (!TextUtils.isEmpty(threadsTrace)) {
                actionParams.put("threadsTrace", threadsTrace);
            }
            
            String historyStacks = MainStackSampler.findHistoryStacks(blockStartTime, blockEndTime);
            if (!TextUtils.isEmpty(historyStacks)) {
                actionParams.put("historyStacks", historyStacks);
            }
            

            // The CPU busy flag is always added as "true" or "false", unlike the string fields
            // above, which are added only when non-empty.
            boolean cpuBusy = cpuSampler.isCpuBusy(blockStartTime, blockEndTime);
            actionParams.put("cpuBusy", String.valueOf(cpuBusy));
            
            String cpuRateInfo = cpuSampler.getCpuRateInfo();
            if (!TextUtils.isEmpty(cpuRateInfo)) {
                actionParams.put("cpuRate", cpuRateInfo);
            }

            // Times are raw millisecond values, e.g. start 1000 and end 5500 give "startTime:1000
            // endTime:5500".
            String startTimeStr = "startTime:" + blockStartTime;
            String endTimeStr = "endTime:" + blockEndTime;
            String timePeriod = startTimeStr + " " + endTimeStr;
            actionParams.put("timePeriod", timePeriod);

            if (latest) {
                LoggerFactory.getMpaasLogger().anr(actionParams);
                LoggerFactory.getTraceLogger().warn(LOG_TAG, "report:" + errorCodeToReport);
            } else {
                // 超时期间已开始分发新的消息，不上报
                LoggerFactory.getTraceLogger().warn(LOG_TAG, "no report:" + errorCodeToReport);
            }
            // The flush runs whether or not the report was sent.
            LoggerFactory.getLogContext().flush("applog", false);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(LOG_TAG, e);
        }
    }

    private void startSamplers() {
        monitoring = true;
        mainStackSampler.start();
        allThreadsSampler.start();
        cpuSampler.start();
        timeOuter.start();
    }

    private void stopSamplers() {
        monitoring = false;
        timeOuter.stop();
        allThreadsSampler.stop();
        cpuSampler.stop();
        mainStackSampler.stop();
    }

    private static final String LOG_TAG = "ANRMonitor";
}
