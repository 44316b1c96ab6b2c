/*
 * Clears the "uc" subdirectory of the app's h5container directory after the product ABI changes,
 * at most once for each product version and ABI pair. The pair last cleaned for is kept in a
 * record file in the files directory. A cross-process lock wraps the read, compare, clean and
 * write steps, so processes starting together neither clean twice nor interleave writes to the
 * record.
 */
package com.alipay.mobile.quinox.bundle;

import android.content.Context;

import com.alipay.mobile.common.logging.util.FileUtil;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.ProcessLock;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.io.IOException;

final class CacheCleaner {

    static void cleanCacheIfAbiChanged(Context context) {
        if (UpgradeHelper.getInstance(context).isProductABIChanged()) {
            // The record file and the lock file are separate files, so the lock never touches the
            // stored key.
            File recordFile = new File(context.getFilesDir(), "last_cache_clean_version_record");
            ProcessLock processLock = new ProcessLock(new File(context.getFilesDir(), "last_cache_clean_version_record_lock"));
            try {
                processLock.lock();
                // Stays null when the record is missing or unreadable, so the comparison below
                // fails and the clean runs.
                String lastCleanProductKey = null;
                if (recordFile.exists()) {
                    try {
                        lastCleanProductKey = FileUtil.readFileStringFully(recordFile);
                    } catch (IOException e) {
                        TraceLogger.w("CacheCleanUtils", e);
                    }
                }
                // Version and ABI joined by an underscore, e.g. version 10.1 with ABI arm64 gives
                // "10.1_arm64".
                String productKey = UpgradeHelper.getInstance(context).getProductVersion() + "_" + UpgradeHelper.getInstance(context).getProductABI();
                if (!productKey.equals(lastCleanProductKey)) {
                    TraceLogger.i("CacheCleanUtils", "clean h5 container when abi change");
                    try {
                        com.alipay.mobile.quinox.utils.FileUtil.cleanDir(new File(ContextHolder.getContext().getDir("h5container", 0), "uc"));
                    } catch (Throwable th) {
                        TraceLogger.w("CacheCleanUtils", th);
                    }
                    // Runs even when the clean threw, so a failed clean is not retried for the
                    // same key.
                    try {
                        com.alipay.mobile.common.logging.util.FileUtil.writeFile(recordFile, productKey, false);
                    } catch (IOException e) {
                        TraceLogger.w("CacheCleanUtils", e);
                    }
                } else {
                    TraceLogger.i("CacheCleanUtils", "don't need to clean h5 container because already cleaned");
                }
            } finally {
                // In finally so the lock is released even if reading, cleaning or writing throws
                // something uncaught.
                processLock.unlock();
            }
        }
    }
}
