// Stand-in for the mPaaS monitor's file retriever (not served): sends diagnostic files to the log gateway through
// UserDiagnostician and deletes them afterwards when asked to.
package com.alipay.mobile.logmonitor.util.storage;

import android.content.Context;

import com.alipay.mobile.logmonitor.util.upload.UserDiagnostician;
import com.alipay.mobile.monitor.analysis.diagnose.UploadTaskStatus;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FileRetriever {
    private static final FileRetriever INSTANCE = new FileRetriever();

    public static FileRetriever getInstance() {
        return INSTANCE;
    }

    /** extraParams: "extraInfo" names the upload, "deleteWhenSuccess"="true" deletes the files once sent. */
    public void startFileRetrieve(Context context, final List<File> files, Map<String, String> extraParams) {
        UserDiagnostician.DiagnoseTask task = new UserDiagnostician.DiagnoseTask();
        task.taskType = "fileRetrieve";
        task.fromType = UploadTaskStatus.Code.FILE_UPLOADING;
        task.systemUpload = true;
        task.fileName = extraParams.get("extraInfo");
        final boolean deleteWhenSuccess = "true".equals(extraParams.get("deleteWhenSuccess"));
        UserDiagnostician.createInstance(context).upload(task, files, new UploadTaskStatus() {
            @Override
            public void onSuccess(String message) {
                if (deleteWhenSuccess) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onFail(Code code, String message) {
            }
        });
    }
}
