// Stand-in for mPaaS logging's LoggerFactory (not served): holds the loggers, log context, process info and
// device property that LoggerFactoryBinder binds; until then trace logs go to logcat.
package com.alipay.mobile.common.logging.api;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.common.logging.LoggerFactoryBinder;
import com.alipay.mobile.common.logging.api.antevent.EventLogger;
import com.alipay.mobile.common.logging.api.behavior.MpaasLogger;
import com.alipay.mobile.common.logging.api.behavor.BehavorLogger;
import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;

public class LoggerFactory {
    private static volatile TraceLogger sTraceLogger;
    private static volatile BehavorLogger sBehavorLogger;
    private static volatile MonitorLogger sMonitorLogger;
    private static volatile EventLogger sEventLogger;
    private static volatile MpaasLogger sMpaasLogger;
    private static volatile LogContext sLogContext;
    private static volatile ProcessInfo sProcessInfo;
    private static volatile DeviceProperty sDeviceProperty;
    private static final TraceLogger LOGCAT = new LogcatTraceLogger();

    public static void init(Context context) {
        LoggerFactoryBinder.bind(context);
    }

    public static void initQuinoxless(Context context) {
        LoggerFactoryBinder.bind(context);
    }

    public static void bind(TraceLogger traceLogger, BehavorLogger behavorLogger, MonitorLogger monitorLogger,
                            EventLogger eventLogger, MpaasLogger mpaasLogger) {
        sTraceLogger = traceLogger;
        sBehavorLogger = behavorLogger;
        sMonitorLogger = monitorLogger;
        sEventLogger = eventLogger;
        sMpaasLogger = mpaasLogger;
    }

    public static void attachLogContext(LogContext logContext) {
        sLogContext = logContext;
    }

    public static void attachProcessInfo(ProcessInfo processInfo) {
        sProcessInfo = processInfo;
    }

    public static void bindImpls(DeviceProperty deviceProperty) {
        sDeviceProperty = deviceProperty;
    }

    public static TraceLogger getTraceLogger() {
        TraceLogger logger = sTraceLogger;
        return logger != null ? logger : LOGCAT;
    }

    public static BehavorLogger getBehavorLogger() {
        return sBehavorLogger;
    }

    public static MonitorLogger getMonitorLogger() {
        return sMonitorLogger;
    }

    public static EventLogger getEventLogger() {
        return sEventLogger;
    }

    public static MpaasLogger getMpaasLogger() {
        return sMpaasLogger;
    }

    public static LogContext getLogContext() {
        return sLogContext;
    }

    public static ProcessInfo getProcessInfo() {
        return sProcessInfo;
    }

    public static DeviceProperty getDeviceProperty() {
        return sDeviceProperty;
    }

    private static final class LogcatTraceLogger implements TraceLogger {
        @Override
        public void verbose(String tag, String msg) {
            Log.v(tag, String.valueOf(msg));
        }

        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        @Override
        public void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        @Override
        public void warn(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        @Override
        public void warn(String tag, Throwable tr) {
            Log.w(tag, tr);
        }

        @Override
        public void warn(String tag, String msg, Throwable tr) {
            Log.w(tag, msg, tr);
        }

        @Override
        public void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        @Override
        public void error(String tag, Throwable tr) {
            Log.e(tag, "", tr);
        }

        @Override
        public void error(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }

        @Override
        public void print(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        @Override
        public void print(String tag, Throwable tr) {
            Log.i(tag, "", tr);
        }
    }
}
