// Stand-in for mPaaS logging's crash bridge (not served): an uncaught exception handler that writes a crash
// record (stack, crash head info, the registered callback's extra info) to the crash log at once, then hands
// the exception to the handler that was there before.
package com.alipay.mobile.common.logging;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.UncaughtExceptionCallback;
import com.alipay.mobile.common.logging.util.LoggingUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashBridge {
    private static final Map<String, String> sHeadInfo = new ConcurrentHashMap<>();
    private static Thread.UncaughtExceptionHandler sHandler;

    public static void bind() {
        sHeadInfo.clear();
    }

    public static void addCrashHeadInfo(String key, String value) {
        if (key != null && value != null) {
            sHeadInfo.put(key, value);
        }
    }

    public static void createExceptionHandler(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        sHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    writeCrash(thread, throwable);
                } catch (Throwable t) {
                    android.util.Log.e("CrashBridge", "crash record failed", t);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        };
    }

    public static void initExceptionHandler(Context context) {
        if (sHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(sHandler);
        }
    }

    static void writeCrash(Thread thread, Throwable throwable) {
        StringBuilder record = new StringBuilder("thread=").append(thread.getName());
        for (Map.Entry<String, String> e : sHeadInfo.entrySet()) {
            record.append('|').append(e.getKey()).append('=').append(e.getValue());
        }
        if (LoggerFactory.getLogContext() instanceof LogContextImpl) {
            UncaughtExceptionCallback callback = ((LogContextImpl) LoggerFactory.getLogContext()).getExceptionCallback();
            String extra = callback == null ? null : callback.getExternalExceptionInfo(thread, throwable);
            if (extra != null) {
                record.append("|ext=").append(extra);
            }
        }
        record.append('\n').append(LoggingUtil.throwableToString(throwable));
        LoggerFactory.getLogContext().appendLogEvent(new LogEvent("crash", "CrashBridge", LogEvent.Level.ERROR, record.toString()));
        LoggerFactory.getLogContext().flush(null, true);
    }
}
