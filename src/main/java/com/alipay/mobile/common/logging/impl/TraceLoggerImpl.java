/*
 * Implements trace logging that can go to two outputs. A message is printed to Android logcat when
 * the app is debuggable or release printing is enabled, and is appended to the LogContext as a
 * TraceLogEvent unless the interceptor's append type is 4. The throwable variants turn the
 * Throwable into a string and pass it to ThrowableListener before either output, whether or not
 * anything is printed or appended. The two print methods only write to logcat. The print flags are
 * read once in the constructor, while a missing interceptor is looked up again on each append
 * check.
 */
package com.alipay.mobile.common.logging.impl;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.interceptor.TraceLoggerInterceptor;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.crash.ThrowableListener;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * TraceLogger implemented.
 *
 */
@MpaasClassInfo(ExportJarName = "unknown"
        , Level = "lib"
        , Product = ":android-phone-mobilesdk-logging")
public class TraceLoggerImpl implements TraceLogger {

    /** LogContext for render and append log */
    private LogContext logContext;

    /** Flag for whether trace log is printed in release builds */
    private boolean printTraceLogRelease;
    /** Flag for whether the application is debuggable */
    private boolean debuggable;
    /**  Interceptor for TraceLogger */
    private TraceLoggerInterceptor interceptor;
    /** final fomat string buffer */
    private StringBuffer buffer;

    /**
     * Constructor
     */
    public TraceLoggerImpl(LogContext logContext) {
        // debuggable and printTraceLogRelease are captured once here, so later changes to the
        // LogContext setting do not reach this instance. The interceptor may still be null at this
        // point.
        Context context = logContext.getApplicationContext();
        this.logContext = logContext;

        debuggable = LoggingUtil.isDebuggable(context);
        printTraceLogRelease = logContext.isPrintTraceLogRelease();
        interceptor = logContext.getTraceLoggerInterceptor();
    }

    @Override
    public void verbose(String tag, String msg) {
        if (shouldPrint()) {
            String log = formatMessage(msg, null);
            // Logcat gets the thread-prefixed text from formatMessage, while the appended event
            // keeps the raw msg.
            Log.v(tag, log);
        }
        if (isAppendEnabled()) {
            LogEvent event = new TraceLogEvent(tag, LogEvent.Level.VERBOSE, msg, null);
            logContext.appendLogEvent(event);
        }
    }

    @Override
    public void debug(String tag, String msg) {
        if (shouldPrint()) {
            String log = formatMessage(msg, null);
            Log.d(tag, log);
        }
        if (isAppendEnabled()) {
            LogEvent event = new TraceLogEvent(tag, LogEvent.Level.DEBUG, msg, null);
            logContext.appendLogEvent(event);
        }
    }

    @Override
    public void info(String tag, String msg) {
        if (shouldPrint()) {
            String log = formatMessage(msg, null);
            Log.i(tag, log);
        }
        if (isAppendEnabled()) {
            LogEvent event = new TraceLogEvent(tag, LogEvent.Level.INFO, msg, null);
            logContext.appendLogEvent(event);
        }
    }

    @Override
    public void warn(String tag, String msg) {
        if (shouldPrint()) {
            String log = formatMessage(msg, null);
            Log.w(tag, log);
        }
        if (isAppendEnabled()) {
            LogEvent event = new TraceLogEvent(tag, LogEvent.Level.WARN, msg, null);
            logContext.appendLogEvent(event);
        }
    }

    @Override
    public void warn(String tag, Throwable tr) {
        // With no separate message, the stack trace string serves as the message both in logcat
        // and in the event.
        String stackTrace = LoggingUtil.throwableToString(tr);
        // intercept stacktrace
        ThrowableListener.processThrowable(stackTrace);
        if (shouldPrint()) {
            String log = formatMessage(stackTrace, null);
            Log.w(tag, log);
        }
        if (isAppendEnabled()) {
            LogEvent event = new TraceLogEvent(tag, LogEvent.Level.WARN, stackTrace, null);
            logContext.appendLogEvent(event);
        }
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        String stackTrace = LoggingUtil.throwableToString(tr);
        // intercept stacktrace
		ThrowableListener.processThrowable(stackTrace);
        if (shouldPrint()) {
            String log = formatMessage(msg, stackTrace);
            Log.w(tag, log);
        }
        if (isAppendEnabled()) {
            // Message and stack trace stay separate fields in the event, while logcat gets them
            // joined by formatMessage.
            LogEvent event = new TraceLogEvent(tag, LogEvent.Level.WARN, msg, stackTrace);
            logContext.appendLogEvent(event);
        }
    }

    @Override
    public void error(String tag, String msg) {
        if (shouldPrint()) {
            String log = formatMessage(msg, null);
            Log.e(tag, log);
        }
        if (isAppendEnabled()) {
            LogEvent event = new TraceLogEvent(tag, LogEvent.Level.ERROR, msg, null);
            logContext.appendLogEvent(event);
        }
    }

    @Override
    public void error(String tag, Throwable tr) {
        String stackTrace = LoggingUtil.throwableToString(tr);
        // intercept stacktrace
		ThrowableListener.processThrowable(stackTrace);
        if (shouldPrint()) {
            String log = formatMessage(stackTrace, null);
            Log.e(tag, log);
        }
        if (isAppendEnabled()) {
            LogEvent event = new TraceLogEvent(tag, LogEvent.Level.ERROR, stackTrace, null);
            logContext.appendLogEvent(event);
        }
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        String stackTrace = LoggingUtil.throwableToString(tr);
        // intercept stacktrace
		ThrowableListener.processThrowable(stackTrace);
        if (shouldPrint()) {
            String log = formatMessage(msg, stackTrace);
            Log.e(tag, log);
        }
        if (isAppendEnabled()) {
            LogEvent event = new TraceLogEvent(tag, LogEvent.Level.ERROR, msg, stackTrace);
            logContext.appendLogEvent(event);
        }
    }

    /**
     * Logcat only: there is no thread prefix, no append and no ThrowableListener call.
     */
    @Override
    public void print(String tag, String msg) {
        if (shouldPrint()) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void print(String tag, Throwable tr) {
        if (shouldPrint()) {
            // Logs an empty message and lets Log.v attach the throwable's stack trace.
            Log.v(tag, "", tr);
        }
    }

    /**
     * Check if append is enabled; append type 4 disables appending
     */
    private boolean isAppendEnabled() {
        // A null interceptor is fetched again on every call, so one installed after construction
        // is picked up. While none exists, appending stays enabled.
        if (interceptor == null) {
            interceptor = logContext.getTraceLoggerInterceptor();
        }
        return interceptor == null || interceptor.getAppendType() != 4;
    }

    /**
     * Format msg & throwable to be printed into logcat
     */
    private synchronized String formatMessage(String msg, String stack) {
        // Synchronized because the single buffer is reused by every caller thread. For example,
        // msg "hi" on thread "main" with a null stack yields "[main] hi". A null msg is appended
        // as the text "null".
        String log;
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        String t = Thread.currentThread().getName();
        try {
            buffer.append('[').append(t).append("] ");
            buffer.append(msg);
            if (stack != null) {
                buffer.append(" ").append(stack);
            }
        } catch (Throwable e) {}
        // The buffer is emptied after each use so the next call starts clean. If appending throws,
        // whatever was appended so far is still returned.
        log = buffer.toString();
        buffer.setLength(0);// clear the stringbuffer
        return log;
    }

    /**
     * Check wether print log
     */
    private boolean shouldPrint() {
        // Printing happens if either flag is set, so a release build prints only when
        // printTraceLogRelease was true at construction.
        return debuggable || printTraceLogRelease;
    }
}
