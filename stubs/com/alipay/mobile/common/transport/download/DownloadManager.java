// Stand-in for the mPaaS transport's DownloadManager (not served): fetches a DownloadRequest's URL into its path
// in the background and tells its callback.
package com.alipay.mobile.common.transport.download;

import android.content.Context;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadManager {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public DownloadManager(Context context) {
    }

    public Future<Response> addDownload(final DownloadRequest request) {
        return EXECUTOR.submit(new Callable<Response>() {
            @Override
            public Response call() {
                TransportCallback callback = request.getTransportCallback();
                if (callback != null) {
                    callback.onPreExecute(request);
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        if (callback != null) {
                            callback.onFailed(request, code, conn.getResponseMessage());
                        }
                        return null;
                    }
                    long total = conn.getContentLength();
                    File target = new File(request.getPath());
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    long done = 0;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            if (request.isCanceled()) {
                                if (callback != null) {
                                    callback.onCancelled(request);
                                }
                                return null;
                            }
                            out.write(buf, 0, n);
                            done += n;
                            if (callback != null && total > 0) {
                                callback.onProgressUpdate(request, (double) done / total);
                            }
                        }
                    }
                    Response response = new Response();
                    if (callback != null) {
                        callback.onPostExecute(request, response);
                    }
                    return response;
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailed(request, -1, e.toString());
                    }
                    return null;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
