// Stand-in for mPaaS logging's LogEvent (not served): one log record (category, tag, level, text or a renderer
// that makes the text when the record is written).
package com.alipay.mobile.common.logging.api;

import com.alipay.mobile.common.logging.render.PendingRender;

public class LogEvent {
    private final String category;
    private final String tag;
    private final Level level;
    private final String message;
    private final PendingRender pendingRender;
    private final long time = System.currentTimeMillis();

    public LogEvent(String category, String tag, Level level, String message) {
        this(category, tag, level, message, null);
    }

    public LogEvent(String category, String tag, Level level, String message, PendingRender pendingRender) {
        this.category = category;
        this.tag = tag;
        this.level = level;
        this.message = message;
        this.pendingRender = pendingRender;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    public Level getLevel() {
        return level;
    }

    public long getTime() {
        return time;
    }

    /** The text of the record; a pending renderer renders it now. */
    public String getMessage() {
        if (message == null && pendingRender != null) {
            return pendingRender.render();
        }
        return message;
    }

    public static class Level {
        public static final Level VERBOSE = new Level(2);
        public static final Level DEBUG = new Level(3);
        public static final Level INFO = new Level(4);
        public static final Level WARN = new Level(5);
        public static final Level ERROR = new Level(6);

        public final int value;

        public Level(int value) {
            this.value = value;
        }
    }
}
