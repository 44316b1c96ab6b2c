/*
 * Exposes static logging calls that forward to the dispatcher of a Logger2 registered through
 * initialize. Each call does nothing until initialize has run with a non-null logger. The context
 * variants prefix the message with a header, the literal "Android", a user id and a reference id
 * before forwarding it. collectArchives prunes the directory reported by the first listener
 * implementing LogFileConfig. It deletes files a week old or more, zips up to three non-empty .log
 * files into new archives and removes the logs, then keeps and returns only the three newest .zip
 * files.
 */
package com.torderix.logger;

import android.text.TextUtils;

import com.torderix.storage.BwtDataHelper;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.logger.listener.LogFileConfig;
import com.torderix.logger.listener.LogListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志门面类，提供静态日志方法以及日志信息封装
 */
public final class LogFacade {
    /**
     * Private and never reassigned in this class, so every logging call passes this gate.
     */
    private static boolean enabled = true;
    /**
     * Set by initialize and null until then; every static method checks it before touching the
     * dispatcher.
     */
    private static LogFacade instance = null;
    private static String appHeader = null;
    private Logger2 logger;

    private LogFacade(Logger2 logger){
        this.logger = logger;
    }

    /**
     * Replaces any earlier instance; a null log is accepted but makes every logging call below
     * return without effect.
     */
    public static void initialize(Logger2 log){
        instance = new LogFacade(log);
    }

    /**
     * Callers must check instance and its logger first, or this throws NullPointerException.
     */
    private static LogListener getDispatcher(){
        return instance.logger.dispatcher;
    }

    /**
     * 歸檔日誌文件
     */
    @SuppressWarnings("unchecked")
    public static List<File> collectArchives() {
        // Returns null rather than an empty list when not initialized, when no file config exists,
        // or when the directory is missing or empty.
        if (instance == null)
            return null;

        if (instance.logger == null)
            return null;

        // The first dispatcher listener that implements LogFileConfig supplies the directory; with
        // no such listener there is nothing to archive.
        LogFileConfig fileConfig = instance.logger.dispatcher.getFileConfig();
        String logFileDirectory = fileConfig == null ? null : fileConfig.getLogDirectory();
        if (logFileDirectory == null) {
            return null;
        }

        File fileDir = new File(logFileDirectory);
        // listFiles returns null when the path is not a readable directory.
        File[] dirList = fileDir.listFiles();

        if (dirList == null || dirList.length == 0)
            return null;

        // Deletes files a week old or more as a side effect, so only recent files reach the
        // zipping loop.
        List<File> recentFiles = filterRecentFiles(dirList);
        if (recentFiles.isEmpty())
            return null;

        // 排序, 最近修改的放前面
        if (recentFiles.size() > 3) {
            // With three or fewer files the listing order is kept, since every .log among them
            // fits under the three-zip limit anyway.
            Collections.sort(recentFiles, new FileTimeComparator());
        }

        // 获取日志文件前缀
        fileConfig = instance.logger.dispatcher.getFileConfig();
        String filePrefix = fileConfig == null ? null : fileConfig.getFilePrefix();

        int zipCount = 0;
        List<File> zips = new ArrayList<File>();
        // 压缩3个以内日志文件
        for (File file : recentFiles) {
            // Only .log files are zipped or deleted in this loop; other files, including existing
            // archives, pass through untouched.
            if (!file.getName().endsWith(".log"))
                continue;

            // 获取一级日志文件前缀(第一个.号前面的字符串)
            if (filePrefix != null) {
                int index = filePrefix.indexOf(".");
                if (index != -1) {
                    filePrefix = filePrefix.substring(0, index);
                }
            }

            // 清除文件锁和空文件
            if (file.getName().endsWith(".lck")) {
                file.delete();
                continue;
            }
            // Empty logs are removed without using up one of the three zip slots.
            if (file.length() == 0) {
                file.delete();
                continue;
            }

            // 清除多余文件
            if (zipCount >= 3) {
                // Once three logs have been zipped, each further .log file in newest-first order
                // is deleted without an archive.
                file.delete();
                continue;
            }
            zipCount++;

            // 进行压缩
            zipLogFile(logFileDirectory, file);
            // The log is deleted after the zip attempt whether or not an archive was written.
            file.delete();
        }

        // 取最近3个zip文件
        zipCount = 0;
        List<File> result = new ArrayList<File>();
        // Listing again picks up the archives just written.
        dirList = fileDir.listFiles();
        if (dirList == null)
            return null;

        recentFiles = filterRecentFiles(dirList);
        // Sorted unconditionally here, unlike the first pass, because the three-zip cut below
        // depends on newest-first order.
        Collections.sort(recentFiles, new FileTimeComparator());
        // Keeps the three most recently modified .zip files and deletes the rest.
        for (File file : recentFiles) {
            if (file.getName().endsWith(".zip")) {
                if (zipCount >= 3){
                    file.delete();
                    continue;
                }
                zipCount++;
                result.add(file);
            }
        }

        // May be an empty list, not null, when no .zip files remain.
        return result;
    }

    /**
     * 过滤出7天内有修改的文件，更早的文件被删除
     */
    private static List<File> filterRecentFiles(File[] files) {
        long current = System.currentTimeMillis();
        // Seven days in milliseconds: 1000*60*60*24*7 = 604,800,000.
        long days = 1000L * 60 * 60 * 24 * 7;

        List<File> recent = new ArrayList<File>();
        for (File f : files) {
            long lastModified = f.lastModified();
            // A file exactly seven days old is deleted; a future timestamp gives a negative age
            // and the file is kept.
            if (current - lastModified >= days) {
                f.delete();
            } else {
                recent.add(f);
            }
        }
        return recent;
    }

    private static void zipLogFile(String fileDir, File logFile) {
        // zip压缩包数据缓存
        // create byte buffer
        byte[] buffer = new byte[1024];
        // Missing or empty logs produce no archive.
        if (logFile == null || !logFile.exists() || logFile.length() == 0)
            return;

        if (TextUtils.isEmpty(fileDir))
            return;

        // A blank user id becomes "?", so names take the form "<user>_<yyyyMMddHHmmssSSS>.zip".
        String zipFileName = BwtDataHelper.getUserId();
        if (ValueChecks.isBlank(zipFileName)) {
            zipFileName = "?_";
        } else {
            zipFileName += "_";
        }
        zipFileName += SignatureHelper.formatNow("yyyyMMddHHmmssSSS") + ".zip";

        try {
            // 获得文件输出流对象
            File zipFile = new File(fileDir, zipFileName);
            FileOutputStream outputStream = new FileOutputStream(zipFile);
            // 建立Zip输出流
            ZipOutputStream out = new ZipOutputStream(outputStream);

            // 获得文件输入流对象
            FileInputStream fileInputStream = new FileInputStream(logFile);
            // Each archive holds a single entry named after the log file.
            out.putNextEntry(new ZipEntry(logFile.getName()));
            // 设置临时变量
            int len;
            // 循环将输入流中的内容读取到缓冲区当中
            while ((len = fileInputStream.read(buffer)) > 0) {
                // 输出缓冲区的内容到压缩包

                out.write(buffer, 0, len);
            }
            // 关闭压缩条目的输入流
            out.closeEntry();
            // 关闭文件输入流
            fileInputStream.close();
            // Closing the zip stream also closes the underlying FileOutputStream.
            out.close();
        } catch (FileNotFoundException e) {
            // Failures are only logged; the caller still deletes the source log.
            LogUtils.debug("-->日志文件压缩失败:" + e.getMessage());
        } catch (IOException e) {
            LogUtils.debug("-->日志文件压缩失败:" + e.getMessage());
        }
    }

    /**
     * Each level method below uses the same guard, so calls made while disabled, uninitialized or
     * without a logger are dropped without error.
     */
    public static void info(String tag, String message) {
        if (enabled) {
            if (instance == null)
                return;
            if (instance.logger == null)
                return;
            getDispatcher().info(tag, message);
        }
    }

    public static void warnWithContext(String tag, String userId, String refId, String message) {
        if (enabled) {
            if (instance == null)
                return;
            if (instance.logger == null)
                return;
            // The warning text gets the context prefix built by buildMessage.
            getDispatcher().warn(tag, buildMessage(userId, refId, message));
        }
    }

    public static void infoWithContext(String tag, String userId, String refId, String message) {
        if (enabled) {
            if (instance == null)
                return;
            if (instance.logger == null)
                return;
            getDispatcher().info(tag, buildMessage(userId, refId, message));
        }
    }

    /**
     * The throwable is passed on unformatted for each listener to render.
     */
    public static void exception(String tag, Throwable e) {
        if (enabled) {
            if (instance == null)
                return;
            if (instance.logger == null)
                return;
            getDispatcher().exception(tag, e);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void errorWithContext(String tag, String userId, String refId, String message) {
        if (enabled) {
            if (instance == null)
                return;
            if (instance.logger == null)
                return;
            getDispatcher().error(tag, buildMessage(userId, refId, message));
        }
    }

    public static void debugWithContext(String tag, String userId, String refId, String message) {
        if (enabled) {
            if (instance == null)
                return;
            if (instance.logger == null)
                return;
            getDispatcher().debug(tag, buildMessage(userId, refId, message));
        }
    }

    /**
     * Synchronized on the class; output is "<header> Android <userId> <refId> <message>", e.g. "?
     * Android u1 r9 done" when the header is empty, and null ids appear as the text "null".
     */
    private synchronized static String buildMessage(String userId, String refId, String message) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(appHeader)) {
            sb.append("?").append(" ");
        } else {
            sb.append(appHeader).append(" ");
        }
        sb.append("Android").append(" ");
        sb.append(userId).append(" ");
        sb.append(refId).append(" ");
        sb.append(message);

        return sb.toString();
    }

    public static void error(String tag, String message) {
        if (enabled) {
            if (instance == null)
                return;
            if (instance.logger == null)
                return;
            getDispatcher().error(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            if (instance == null)
                return;
            if (instance.logger == null)
                return;
            getDispatcher().debug(tag, message);
        }
    }

}
