/*
 * Chooses the root directory for logging files: the public external storage root, the app-specific
 * external files directory "sdcard", or, as a last resort, an "sdcard" folder under internal
 * files. Whether the public root may be used is decided by resolveUseSdCardRoot. That decision is
 * persisted in a multi-process SharedPreferences entry, so all of the app's processes agree. A
 * file lock in the cache directory ensures only one process writes the decision at a time. The
 * result is then cached in a static field, and later calls skip the preferences, the permission
 * checks and the locking.
 */
package com.alipay.mobile.common.logging.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class ExternalStorageUtil {
    /**
     * Tri-state cache: null until resolveUseSdCardRoot runs, then this process's copy of the
     * persisted decision.
     */
    private static Boolean useSdCardRoot = null;

    @Nullable
    public static File getRootDir(Context context) {
        if (context == null) {
            return null;
        }

        // Null here means the chosen external directory is unavailable, so the app's internal
        // files directory is used instead; ensureDirectory may still return null.
        File rootDir = getESRootDir(context);
        if (rootDir == null) {
            rootDir = new File(context.getFilesDir(), "sdcard");
            rootDir = ensureDirectory(rootDir);
        }
        return rootDir;
    }

    @Nullable
    public static File getESRootDir(Context context) {
        if (context == null) {
            return null;
        }

        File root = null;
        // Reads the static cache without locking; only the slow path in resolveUseSdCardRoot is
        // synchronized.
        boolean _useSdCardRoot = useSdCardRoot != null ? useSdCardRoot : resolveUseSdCardRoot(context);
        if (_useSdCardRoot) {
            try {
                root = Environment.getExternalStorageDirectory();
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn("ExternalStorageUtil", t);
            }
            return root;
        } else {
            // getExternalFilesDir returns null when shared storage is unavailable, which sends
            // getRootDir to its internal fallback.
            return getAppExternalFilesDir(context);
        }
    }

    @Nullable
    private static File getAppExternalFilesDir(Context context) {
        File root = null;
        try {
            root = context.getExternalFilesDir("sdcard");
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn("ExternalStorageUtil", t);
        }
        return root;
    }

    private static File ensureDirectory(File dir) {
        // The second exists check counts as success a directory created at the same moment by
        // another thread or process, which would make mkdirs return false.
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
            LoggerFactory.getTraceLogger().warn("ExternalStorageUtil",
                    "Unable to create files directory " + dir.getPath());
            dir = null;
        }
        return dir;
    }

    /**
     * Synchronized so that threads of one process resolve the value once; ProcessLock extends this
     * to other processes.
     */
    private static synchronized boolean resolveUseSdCardRoot(Context context) {
        if (useSdCardRoot != null) {
            return useSdCardRoot;
        }

        // 如果有配置文件, 以配置文件为准!
        SharedPreferences sp;
        String use_sdcard_root = context
                .getSharedPreferences("ExternalStorageUtilSP", Context.MODE_MULTI_PROCESS).getString("UseSDCardRoot", null);
        // True only when this process holds WRITE_EXTERNAL_STORAGE and the storage state is
        // "mounted".
        boolean spValueProvidMountedSDCard = context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED && "mounted".equals(Environment.getExternalStorageState());
        // Fast path: a stored "false", or a stored "true" while storage is still usable, is
        // accepted without taking the lock. Only a missing value, or a stored "true" that no
        // longer holds, goes on to decide and rewrite.
        if ((TextUtils.isEmpty(use_sdcard_root)) || ("true".equals(use_sdcard_root) && !spValueProvidMountedSDCard)) {
            ProcessLock processLock = new ProcessLock(context.getCacheDir() + "/.ExternalStorageUtil.lock");
            try {
                processLock.lock();

                sp = context
                        .getSharedPreferences("ExternalStorageUtilSP", Context.MODE_MULTI_PROCESS);
                // Read again under the lock, because another process may have written the decision
                // while this one waited.
                use_sdcard_root = sp.getString("UseSDCardRoot", null);
                spValueProvidMountedSDCard = context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED && "mounted".equals(Environment.getExternalStorageState());
                if ((TextUtils.isEmpty(use_sdcard_root)) || ("true".equals(use_sdcard_root) && !spValueProvidMountedSDCard)) {
                    // For example, no stored value with permission granted and media mounted
                    // stores "true", while a stored "true" on a now-unmounted card is overwritten
                    // with "false". Once "false" is stored, no later call sets it back to true.
                    boolean firstWriteSDCard = "true".equals(use_sdcard_root);
                    if (TextUtils.isEmpty(use_sdcard_root)) { // first attemp to write sdcard
                        firstWriteSDCard = spValueProvidMountedSDCard;
                    } else {
                        if (!spValueProvidMountedSDCard) {
                            firstWriteSDCard = false;
                        }
                    }
                    // commit writes synchronously, so the value is on disk before the lock is
                    // released and other processes read it.
                    sp.edit().putString("UseSDCardRoot", firstWriteSDCard ? "true" : "false").commit();
                    useSdCardRoot = firstWriteSDCard;
                } else {
                    useSdCardRoot = "true".equals(use_sdcard_root);
                }
            } finally {
                // Runs even when lock failed; unlock skips a null lock and closes nothing that is
                // null.
                processLock.unlock();
            }
        } else {
            useSdCardRoot = "true".equals(use_sdcard_root);
        }
        LoggerFactory.getTraceLogger().info("ExternalStorageUtil", "use_sdcard_root=" + useSdCardRoot);
        return useSdCardRoot != null ? useSdCardRoot : false;
    }

    /**
     * Wraps an exclusive FileChannel lock on a file so that code in different processes runs one
     * at a time. lock() blocks until the lock is held, and unlock() releases it and closes the
     * channel and the file.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
    private static class ProcessLock {

        public static final String TAG = "ExternalStorageUtil.ProcessLock";

        private File lockFile;
        private RandomAccessFile lockRaf;

        private FileChannel lockChannel;
        private FileLock fileLock;

        ProcessLock(String filePath) {
            lockFile = new File(filePath);
        }

        public ProcessLock(File file) {
            lockFile = file;
        }

        /**
         * If the file cannot be opened or locking throws, the error is logged and lock returns
         * without holding the lock, so the caller carries on without cross-process exclusion.
         */
        void lock() {
            try {
                lockRaf = new RandomAccessFile(lockFile, "rw");
            } catch (FileNotFoundException e) {
                LoggerFactory.getTraceLogger().error(TAG, "ProcessLock error", e);
                return;
            }
            if (lockFile == null) {
                LoggerFactory.getTraceLogger().error(TAG, "lock error lockRaf = " + lockRaf + " lockFile = " + null);
                return;
            }
            lockChannel = lockRaf.getChannel();
            try {
                // FileChannel.lock blocks until no other process holds a lock on this file.
                fileLock = lockChannel.lock();
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, "lock error ", e);
            }
        }

        void unlock() {
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error(TAG,
                            "Failed to release lock on " + (lockFile != null ? lockFile.getPath() : ""));
                }
            }
            // Closing the channel also closes the RandomAccessFile it came from, so the later
            // close of lockRaf has no further effect.
            if (lockChannel != null) {
                closeQuietly(lockChannel);
            }
            closeQuietly(lockRaf);
        }

        private static void closeQuietly(Closeable closeable) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, "Failed to close resource", e);
            }
        }

    }
}
