/*
 * Wraps android.os.Trace so that a section is only begun or ended when the app is debuggable and
 * the API level is at least 18. Any Throwable is swallowed, so tracing never affects the caller.
 * Calls must be paired, begin then end, on the same thread.
 */
package com.alipay.mobile.monitor.util;

import android.os.Build;
import android.os.Trace;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.LoggingUtil;

public class TraceUtil {
    public static final String TAG = "TraceUtil";

    /**
     * start a trace
     * @see android.os.Trace#beginSection(String)
     * @param sectionName trace message
     */
    public static void beginSection(final String sectionName){
        try {
            if (LoggingUtil.isDebuggable(LoggerFactory.getLogContext().getApplicationContext())){
                // android.os.Trace was added in API 18.
                if(Build.VERSION.SDK_INT >= 18){
                    Trace.beginSection(sectionName);
                    LoggerFactory.getTraceLogger().info(TAG, "Start trace in debug env, sectionName: " + sectionName);
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * end a trace
     */
    public static void endSection(){
        try {
            if (LoggingUtil.isDebuggable(LoggerFactory.getLogContext().getApplicationContext())){
                if(Build.VERSION.SDK_INT >= 18){
                    // Ends the most recent section begun on this thread. Both methods check the
                    // same conditions, so an end only runs where its begin could have run.
                    Trace.endSection();
                    LoggerFactory.getTraceLogger().info(TAG, "Stop trace in debug env");
                }
            }
        } catch (Throwable throwable) {
        }
    }
}
