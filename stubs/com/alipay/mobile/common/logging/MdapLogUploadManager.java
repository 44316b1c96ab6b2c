// Stand-in for mPaaS logging's log upload manager (not served): writes each category's records to a file named
// <day>_<process>_<category> and posts the files to the log gateway (system property mpaas.log.url, else
// meta-data logging.gateway) as StoreFloodManager allows; a 200 deletes the file, a 503 holds uploads back.
package com.alipay.mobile.common.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LogCustomerControl;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.customer.LogUploadInfo;
import com.alipay.mobile.common.logging.api.customer.UploadResultInfo;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.common.logging.strategy.StoreFloodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MdapLogUploadManager {
    private static MdapLogUploadManager sInstance;

    private final Context context;

    private MdapLogUploadManager(Context context) {
        this.context = context;
    }

    static synchronized void createInstance(Context context) {
        sInstance = new MdapLogUploadManager(context);
    }

    public static synchronized MdapLogUploadManager getInstance() {
        return sInstance;
    }

    public File getUploadDir() {
        File dir = new File(context.getFilesDir(), "mdap/upload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A category as it appears in file names, which StoreFloodManager splits on '_'. */
    static String fileCategory(String category) {
        return category.replace('_', '-');
    }

    public synchronized void write(String category, List<String> lines) {
        String alias = LoggerFactory.getProcessInfo() != null ? LoggerFactory.getProcessInfo().getProcessAlias() : "main";
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(getUploadDir(), day + "_" + alias.replace('_', '-') + "_" + fileCategory(category));
        try (OutputStream out = new FileOutputStream(file, true)) {
            for (String line : lines) {
                out.write((line + "\n").getBytes("UTF-8"));
            }
        } catch (IOException e) {
            android.util.Log.w("MdapLogUpload", "write " + file + " failed", e);
        }
    }

    /** Uploads the files of the category (all when null); returns how many were accepted. */
    public synchronized int upload(String category, String uploadUrl, Bundle extras, LogCustomerControl control) {
        if (PrivacyUtil.NEW_PRIVACY && !PrivacyUtil.isUserAgreed(context)) {
            LoggerFactory.getTraceLogger().info("MdapLogUpload", "no upload before the user agreed to the privacy terms");
            return 0;
        }
        String url = !TextUtils.isEmpty(uploadUrl) ? uploadUrl : gatewayUrl();
        if (TextUtils.isEmpty(url)) {
            LoggerFactory.getTraceLogger().info("MdapLogUpload", "no log gateway set, logs stay on the device");
            return 0;
        }
        String fileCategory = category == null ? null : fileCategory(category);
        File[] files = getUploadDir().listFiles();
        if (files == null) {
            return 0;
        }
        Arrays.sort(files);
        int uploaded = 0;
        for (File file : files) {
            String sendCategory = StoreFloodManager.getInstance().isLogSendFloodFilter(file.getName(), fileCategory, extras);
            if (sendCategory == null) {
                continue;
            }
            if (control != null) {
                UploadResultInfo result = control.isLogUpload(new LogUploadInfo(sendCategory, file.getAbsolutePath()));
                if (result != null && !result.isUpload) {
                    continue;
                }
            }
            int code = post(url, file, sendCategory, extras);
            if (code == HttpURLConnection.HTTP_OK) {
                file.delete();
                uploaded++;
            } else if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
                StoreFloodManager.getInstance().updateServer503Timestamp();
                break;
            }
        }
        return uploaded;
    }

    private String gatewayUrl() {
        String url = System.getProperty("mpaas.log.url");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("logging.gateway");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private int post(String url, File file, String category, Bundle extras) {
        HttpURLConnection conn = null;
        try {
            byte[] body = readFile(file);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            conn.setRequestProperty("X-Log-Category", category);
            conn.setRequestProperty("X-Log-File", file.getName());
            conn.setRequestProperty("X-Product-Id", LoggerFactory.getLogContext().getProductId());
            conn.setRequestProperty("X-Product-Version", LoggerFactory.getLogContext().getProductVersion());
            conn.setRequestProperty("X-Client-Id", LoggerFactory.getLogContext().getClientId());
            if (LoggerFactory.getLogContext().getUserId() != null) {
                conn.setRequestProperty("X-User-Id", LoggerFactory.getLogContext().getUserId());
            }
            if (extras != null && extras.getString("floodRate") != null) {
                conn.setRequestProperty("X-Flood-Rate", extras.getString("floodRate"));
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            return conn.getResponseCode();
        } catch (IOException e) {
            LoggerFactory.getTraceLogger().warn("MdapLogUpload", "upload " + file.getName() + " failed: " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
