/*
 * Uploads one local file as the body of a single HTTP POST and reports the outcome through an
 * UploadTaskStatus callback. A caller builds it with the file path, URL, diagnose task and
 * callback, may set extra headers and a status message, and then runs it. run calls upload, which
 * checks its inputs, checks the network unless the upload is forced, and marks the task as
 * uploading through UserDiagnostician. It then streams the file, reports a dataflow record and
 * calls onSuccess only on HTTP 200. Failures go through reportFailure, which reads startTime and
 * uploadedLength, both written during the transfer, to show how far it got.
 */
package com.alipay.mobile.logmonitor.util.upload;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.monitor.analysis.diagnose.UploadTaskStatus;
import com.alipay.mobile.monitor.util.NetUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUpload implements Runnable {
    private static final String TAG = HttpUpload.class.getSimpleName();
    private String filePath;
    private String url;
    private Context context;
    /**
     * Set just before connect; it stays 0 until then, and reportFailure turns that 0 into an
     * elapsed time of -1.
     */
    private long startTime;
    /**
     * Running count of body bytes written so far; both the success message and reportFailure
     * include it.
     */
    private long uploadedLength;
    private UploadTaskStatus callback;
    private UserDiagnostician.DiagnoseTask diagnoseTask;
    /**
     * Optional extra request headers, added after the fixed ones; entries with an empty key are
     * skipped.
     */
    private Map<String, String> headers;
    /**
     * Passed to updateTaskStatus when the transfer starts, so it must be set before run to have
     * any effect.
     */
    private String statusMessage;

    public HttpUpload(String mFilePath, String mUrl, Context context, UserDiagnostician.DiagnoseTask diagnoseTask, UploadTaskStatus callback) {
        this.filePath = mFilePath;
        this.url = mUrl;
        this.context = context;
        this.diagnoseTask = diagnoseTask;
        this.callback = callback;
    }

    public final void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public final void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    private void upload() {
        // An empty path or URL fails with PARAM_INVALID before the file or the network is touched.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail(UploadTaskStatus.Code.PARAM_INVALID, "HttpUpload: mFilePath or mUrl is null");
            }
            return;
        }

        File targetFile = new File(filePath);
        // File.length gives 0 for a missing file, so a missing file and an empty file both end in
        // NO_TARGET_FILE. This int is also the Content-Length and the fixed streaming length.
        int contentLength = (int) targetFile.length();
        if (!targetFile.exists() || contentLength == 0) {
            if (callback != null) {
                callback.onFail(UploadTaskStatus.Code.NO_TARGET_FILE, this.filePath + " is not exist");
            }
            return;
        }

        String networkType = NetUtils.getNetworkType();
        // forceUpload skips the network check. Otherwise only the type "WIFI" goes on. Anything
        // thrown inside the check, including from the callback, is swallowed and the upload
        // continues.
        if (diagnoseTask.forceUpload) {
            LoggerFactory.getTraceLogger().info(TAG, "ForceUpload!");
        } else {
            try {
                if (!"WIFI".equals(networkType)) {
                    if (callback != null) {
                        callback.onFail(UploadTaskStatus.Code.NET_NOT_MATCH, networkType + " is no wifi network, can not upload");
                    }
                    return;
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        LoggerFactory.getTraceLogger().info(TAG, "upload begin");
        // The task is marked FILE_UPLOADING before the file is opened, so this status is set even
        // if the transfer fails later.
        UserDiagnostician.getInstance().updateTaskStatus(diagnoseTask, UploadTaskStatus.Code.FILE_UPLOADING, statusMessage);

        InputStream inputStream = null;
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream responseStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(targetFile));
            // This start time feeds both connectSpend and the total spendTime. startTime marks the
            // connect step separately for failure reports.
            long uploadStartTime = SystemClock.uptimeMillis();
            // Proxy.NO_PROXY bypasses any configured proxy. openConnection does not contact the
            // server yet, so connectSpend covers only creating the connection object.
            connection = (HttpURLConnection) (new URL(url)).openConnection(Proxy.NO_PROXY);
            long connectSpend = SystemClock.uptimeMillis() - uploadStartTime;
            // Below API 20 (KITKAT_WATCH), HTTPS connections get TLSv12SocketFactory so that newer
            // TLS versions are enabled on their sockets.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(TLSv12SocketFactory.getInstance());
                }
            }
            StringBuilder message = new StringBuilder();
            message.append("url: ").append(this.url);
            message.append(", fileName: ").append(diagnoseTask.fileName);
            message.append(", connectSpend: ").append(connectSpend);
            LoggerFactory.getTraceLogger().info(TAG, message.toString());
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            // Fixed metadata headers describing the task, the client, the device, the process and
            // the product.
            connection.addRequestProperty("taskType", diagnoseTask.taskType);
            connection.addRequestProperty("FileName", diagnoseTask.fileName);
            connection.addRequestProperty("FromType", diagnoseTask.fromType.toString());
            connection.addRequestProperty("NetworkType", networkType);
            connection.addRequestProperty("ClientID", LoggerFactory.getLogContext().getClientId());
            connection.addRequestProperty("DeviceID", LoggerFactory.getLogContext().getDeviceId());
            connection.addRequestProperty("Process", LoggerFactory.getProcessInfo().getProcessAlias());
            connection.addRequestProperty("ProductId", LoggerFactory.getLogContext().getProductId());
            connection.addRequestProperty("ProductVer", LoggerFactory.getLogContext().getProductVersion());
            // "type: system" is sent for system uploads and for manually triggered tasks.
            if (diagnoseTask.systemUpload || diagnoseTask.fromType == UploadTaskStatus.Code.TASK_BY_MANUAL) {
                connection.addRequestProperty("type", "system");
            }
            // addRequestProperty adds a value rather than replacing one, so a custom key that
            // repeats a metadata header sends both values. Errors while iterating are ignored.
            try {
                if (this.headers != null && this.headers.size() > 0) {
                    Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(key)) {
                            connection.addRequestProperty(key, value);
                        }
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
            // setRequestProperty replaces any custom header of the same name set above, so these
            // values always win.
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "text/html");
            connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
            connection.setRequestProperty("Cache-Control", "no-cache");
            // Fixed-length streaming sends the body without buffering it in memory and expects
            // exactly contentLength bytes. For example, a 20000-byte file gives Content-Length
            // 20000.
            connection.setFixedLengthStreamingMode(contentLength);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            startTime = SystemClock.uptimeMillis();
            connection.connect();
            outputStream = new BufferedOutputStream(connection.getOutputStream());
            byte[] buffer = new byte[8 * 1024];
            int numReadByte;
            // The file is copied in 8 KB chunks; a 20000-byte file is typically read as 8192, 8192
            // and 3616 bytes, then -1 ends the loop with uploadedLength at 20000.
            while ((numReadByte = inputStream.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, numReadByte);
                uploadedLength += numReadByte;
            }
            outputStream.flush();
            // getInputStream waits for the response and throws for status codes of 400 and above.
            // Those cases go to the catch block with a stack trace and skip the dataflow report.
            responseStream = connection.getInputStream();
            //监控
            String key = diagnoseTask.bizType;
            // The monitor key is bizType, falling back to fromType when bizType is empty.
            if (TextUtils.isEmpty(key)) {
                key = diagnoseTask.fromType.toString();
            }
            // The sent byte count is reported under DataflowID.MONITOR before the response code is
            // checked.
            DataflowModel dataflowModel = DataflowModel.obtain(DataflowID.MONITOR, this.url, uploadedLength, 0L, key);
            dataflowModel.putParam("taskType", diagnoseTask.taskType);
            dataflowModel.report();

            int responseCode = connection.getResponseCode();
            long spendTime = SystemClock.uptimeMillis() - uploadStartTime;

            StringBuilder successInfo = new StringBuilder();
            successInfo.append("traficLength: ").append(this.uploadedLength);
            successInfo.append(", responseCode: ").append(responseCode);
            successInfo.append(", spendTime: ").append(spendTime);
            String successMessage = successInfo.toString();
            LoggerFactory.getTraceLogger().info(TAG, successMessage);
            // Only 200 counts as success. Any other code that gets here, such as 201 or a redirect
            // status, goes to reportFailure with the bare number.
            if (responseCode ==HttpURLConnection.HTTP_OK) {
                if (this.callback != null) {
                    this.callback.onSuccess(successMessage);
                }
            } else {
                reportFailure(responseCode);
            }
        } catch (Throwable e) {
            String exceptStack = Log.getStackTraceString(e);
            reportFailure(exceptStack);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable e) {
                }
            }
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (Throwable e) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable e) {
                }
            }
        }
    }

    @Override
    public void run() {
        try {
            upload();
        } catch (Throwable e) {
            String exceptStack = Log.getStackTraceString(e);
            reportFailure(exceptStack);
        }
    }

    /**
     * Every failure reported here uses NETWORK_ERROR; without a callback nothing happens. For
     * example, failing after 4096 bytes and 1500 ms past connect gives "sentLength: 4096,
     * alreadySentSpend: 1500 [HttpUpload] fail: " followed by the detail.
     */
    private void reportFailure(Object errorDetailMessage) {
        if (this.callback != null) {
            long alreadySentSpend = this.startTime == 0 ? -1 : SystemClock.uptimeMillis() - this.startTime;
            StringBuilder errorInfo = new StringBuilder();
            errorInfo.append("sentLength: ").append(this.uploadedLength);
            errorInfo.append(", alreadySentSpend: ").append(alreadySentSpend);
            errorInfo.append(" [").append(TAG).append("] ");
            errorInfo.append("fail: ").append(errorDetailMessage);
            this.callback.onFail(UploadTaskStatus.Code.NETWORK_ERROR, errorInfo.toString());
        }
    }
}
