/*
 * Collects a text dump of the app's storage tree, zips it and uploads it for a diagnose task,
 * reporting the result to an optional callback. The shared instance comes from getInstance.
 * startStorageTrace resolves a directory named after the task's file type and writes the dump from
 * obtainStorageStructure into it. It then zips that file and hands the zip path to HttpUpload. The
 * zip is deleted after either upload outcome, and the method is synchronized so two traces on the
 * one instance never interleave.
 */
package com.alipay.mobile.logmonitor.util.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.phone.mobilesdk.apm.storage.StorageProcessor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.upload.HttpUpload;
import com.alipay.mobile.logmonitor.util.upload.UploadConstants;
import com.alipay.mobile.logmonitor.util.upload.UserDiagnostician;
import com.alipay.mobile.monitor.analysis.diagnose.UploadTaskStatus;
import com.alipay.mobile.monitor.util.FileUtils;
import com.alipay.mobile.monitor.util.TransUtils;
import com.alipay.mobile.monitor.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 收集存储结构信息并上传
 */
public class StorageTracer {

    private static final String logTag = StorageTracer.class.getSimpleName();
    private static StorageTracer instance = null;

    /**
     * Lazily creates the single shared instance; synchronizing on the class keeps concurrent first
     * calls from building two.
     */
    public static synchronized StorageTracer getInstance() {
        if (instance == null) {
            instance = new StorageTracer();
        }

        return instance;
    }

    /**
     * 开启storage上传
     */
    public final synchronized void startStorageTrace(Context context, UserDiagnostician.DiagnoseTask diagnoseTask,
                                                     UploadTaskStatus callback) {
        // Returns without calling the callback at all when the context is missing or the task
        // names no file type.
        if (context == null || TextUtils.isEmpty(diagnoseTask.fileType)) {
            return;
        }
        String curLogFileName;

        //创建log收集目录
        File rootDir = context.getExternalFilesDir(diagnoseTask.fileType);
        // getExternalFilesDir returns null when external storage is unavailable, so the fallback
        // builds commonExternalDir/packageName/fileType instead.
        if (rootDir == null) {
            File alipayDir = TransUtils.getCommonExternalStorageDir();
            File packageNameDir = new File(alipayDir, context.getPackageName());
            rootDir = new File(packageNameDir, diagnoseTask.fileType);
        }
        if (!rootDir.isDirectory() || !rootDir.exists()) {
            rootDir.mkdirs();
        }

        List<File> uploadFiles = new ArrayList<File>();

        //写入storage结构信息
        try {
            // A failure inside obtainStorageStructure yields null, so nothing is added and the zip
            // step sees an empty list.
            String storageInfo = obtainStorageStructure(context);
            if (!TextUtils.isEmpty(storageInfo)) {
                final String processTag = LoggerFactory.getProcessInfo().getProcessTag();
                // The name is epoch seconds plus the process tag, e.g. 1700000000_main.txt, so
                // dumps from different processes or seconds don't collide.
                curLogFileName = System.currentTimeMillis() / 1000 + "_" + processTag + ".txt";
                File curLogFile = new File(rootDir, curLogFileName);
                FileUtils.writeFile(curLogFile, storageInfo, true);
                uploadFiles.add(curLogFile);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(logTag, e);
        }


        //zip收集到的storage信息
        File zipFile = new File(rootDir, diagnoseTask.fileType + ".zip");
        // The zip is named after the file type, e.g. fileType "storage" gives storage.zip inside
        // rootDir.
        final String zipPath = zipFile.getAbsolutePath();

        try {
            ZipUtils.zipFile(uploadFiles, zipPath, null, null);
        } catch (Throwable throwable) {
            String msg;
            // An empty list is reported as a no-files message rather than a stack trace, since
            // that is the likely cause of the zip failure.
            if (uploadFiles.isEmpty()) {
                msg = "[no files to upload] contains none file.";
            } else {
                msg = Log.getStackTraceString(throwable);
            }
            LoggerFactory.getTraceLogger().error(logTag, msg);

            if (null != callback) {
                callback.onFail(UploadTaskStatus.Code.ZIPPING_ERROR, "[StorageTracer.startStorageTrace] " + msg);
            }
            return;
        }

        // Covers zipping that returned without throwing but left no file; it is reported with the
        // same ZIPPING_ERROR code.
        if (!zipFile.exists()) {
            if (null != callback) {
                callback.onFail(UploadTaskStatus.Code.ZIPPING_ERROR, "[StorageTracer.startStorageTrace] " + zipPath + " is not exist");
            }
        } else {
            //获取上传地址
            String uploadUrl = UploadConstants.getUploadUrl();
            //上传收集到的所有信息
            HttpUpload httpUpload = new HttpUpload(zipPath, uploadUrl, context, diagnoseTask, new UploadTaskStatus() {
                @Override
                public final void onSuccess(String taskId) {
                    // The caller is notified before the zip is removed, and the same order is kept
                    // on failure.
                    if (null != callback) {
                        callback.onSuccess(taskId);
                    }
                    FileUtils.deleteFileByPath(zipPath);
                }

                @Override
                public final void onFail(Code code, String msg) {
                    if (null != callback) {
                        callback.onFail(code, msg);
                    }
                    FileUtils.deleteFileByPath(zipPath);
                }
            });
            // run is invoked directly, so the upload starts from within this synchronized method.
            httpUpload.run();
        }
    }

    /**
     * Returns null instead of throwing when the storage processor fails; the error is only logged.
     */
    private static String obtainStorageStructure(Context ctx) {
        LoggerFactory.getTraceLogger().info(logTag, "obtainStorageStructure");

        String storageTree = null;
        try {
            StorageProcessor storageProcessor = new StorageProcessor();
            storageTree = storageProcessor.getStorageTree(ctx);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(logTag, e);
        }
        return storageTree;
    }

}
