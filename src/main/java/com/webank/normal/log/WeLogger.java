/*
 * Static logger that sends leveled messages to logcat and, once a log directory is set, appends
 * each message with a timestamp, tag and caller location to a timestamped file under external
 * storage. Call init with true first: enabled starts false, and every level method checks it.
 * setLogDir opens the file, and each file write is handed to the ThreadUtils pool as a LogWriter.
 */
package com.webank.normal.log;

import android.os.Environment;
import android.util.Log;

import com.webank.normal.thread.ThreadUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能描述：日志自定义打印工具，使用前需要通过{@link #init} 初始化开关。提供了DEBUG ， ERROR ， INFO ， VERBOSE ， WARN
 *
 */
public final class WeLogger {
    private static File logFile;
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");
	private static String mName = "empty";
    private static String logDir = "";

	/**
	 * 将{content}连同函数调用信息（类名，函数名）写入日志文件，并原样返回{content}。
	 *
	 */
	private static String formatLog(String tag, String content) {
        if (logDir == null || "".equals(logDir) || !enabled) {
            return content;
        }

        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();

		// Frame 0 is formatLog and frame 1 the level method that called it, so frame 2 is that
		// method's caller; for calls through d, e, i, v, w or the one-argument info, frame 2 is
		// that wrapper instead.
		final StackTraceElement mStackTraceElement = stackTrace[2];
        StringBuffer sb = new StringBuffer(mStackTraceElement.getClassName()).append(".")
                .append(mStackTraceElement.getMethodName()).append("(")
                .append(mStackTraceElement.getFileName()).append(": ")
                .append(mStackTraceElement.getLineNumber()).append(")")
                .append(" : ").append(content);
        // The line is the timestamp, eight spaces, the tag, four spaces, then Class.method(File:
        // line) : content.
        String log = new StringBuffer(dateFormat.format(new Date())).append("    ")
                .append("    ")
                .append(tag)
                .append("    ")
                .append(sb)
                .toString();
        // logFile is null until setLogDir is called, and stays null if createLogFile returned
        // null; then the message reaches only logcat.
        if(logFile != null) {
            File file = logFile;
            // The write runs off the calling thread, and with three pool threads two quick
            // messages may land in the file in either order.
            ThreadUtils.execute(new LogWriter(file, log));
        }
        return content;
	}

    /**
     * Each call creates a new timestamped file, and later messages go to it.
     */
    public static void setLogDir(String logDir) {
        WeLogger.logDir = logDir;
        logFile = createLogFile(logDir);
    }

    private static File createLogFile(String fileName) {
        // The directory is external storage/AppLog/fileName; if it is missing and mkdirs fails,
        // null is returned and file logging stays off.
        File fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "AppLog" + File.separator +fileName);

        if(!fileDir.exists() && !fileDir.mkdirs()){
            return null;
        }

        File file;

        String logName = dateFormat.format(new Date()) + ".log";

        String filePath = fileDir.getPath() + File.separator + logName;
        file = new File(filePath);
        // A failed createNewFile is only printed, and the File is still returned; the append-mode
        // FileWriter in LogWriter can create the file on its first write.
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private static boolean enabled;

    /**
     * The name prefixes each logcat tag; for example, name "WB" with tag "cam" gives "WB_cam".
     */
    public static void init(boolean isDebugMode, String name) {
		enabled = isDebugMode;
		mName = name;
	}

    public static void debug(String tag, String content) {
        // Logs only while listener is null and enabled is true; formatLog hands back the content
        // unchanged for logcat.
        if(listener == null && enabled) {
            Log.d(mName + "_" + tag, formatLog(tag, content));
        }
    }

    public static void error(String tag, String content) {
        if(listener == null && enabled) {
            Log.e(mName + "_" + tag, formatLog(tag, content));
        }
    }

	/**
	 * Uses an empty tag, so the logcat tag is mName followed by "_" alone.
	 */
	public static void info(String content) {
		if (listener == null) info("", content);
	}

    public static void info(String tag, String content) {
        if(listener == null && enabled) {
            Log.i(mName + "_" + tag, formatLog(tag, content));
        }
    }

    public static void verbose(String tag, String content) {
        if(listener == null && enabled) {
            Log.v(mName + "_" + tag, formatLog(tag, content));
        }
    }

    public static void warn(String tag, String content) {
        if(listener == null && enabled) {
            Log.w(mName + "_" + tag, formatLog(tag, content));
        }
    }

    public static void d(String tag, String content) {
        debug(tag, content);
    }

    public static void e(String tag, String content) {
        error(tag, content);
    }

    public static void i(String tag, String content) {
        info(tag, content);
    }

    public static void v(String tag, String content) {
        verbose(tag, content);
    }

    public static void w(String tag, String content) {
        warn(tag, content);
    }

    private static LogListener listener;

    public interface LogListener {
    }
}
