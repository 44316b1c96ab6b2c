/*
 * Runs on FileLogger's executor thread to write one queued message: it first opens a new file when
 * there is none, the current one has reached SdkConstants.maxCacheSize, or the date changed since
 * the last check. It then drops messages whose type is not accepted or whose text is empty, and
 * finally logs a LogRecord named after the type through FileLogger's logger.
 */
package com.torderix.log.file;

import android.text.TextUtils;

import com.torderix.sdk.core.SdkConstants;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.ValueChecks;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.LogRecord;

final class LogTask implements Runnable {
    final String message;
    final String logType;
    final FileLogger fileLogger;
    final Level level;

    LogTask(FileLogger fileLogger, String logType, String message, Level level) {
        this.fileLogger = fileLogger;
        this.logType = logType;
        this.message = message;
        this.level = level;
    }

    @Override
    public final void run() {
        LogUtils.debug("--> file log");
        String logHeader;
        SimpleDateFormat sdf;
        // rotate the log file when it is missing, too large or from another day
        if (fileLogger.currentFile != null && fileLogger.currentFile.exists()) {
            if (fileLogger.currentFile.length() >= SdkConstants.maxCacheSize) {
                fileLogger.openLogFile();
                fileLogger.lastCheckTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - fileLogger.lastCheckTime > 60000L) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                String today = sdf.format(calendar.getTime());
                calendar.setTimeInMillis(fileLogger.lastCheckTime);
                String last = sdf.format(calendar.getTime());
                // Updated even when the date is unchanged, so the next comparison waits another
                // minute.
                fileLogger.lastCheckTime = System.currentTimeMillis();
                if (!today.equals(last)) {
                    fileLogger.openLogFile();
                }
            }
        } else {
            // No file yet, or it was deleted: open a new one and restart the check timer.
            fileLogger.openLogFile();
            fileLogger.lastCheckTime = System.currentTimeMillis();
        }

        // only the listed log types and concurrent logs are written to file
        if (!"".equals(logType) && !"".equals(logType) && !"".equals(logType) &&
                !"".equals(logType) && (!ValueChecks.allNotBlank(logType, "CONCURRENT") ||
                !logType.contains("CONCURRENT"))) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The header becomes the record's logger name; any type not listed gets ?.
        switch (logType) {
            case "i":
                logHeader = "info";
                break;
            case "e":
                logHeader = "error";

                break;
            case "w":
                logHeader = "warning";

                break;
            case "CONCURRENT-":
                logHeader = "warning";

                break;
            case "l":
                logHeader = "log";

                break;
            case "CONCURRENT":
                logHeader = "CONCURRENT";

                break;
            default:
                logHeader = "?";
                break;
        }
        // The record keeps the level chosen in FileLogger and is stamped with the current time.
        LogRecord logRecord = new LogRecord(level, message);
        logRecord.setLoggerName(logHeader);
        logRecord.setMillis(System.currentTimeMillis());
        fileLogger.logger.log(logRecord);
    }
}
