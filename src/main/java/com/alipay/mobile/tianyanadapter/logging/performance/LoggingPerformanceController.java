/*
 * Adjusts log writing and tool uploads from startup performance events. An EventTrigger listener
 * updates appendType and uploadState as the launch phase changes. The installed trace-logger and
 * tools-upload interceptors return the larger of that event-driven value and a flag set from
 * outside. registerStartUpController has to run before either interceptor exists, and the setters
 * only matter once it has run.
 */
package com.alipay.mobile.tianyanadapter.logging.performance;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.interceptor.ToolsUploadInterceptor;
import com.alipay.mobile.common.logging.api.interceptor.TraceLoggerInterceptor;
import com.alipay.mobile.common.logging.util.perf.EventTrigger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.monitor.fulllink.FullLinkApi;

import java.util.Map;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class LoggingPerformanceController {

    /**
     * Event-driven values set by the listener; 1 is the resting value that enterIdle, background
     * and null events return to.
     */
    private int appendType = 1;
    private int uploadState = 1;
    private int toolsUploadState = 1;
    private int                  traceloggerState = 1;

    private Context context;
    static LoggingPerformanceController INSTANCE;

    public LoggingPerformanceController(Context context) {
        this.context = context;
    }

    /**
     * Only the first context is kept; later calls return the existing instance and ignore their
     * argument.
     */
    public synchronized static LoggingPerformanceController getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LoggingPerformanceController(context);
        }
        return INSTANCE;
    }

    public void registerStartUpController() {
        EventTrigger.getInstance(context).registerEventListener(new EventTrigger.EventListener() {
            @Override
            public void onEvent(String eventName, Map<String, String> bandwidth) {
                // A null name or null map resets both states to 1 instead of leaving an earlier
                // launch value in place.
                if (bandwidth != null && eventName != null) {
                    String perfLevel = bandwidth.get("perfLevel");
                    String isToolDowngrade = bandwidth.get("toolsDowngrade");
                    // Example: clientLaunch with perfLevel "1" sets appendType to 4, and
                    // clientLaunchFinish puts it back to 1. perfLevel "2" gives 2, which is not
                    // cleared by clientLaunchFinish and lasts until enterIdle or background. Any
                    // other perfLevel leaves appendType unchanged.
                    switch (eventName) {
                        case "clientLaunch":
                            // downgrade
                            if ("3".equals(perfLevel)) {
                                appendType = 1;
                            } else if ("2".equals(perfLevel)) {
                                appendType = 2;
                            } else if ("1".equals(perfLevel)) {
                                appendType = 4;
                            }
                            // upload
                            if (String.valueOf("yes").equals(isToolDowngrade)) {
                                // 降级
                                uploadState = 2;
                            } else {
                                // Any toolsDowngrade value other than "yes", including a missing
                                // one, means state 1.
                                uploadState = 1;
                            }
                            break;
                        case "clientLaunchFinish":
                            // end
                            if (appendType == 4) {
                                appendType = 1;
                            }
                            break;
                        case "enterIdle":
                            appendType = 1;
                            uploadState = 1;
                            break;
                        case "background":
                            appendType = 1;
                            uploadState = 1;
                            break;
                        default: 
                            break;
                    }
                } else {
                    appendType = 1;
                    uploadState = 1;
                }
            }
        });

        LoggerFactory.getLogContext().setTraceLoggerInterceptor(new TraceLoggerInterceptor() {
            @Override
            public int getAppendType() {
                // The larger value wins: with appendType 2 and traceloggerState 1 this returns 2,
                // and with traceloggerState set to 4 it returns 4 whatever the events say.
                return appendType > traceloggerState ? appendType : traceloggerState;
            }

            @Override
            public void firstFlush() {
                // Records the current elapsed realtime, as a string, in the full-link chain under
                // the memory-flush key.
                FullLinkApi.getInstance().putInChain("__memory_flush_applog__", SystemClock.elapsedRealtime() + "");
            }
        });

        LoggerFactory.getLogContext().setToolsUploadInterceptor(new ToolsUploadInterceptor() {
            @Override
            public int isUplaod() {
                // Same rule as the append type: uploadState 2 from a launch downgrade is returned
                // unless toolsUploadState is higher.
                return uploadState > toolsUploadState ? uploadState : toolsUploadState;
            }
        });
    }


    /**
     * 降级 标志位
     */
    public void setToolsUploadStates2(int downgradeFlag) {
        // Because it is combined by max, a flag below the current uploadState has no effect until
        // the events lower uploadState again.
        toolsUploadState = downgradeFlag;
    }

    /**
     * 降级 标志位
     */
    public void setTraceloggerStates2(int downgradeFlag) {
        // Read by getAppendType as its lower bound; setting 1 hands control back to the
        // event-driven appendType.
        traceloggerState = downgradeFlag;
    }



}
