// Stand-in for the crash reporter's uploader (class not in the tree): posts a JSON report to the crash server and tells the listener whether the server took it.
package com.tencent.bugly.webank.a;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class CrashUploader {
    private static CrashUploader instance;

    public static synchronized CrashUploader getInstance() {
        if (instance == null) {
            instance = new CrashUploader();
        }
        return instance;
    }

    /** Blocks for at most timeoutMs; the server takes a report when it answers 200 with code 0. */
    public boolean upload(String url, String json, int timeoutMs, UploadListener listener) {
        boolean taken = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() == 200) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                taken = new org.json.JSONObject(body.toString("UTF-8")).optInt("code", -1) == 0;
            }
            connection.disconnect();
        } catch (Exception e) {
            taken = false;
        }
        if (listener != null) {
            listener.onUploadResult(taken);
        }
        return taken;
    }
}
