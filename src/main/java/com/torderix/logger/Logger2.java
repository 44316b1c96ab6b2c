/*
 * Builds a logger from a Builder and fans every log call out to its listeners through the inner
 * Dispatcher. Construction registers the builder's listeners first. When file output is enabled
 * and a directory is set, it then adds a FileLogger configured with the directory (normalized to
 * end in "/"), a formatter that defaults to LogFormatter, and the prefix. Level and flush settings
 * are pushed to the listeners only after all of them are registered. LogFacade reads the
 * dispatcher field directly and uses getFileConfig to find the log directory.
 */
package com.torderix.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.log.file.FileLogger;
import com.torderix.logger.format.LogFormatter;
import com.torderix.logger.listener.LogFileConfig;
import com.torderix.logger.listener.LogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Formatter;

public final class Logger2 {
    /** 分发器 */
    Dispatcher dispatcher = new Dispatcher();

    private Logger2(Builder builder) {
        // Caller-supplied listeners are registered before the file logger, so they receive each
        // message first.
        List<LogListener> listeners = builder.listeners;
        if (listeners != null) {
            for (LogListener l : listeners) {
                dispatcher.addListener(l);
            }
        }
        // File output needs both the flag and a non-empty directory.
        if (builder.fileEnabled && !TextUtils.isEmpty(builder.logDirectory)) {
            FileLogger fl = new FileLogger();
            // A missing formatter is filled in on the builder itself, so build changes the
            // builder.
            if (builder.formatter == null)
                builder.formatter = new LogFormatter();
            String directory = builder.logDirectory;
            Formatter formatter = builder.formatter;
            fl.logDirectory = directory;
            fl.formatter = formatter;
            // 目录路径统一以 / 结尾
            if (!fl.logDirectory.endsWith("/")) {
                fl.logDirectory = fl.logDirectory + "/";
            }
            // init runs after the directory and formatter are set but before filePrefix is
            // assigned.
            fl.init();
            fl.filePrefix = builder.filePrefix;
            dispatcher.addListener(fl);
        }
        // Applied after every listener is registered, so all of them receive the level and flush
        // setting.
        dispatcher.setLevel(builder.level);
        dispatcher.setFlushEnabled(builder.flushEnabled);
    }

    /**
     * Forwards each call to the listeners in registration order; with none registered every call
     * is a no-op, and an exception from one listener stops delivery to the rest.
     */
    final class Dispatcher implements LogListener {
        private List<LogListener> listeners;

        public final void addListener(LogListener l) {
            // The list is created lazily, so null means no listener has been added.
            if (listeners == null)
                listeners = new ArrayList<LogListener>();
            listeners.add(l);
        }

        @Override
        public final void info(String tag, String msg) {
            if (listeners != null) {
                for (LogListener l : listeners) {
                    l.info(tag, msg);
                }
            }
        }

        @Override
        public final void exception(String tag, Throwable e) {
            if (listeners != null) {
                for (LogListener l : listeners) {
                    l.exception(tag, e);
                }
            }
        }

        @Override
        public final void error(String tag, String msg) {
            if (listeners != null) {
                for (LogListener l : listeners) {
                    l.error(tag, msg);
                }
            }
        }

        @Override
        public final void debug(String tag, String msg) {
            if (listeners != null) {
                for (LogListener l : listeners) {
                    l.debug(tag, msg);
                }
            }
        }

        @Override
        public final void setLevel(int flag) {
            if (listeners != null) {
                for (LogListener l : listeners) {
                    l.setLevel(flag);
                }
            }
        }

        @Override
        public final void warn(String tag, String msg) {
            if (listeners != null) {
                for (LogListener l : listeners) {
                    l.warn(tag, msg);
                }
            }
        }

        @Override
        public final void setFlushEnabled(boolean enabled) {
            if (listeners != null) {
                for (LogListener l : listeners) {
                    l.setFlushEnabled(enabled);
                }
            }
        }

        /**
         * Returns the first listener implementing LogFileConfig, or null; because builder
         * listeners are registered first, such a builder listener wins over any later one.
         */
        public final LogFileConfig getFileConfig() {
            LogFileConfig fileConfig = null;
            if (listeners != null && !listeners.isEmpty()) {
                for (LogListener l : listeners) {
                    if (l instanceof LogFileConfig) {
                        fileConfig = (LogFileConfig) l;
                        break;
                    }
                }
            }

            return fileConfig;
        }
    }

    public static final class Builder {
        /** 日志文件打印等级 */
        public int level = -1;
        /** 日志文件格式器 */
        public Formatter formatter;
        /** 是否打开刷写功能 */
        public boolean flushEnabled;
        /** 是否打开文件写入功能 */
        public boolean fileEnabled;
        /** 日志文件名称前缀 */
        String filePrefix;
        /** 日志文件夹路径 */
        String logDirectory;
        /**
         * Listeners to register before the optional file logger; null until addListener is first
         * called.
         */
        List<LogListener> listeners;
        private Context context;

        public Builder(Context context) {
            // Keeps the application context rather than the context passed in.
            this.context = context.getApplicationContext();
        }

        /**
         * Throws IllegalArgumentException on a null or empty path; creates the directory if it is
         * absent, and still records the path when mkdirs fails, only logging the failure.
         */
        public final Builder setDirectory(String path) {
            if (TextUtils.isEmpty(path))
                throw new IllegalArgumentException("Unexpected path");

            File dir = null;
            dir = new File(path);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.e("Logger", "Make dir fail, please check permission.");
                }
            }

            this.logDirectory = path;
            return this;
        }

        public final Builder addListener(LogListener l) {
            if (listeners == null)
                listeners = new ArrayList<LogListener>();
            listeners.add(l);
            return this;
        }

        public final Logger2 build() {
            // -1 marks an unset level and becomes 0, and under AbstractLogListener a level of 0
            // enables no message type.
            if (level == -1)
                level = 0;

            return new Logger2(this);
        }
    }


}
