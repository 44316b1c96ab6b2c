// Stand-in for the mPaaS monitor's log diagnostics (not served): zips the requested log files and uploads them to
// the log gateway (system property mpaas.log.url) with HttpUpload; uploads held back for want of Wi-Fi are tried
// again when the user leaves the app.
package com.alipay.mobile.logmonitor.util.upload;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.analysis.diagnose.UploadTaskStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UserDiagnostician {
    private static UserDiagnostician instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<DiagnoseTask, UploadTaskStatus.Code> taskStatus = new ConcurrentHashMap<>();
    private final List<Runnable> waitingForWifi = new ArrayList<>();

    public static class DiagnoseTask {
        public String taskType;
        public String fileType;
        public String fileName;
        public String bizType;
        public UploadTaskStatus.Code fromType;
        public boolean forceUpload;
        public boolean systemUpload;
    }

    private UserDiagnostician(Context context) {
        this.context = context;
    }

    public static synchronized UserDiagnostician createInstance(Context context) {
        if (instance == null) {
            instance = new UserDiagnostician(context.getApplicationContext());
        }
        return instance;
    }

    public static UserDiagnostician getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance before use");
        }
        return instance;
    }

    /** Uploads the log directory named by "fileType" (default: the mdap logs); "forceUpload" skips the Wi-Fi rule. */
    public void uploadLogByManualTrigger(Bundle bundle, UploadTaskStatus status) {
        DiagnoseTask task = new DiagnoseTask();
        task.taskType = "manual";
        task.fromType = UploadTaskStatus.Code.TASK_BY_MANUAL;
        task.fileType = bundle == null ? null : bundle.getString("fileType");
        task.bizType = bundle == null ? null : bundle.getString("bizType");
        task.forceUpload = bundle != null && bundle.getBoolean("forceUpload");
        File dir = new File(context.getFilesDir(), task.fileType == null ? "mdap" : task.fileType);
        File[] files = dir.listFiles();
        upload(task, files == null ? new ArrayList<File>() : Arrays.asList(files), status);
    }

    /** Zips the files and uploads the zip on the diagnostics thread. */
    public void upload(final DiagnoseTask task, final List<File> files, final UploadTaskStatus status) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File zip = new File(context.getCacheDir(), "diagnose_" + System.currentTimeMillis() + ".zip");
                if (task.fileName == null) {
                    task.fileName = zip.getName();
                }
                try {
                    zip(files, zip);
                } catch (IOException e) {
                    updateTaskStatus(task, UploadTaskStatus.Code.ZIPPING_ERROR, e.toString());
                    if (status != null) {
                        status.onFail(UploadTaskStatus.Code.ZIPPING_ERROR, e.toString());
                    }
                    return;
                }
                runUpload(task, zip, status);
            }
        });
    }

    private void runUpload(final DiagnoseTask task, final File zip, final UploadTaskStatus status) {
        new HttpUpload(zip.getAbsolutePath(), UploadConstants.getUploadUrl(), context, task, new UploadTaskStatus() {
            @Override
            public void onSuccess(String message) {
                zip.delete();
                taskStatus.remove(task);
                if (status != null) {
                    status.onSuccess(message);
                }
            }

            @Override
            public void onFail(Code code, String message) {
                updateTaskStatus(task, code, message);
                if (code == Code.NET_NOT_MATCH) {
                    synchronized (waitingForWifi) {
                        waitingForWifi.add(new Runnable() {
                            @Override
                            public void run() {
                                runUpload(task, zip, status);
                            }
                        });
                    }
                } else {
                    zip.delete();
                }
                if (status != null) {
                    status.onFail(code, message);
                }
            }
        }).run();
    }

    public void updateTaskStatus(DiagnoseTask task, UploadTaskStatus.Code code, String message) {
        taskStatus.put(task, code);
        LoggerFactory.getTraceLogger().info("UserDiagnostician", task.fileName + ": " + code + " " + message);
    }

    public void onUserLeaveHint() {
        synchronized (waitingForWifi) {
            for (Runnable retry : waitingForWifi) {
                executor.execute(retry);
            }
            waitingForWifi.clear();
        }
    }

    private static void zip(List<File> files, File target) throws IOException {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
