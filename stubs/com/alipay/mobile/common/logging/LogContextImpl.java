// Stand-in for mPaaS logging's LogContext implementation (not served): buffers records per category, writes
// them to the category's log file on flush (or when the buffer fills), uploads through MdapLogUploadManager,
// and keeps the client parameters (device, user, channel, session).
package com.alipay.mobile.common.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LogCustomerControl;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.UncaughtExceptionCallback;
import com.alipay.mobile.common.logging.api.customer.LogWriteInfo;
import com.alipay.mobile.common.logging.api.encrypt.LogEncryptClient;
import com.alipay.mobile.common.logging.api.interceptor.ToolsUploadInterceptor;
import com.alipay.mobile.common.logging.api.interceptor.TraceLoggerInterceptor;
import com.alipay.mobile.common.logging.impl.MpaasLoggerImpl;
import com.alipay.mobile.common.logging.util.LoggingAsyncTaskExecutor;
import com.alipay.mobile.common.logging.util.LoggingSPCache;
import com.alipay.mobile.common.logging.util.LoggingUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LogContextImpl implements LogContext {
    /** Records a category holds in memory before they are written to its file. */
    private static final int BUFFER_LIMIT = 30;

    private final Context context;
    private final Map<String, List<String>> buffers = new HashMap<>();
    private final Map<String, Integer> uploadSizes = new ConcurrentHashMap<>();
    private final Map<String, String> contextParams = new ConcurrentHashMap<>();
    private final Map<String, String> localParams = new ConcurrentHashMap<>();
    private final Map<String, String> bizExternParams = new ConcurrentHashMap<>();
    private volatile String deviceId;
    private volatile String userId;
    private volatile String channelId;
    private volatile String clientId;
    private volatile String sessionId;
    private volatile LogEncryptClient encryptClient;
    private volatile boolean needEncrypt;
    private volatile LogCustomerControl customerControl;
    private volatile TraceLoggerInterceptor traceLoggerInterceptor;
    private volatile ToolsUploadInterceptor toolsUploadInterceptor;
    private volatile UncaughtExceptionCallback exceptionCallback;
    private String productVersion = "";
    private String releaseCode = "";

    public LogContextImpl(Context context) {
        this.context = context;
        MdapLogUploadManager.createInstance(context);
    }

    public void init() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            productVersion = info.versionName;
            releaseCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("LogContext", e);
        }
        channelId = LoggingSPCache.getInstance().getString("channelId", null);
        clientId = LoggingSPCache.getInstance().getString("clientId", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            LoggingSPCache.getInstance().putStringApply("clientId", clientId);
        }
        refreshSessionId();
    }

    public void refreshSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    /** After this many records of the category are appended, they are flushed and uploaded. */
    public void setUploadSize(String category, int size) {
        uploadSizes.put(category, size);
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    @Override
    public void appendLogEvent(LogEvent event) {
        String category = event.getCategory() == null ? "applog" : event.getCategory();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(event.getTime()))
                + "|" + (event.getLevel() == null ? 0 : event.getLevel().value) + "|" + category + "|"
                + (event.getTag() == null ? "-" : event.getTag()) + "|" + sessionId + "|" + event.getMessage();
        LogCustomerControl control = customerControl;
        if (control != null && control.isLogWrite(new LogWriteInfo(category, line))) {
            return;
        }
        if (needEncrypt && encryptClient != null) {
            line = encryptClient.encrypt(line);
        }
        int count;
        synchronized (buffers) {
            List<String> buffer = buffers.get(category);
            if (buffer == null) {
                buffer = new ArrayList<>();
                buffers.put(category, buffer);
            }
            buffer.add(line);
            count = buffer.size();
        }
        Integer uploadSize = uploadSizes.get(category);
        if (uploadSize != null && count >= uploadSize) {
            uploadAfterSync(category);
        } else if (count >= BUFFER_LIMIT) {
            flush(category, false);
        }
    }

    @Override
    public void flush(boolean sync) {
        flush(null, sync, null);
    }

    @Override
    public void flush(String category, boolean sync) {
        flush(category, sync, null);
    }

    @Override
    public void flush(final String category, boolean sync, Bundle extras) {
        final Map<String, List<String>> taken = new HashMap<>();
        synchronized (buffers) {
            for (Map.Entry<String, List<String>> e : buffers.entrySet()) {
                if ((category == null || category.equals(e.getKey())) && !e.getValue().isEmpty()) {
                    taken.put(e.getKey(), new ArrayList<>(e.getValue()));
                    e.getValue().clear();
                }
            }
        }
        if (taken.isEmpty()) {
            return;
        }
        Runnable write = new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, List<String>> e : taken.entrySet()) {
                    MdapLogUploadManager.getInstance().write(e.getKey(), e.getValue());
                }
            }
        };
        if (sync) {
            write.run();
        } else {
            LoggingAsyncTaskExecutor.execute(write);
        }
    }

    @Override
    public void uploadAfterSync(String category) {
        uploadAfterSync(category, null, null);
    }

    @Override
    public void uploadAfterSync(final String category, final String uploadUrl, final Bundle extras) {
        LoggingAsyncTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                flush(category, true, extras);
                ToolsUploadInterceptor interceptor = toolsUploadInterceptor;
                if (interceptor != null && interceptor.isUplaod() >= 2) {
                    LoggerFactory.getTraceLogger().info("LogContext", "upload held back by the tools interceptor");
                    return;
                }
                MdapLogUploadManager.getInstance().upload(category, uploadUrl, extras, customerControl);
            }
        });
    }

    @Override
    public void notifyClientEvent(String event, Object param) {
        appendLogEvent(new LogEvent("applog", "ClientEvent", LogEvent.Level.INFO, event + (param == null ? "" : "|" + param)));
        if ("gotoBackground".equals(event)) {
            flush(null, false);
        }
    }

    @Override
    public void traceNativeCrash(String filePath, String callStack, boolean isBoot) {
        if (callStack != null) {
            appendLogEvent(new LogEvent("crash", "NativeCrash", LogEvent.Level.ERROR, filePath + "|" + callStack));
            flush("crash", true);
        }
    }

    @Override
    public void setupExceptionHandler(UncaughtExceptionCallback callback) {
        exceptionCallback = callback;
    }

    public UncaughtExceptionCallback getExceptionCallback() {
        return exceptionCallback;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String getProductId() {
        return context.getPackageName();
    }

    @Override
    public String getProductVersion() {
        return productVersion;
    }

    @Override
    public String getReleaseType() {
        return LoggingUtil.isDebuggable(context) ? "dev" : "release";
    }

    @Override
    public String getReleaseCode() {
        return releaseCode;
    }

    @Override
    public String getProductABI() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    @Override
    public String getMpaasBaseline() {
        return MpaasLoggerImpl.baseline;
    }

    @Override
    public String getMpaasMode() {
        return "quinoxless";
    }

    @Override
    public String getHotpatchVersion() {
        return LoggingSPCache.getInstance().getString("hotpatchVersion", "");
    }

    @Override
    public String getBundleVersion() {
        return productVersion;
    }

    @Override
    public String getBirdNestVersion() {
        return "";
    }

    @Override
    public void putContextParam(String key, String value) {
        if (key != null && value != null) {
            contextParams.put(key, value);
        }
    }

    @Override
    public String getContextParam(String key) {
        return contextParams.get(key);
    }

    @Override
    public void putLocalParam(String key, String value) {
        if (key != null && value != null) {
            localParams.put(key, value);
        }
    }

    @Override
    public String getStorageParam(String key) {
        return localParams.get(key);
    }

    @Override
    public void putBizExternParams(String key, String value) {
        if (key != null && value != null) {
            bizExternParams.put(key, value);
        }
    }

    @Override
    public boolean isPrintTraceLogRelease() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("print_trace_log_release");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isTrafficMonitorEnabled() {
        return true;
    }

    @Override
    public boolean isAutoReportClientLaunch() {
        return true;
    }

    @Override
    public int runningBit() {
        return 0;
    }

    @Override
    public void setLogEncryptClient(LogEncryptClient client) {
        encryptClient = client;
    }

    @Override
    public void setLogNeedEncrypt(String state) {
        needEncrypt = "on".equals(state);
    }

    @Override
    public void setLogCustomerControl(LogCustomerControl control) {
        customerControl = control;
    }

    @Override
    public TraceLoggerInterceptor getTraceLoggerInterceptor() {
        return traceLoggerInterceptor;
    }

    @Override
    public void setTraceLoggerInterceptor(TraceLoggerInterceptor interceptor) {
        traceLoggerInterceptor = interceptor;
    }

    @Override
    public void setToolsUploadInterceptor(ToolsUploadInterceptor interceptor) {
        toolsUploadInterceptor = interceptor;
    }
}
