/*
 * Writes log messages to a file through a java.util.logging Logger: the level methods check
 * inherited flags and queue a LogTask on a single-thread executor, so writing happens off the
 * caller's thread in submit order. openLogFile swaps the Logger's FileHandler for a new file, and
 * LogTask calls it again to rotate by size or day, sharing currentFile and lastCheckTime with this
 * class.
 */
package com.torderix.log.file;

import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.sdk.core.SdkConstants;
import com.torderix.logger.listener.AbstractLogListener;
import com.torderix.logger.listener.LogFileConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FileLogger extends AbstractLogListener implements LogFileConfig {
    public Formatter formatter;
    private HandlerThread handlerThread;
    /**
     * One worker keeps records in order and keeps the file checks in LogTask from running in
     * parallel.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    final Logger logger = Logger.getLogger("torderixYI1.6.6");
    private FileHandler fileHandler;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("");
    public String fileTag;
    public String filePrefix;
    public String logDirectory;
    /**
     * Volatile so reads on the executor thread and in getFilePrefix see the file last opened.
     */
    volatile File currentFile;
    long lastCheckTime;

    @Override
    public final void info(String logName, String message) {
        if (super.debugEnabled)
            submit(Level.INFO, logName, message);
    }

    @Override
    public final void warn(String logName, String message) {
        if (infoEnabled)
            submit(Level.INFO, logName, message);
    }

    @Override
    public final void error(String logName, String message) {
        // Submits at WARNING with no flag check.
        submit(Level.WARNING, logName, message);
    }

    @Override
    public final void debug(String logName, String message) {
        if (errorEnabled)
            submit(Level.SEVERE, logName, message);
    }

    @Override
    public final void exception(String logName, Throwable exception) {
        if (errorEnabled)
            submit(Level.SEVERE, logName, Log.getStackTraceString(exception));
    }

    /**
     * Synchronized, so a rotation and a direct call cannot interleave; the old handler is flushed,
     * closed and detached first so no record goes to two files. The new handler appends to prefix,
     * optional tag plus underscore, a timestamp parsed as a long, and .log.
     */
    public final synchronized void openLogFile() {
        String fileName;
        if (fileHandler != null) {
            fileHandler.flush();
            fileHandler.close();
            logger.removeHandler(fileHandler);
            fileHandler = null;
        }
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(this.filePrefix);
            if (!TextUtils.isEmpty(fileTag)) {
                sb.append(fileTag + "_");
            }
            sb.append("");
            SimpleDateFormat format = new SimpleDateFormat("");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            sb.append(Long.parseLong(format.format(calendar.getTime()))).append(
                    ".log");
            fileName = sb.toString();
            currentFile = new File(fileName);
            fileName = currentFile.toString();
            fileHandler = new FileHandler(fileName, true);
            fileHandler.setFormatter(formatter);
            fileHandler.setEncoding(SdkConstants.charset);
            logger.addHandler(fileHandler);
        } catch (Exception e) {
            // if the log file cannot be opened, nothing is written to file
        }
    }

    /**
     * Opens the first file up front; otherwise LogTask opens one when the first record arrives,
     * since currentFile is still null.
     */
    public final void init() {
        openLogFile();
    }

    public FileLogger() {
        // Keeps records out of parent handlers so they reach only the file handler.
        logger.setUseParentHandlers(false);
        handlerThread = new HandlerThread("FileLogger");
        handlerThread.start();
        lastCheckTime = System.currentTimeMillis();
    }

    /**
     * Returns at once; the file work runs later on the executor thread.
     */
    private void submit(Level level, String logType, String message) {
        executor.execute(new LogTask(this, logType, message, level));
    }

    /**
     * Null until a file has been opened.
     */
    @Override
    public final String getFilePrefix() {
        return currentFile != null ? currentFile.getName() : null;
    }

    @Override
    public final String getLogDirectory() {
        return filePrefix;
    }
}
