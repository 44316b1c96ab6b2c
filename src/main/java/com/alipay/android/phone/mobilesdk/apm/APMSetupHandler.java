/*
 * Registers APM report callbacks with TianyanMonitorDelegator by process role: the main process
 * reports memory and fluency cyclically, the push process reports storage usage on process-alive
 * events and cyclically, and the lite process only watches screen-off. The context is copied from
 * APMUtil on each setup call, so APMUtil.appContext must be set first, as
 * APMByHostClassLoader.bind does. Per-process flags keep repeated setup calls from registering
 * twice.
 */
package com.alipay.android.phone.mobilesdk.apm;

import android.content.Context;
import android.os.Bundle;

import com.alipay.android.phone.mobilesdk.apm.memory.MemoryMonitor;
import com.alipay.android.phone.mobilesdk.apm.smoothness.SmoothnessHandler;
import com.alipay.android.phone.mobilesdk.apm.storage.StorageProcessor;
import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

public class APMSetupHandler {
    public static void setup() {
        // Refreshed on every call, even when the branch below is skipped, and read by the
        // callbacks only when they fire.
        appContext = APMUtil.appContext;

        // Checked in order, so a process matching more than one role gets only the first setup;
        // one matching none gets no setup but is still marked initialized.
        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            setupMainProcess();
        } else if (LoggerFactory.getProcessInfo().isPushProcess()) {
            setupPushProcess();
        } else if (LoggerFactory.getProcessInfo().isLiteProcess()) {
            setupLiteProcess();
        }

        markInitialized();
    }

    private static void setupMainProcess() {
        if (mainProcessSetup) {
            return;
        }
        mainProcessSetup = true;

        TianyanMonitorDelegator.putCyclicalReportDelegate(
                "APMSetupHandler.obtainMemoryUsage",
                new TianyanMonitorDelegator.CyclicalReportDelegate() {
                    @Override
                    public final Bundle onCyclicalReport(String page, Context context, long memoryReportInterval) {
                        return MemoryMonitor.getInstance().getHealthThenReset();
                    }
                });

        TianyanMonitorDelegator.putCyclicalReportDelegate(
                "APMSetupHandler.obtainFluencyUsage",
                new TianyanMonitorDelegator.CyclicalReportDelegate() {
                    @Override
                    public final Bundle onCyclicalReport(String page, Context context, long reportInterval) {
                        return SmoothnessHandler.collectFluencyUsage(appContext);
                    }

                });

        startSmoothnessMonitor();
    }

    private static void setupPushProcess() {
        if (pushProcessSetup) {
            return;
        }
        pushProcessSetup = true;

        TianyanMonitorDelegator.putProcessAliveReportDelegate(
                true,
                "APMSetupHandler.storageUsageOverview",
                new TianyanMonitorDelegator.ProcessAliveReportDelegate() {
                    @Override
                    public Bundle onProcessAliveReport(String currentPageName, Context context, long reportInterval, boolean isForeground) {
                        return SmoothnessHandler.buildStorageUsageBundle(currentPageName, appContext, isForeground);
                    }
                });

        TianyanMonitorDelegator.putCyclicalReportDelegate(
                "APMSetupHandler.obtainStorageUsage",
                new TianyanMonitorDelegator.CyclicalReportDelegate() {
                    @Override
                    public final Bundle onCyclicalReport(String page, Context context, long reportInterval) {
                        // A new StorageProcessor is created for each report rather than kept
                        // between reports.
                        final StorageProcessor storageProcessor = new StorageProcessor();
                        return storageProcessor.getStorageUsage(appContext);
                    }
                });
    }

    private static void setupLiteProcess() {
        if (liteProcessSetup) {
            return;
        }
        liteProcessSetup = true;

        startSmoothnessMonitor();
    }

    /**
     * Shared by main and lite setup; registers the screen-off receiver with the stored appContext.
     */
    private static void startSmoothnessMonitor() {
        SmoothnessHandler.registerScreenOffReceiver(appContext);
    }

    private static void markInitialized() {
        if (initialized) {
            return;
        }
        initialized = true;
    }

    private static boolean mainProcessSetup;
    private static boolean pushProcessSetup;
    private static boolean liteProcessSetup;

    /**
     * Static and rewritten by setup, so every callback uses whichever context the latest setup
     * call copied.
     */
    private static Context appContext;
    private static boolean initialized;
}
