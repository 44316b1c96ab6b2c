/*
 * Static entry point for the logging SDK. It covers initialization, user, device and channel ids,
 * custom events, trace-level logging, upload control, encryption, whitelist filtering, and the
 * client-launch and launch-time reports. Static fields hold state shared between calls: the last
 * client-launch time and its interval, and the once-only launch-time guard. init records a start
 * time in default SharedPreferences that reportLaunchTime later reads on a worker thread;
 * resetMonitorLaunchTime rewrites it for another measurement. Most other methods forward straight
 * to LoggerFactory's log context, trace logger or mPaaS logger.
 */
package com.mpaas.mas.adapter.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.APMByHostClassLoader;
import com.alipay.android.phone.mobilesdk.monitor.MonitorFactoryBinder;
import com.alipay.mobile.common.logging.LogFilter;
import com.alipay.mobile.common.logging.api.LogCustomerControl;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.customer.LogUploadInfo;
import com.alipay.mobile.common.logging.api.customer.LogWriteInfo;
import com.alipay.mobile.common.logging.api.customer.UploadResultInfo;
import com.alipay.mobile.common.logging.api.encrypt.LogEncryptClient;
import com.alipay.mobile.common.logging.util.LoggingSPCache;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.monitor.track.AutoTracker;
import com.alipay.mobile.monitor.track.AutoTrackerHolder;
import com.alipay.mobile.monitor.track.TrackIntegrator;
import com.alipay.mobile.monitor.track.agent.DefaultTrackAgent;
import com.alipay.mobile.monitor.track.agent.TrackAgent;
import com.alipay.mobile.tianyanadapter.autotracker.AutoTrackerAdapterImpl;

import java.util.Collection;
import java.util.Map;

/**
 * 提供常用日志相关的接口
 *
 */
@MpaasClassInfo(Product = ":com-mpaas-mas-adapter-mpaasmasadapter", Level = "product", ExportJarName = "unknown")
public class MPLogger {
    private static final String TAG = "MPLogger";
    private static final String KEY_START_TIME = "performance_startup";
    private static final String KEY_IS_FIRST_START = "key_is_first_start";
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, the default client-launch report interval.
     */
    private static final long HALF_HOUR = 1000 * 60 * 30;

    /**
     * Set when a launch-time report is first scheduled, so later reportLaunchTime calls do nothing
     * until resetMonitorLaunchTime clears it.
     */
    private static boolean hasMonitorLaunchTime = false;
    /**
     * elapsedRealtime of the last sent client-launch log. 0 means none has been sent, which both
     * allows an immediate report and selects the first-launch event path.
     */
    private static long lastReportClientLaunchTime = 0L;
    private static long reportClientLaunchInterval = HALF_HOUR;

    /**
     * Set only by init. It records whether logging was started through this class.
     */
    private static boolean isAAR = false;

    /**
     * 发送客户端启动日志
     */
    public static void reportClientLaunch() {
        long now = SystemClock.elapsedRealtime();
        if (shouldReportClientLaunch(now)) {
            if (!TextUtils.isEmpty(getDeviceId())) {
                // The first report goes out as a client event notification. Later ones call the
                // mPaaS logger's clientLaunch directly.
                if (lastReportClientLaunchTime == 0) {
                    LoggerFactory.getLogContext().notifyClientEvent("ClientEvent_ClientLaunch", null);
                } else {
                    LoggerFactory.getMpaasLogger().clientLaunch();
                }
                // Updated only after a report is sent. When the device id is empty the time is
                // left as is, so the next call tries again.
                lastReportClientLaunchTime = now;
            } else {
                error(TAG, "deviceId is empty, reportClientLaunch skipped.");
            }
        } else {
            info(TAG, "need not to reportClientLaunch, report interval is " + reportClientLaunchInterval);
        }
    }

    /**
     * 请直接调用reportClientLaunch()
     * <p>
     * 但请记得先调用MPLogger.setDeviceId(deviceId)
     */
    @Deprecated
    public static void reportClientLaunch(String deviceId) {
        setDeviceId(deviceId);
        reportClientLaunch();
    }

    private static boolean shouldReportClientLaunch(long now) {
        // With the default interval and a last report at 1,000,000 ms, now = 2,500,000 gives
        // 1,500,000 < 1,800,000 and the report is skipped. now = 2,800,000 gives exactly
        // 1,800,000, so it is reported.
        return lastReportClientLaunchTime == 0 || now - lastReportClientLaunchTime >= reportClientLaunchInterval;
    }

    public static void reportUserLogin(String userId) {
        // Sets the user id before notifying, so the login event and later logs carry the new id.
        LoggerFactory.getLogContext().setUserId(userId);
        LoggerFactory.getLogContext().notifyClientEvent("userLogin", userId);
    }

    /**
     * 允许页面自动上报
     *
     */
    public static void enableAutoLog() {
        TrackIntegrator.getInstance().autoTrackPage(true);
    }

    /**
     * 禁用页面自动上报
     *
     */
    public static void disableAutoLog() {
        TrackIntegrator.getInstance().autoTrackPage(false);
    }

    /**
     * 记录事件 {@code MPLogger.event(logId, bizType, params)}
     *
     * @param logId 事件ID
     */
    public static void event(String logId) {
        event(logId, (String) null, (Map<String, String>) null);
    }

    /**
     * 记录事件 {@code MPLogger.event(logId, bizType, params)}
     *
     * @param logId   事件ID
     * @param bizType 事件业务类型
     */
    public static void event(String logId, String bizType) {
        event(logId, bizType, (Map<String, String>) null);
    }

    /**
     * 记录事件 {@code MPLogger.event(logId, bizType, params)}
     *
     * @param logId  事件ID
     * @param params 事件携带数据
     */
    public static void event(String logId, Map<String, String> params) {
        event(logId, null, params);
    }

    /**
     * 记录事件 {@code MPLogger.event(logId, bizType, params)}
     *
     * @param logId   事件ID
     * @param bizType 事件业务类型
     * @param params  事件携带数据
     */
    public static void event(String logId, String bizType, Map<String, String> params) {
        // A null or empty logId is only warned about. The event is dropped rather than sent.
        if (TextUtils.isEmpty(logId)) {
            warn(TAG, "logId can't be empty!");
        } else {
            LoggerFactory.getMpaasLogger().event(logId, bizType, params);
        }
    }


    public static void reportLaunchTime(Context context) {
        try {
            // The end time is taken on the calling thread before the worker starts, so thread
            // start-up delay does not inflate the measured launch time.
            long end = SystemClock.elapsedRealtime();
            if (!hasMonitorLaunchTime) {
                hasMonitorLaunchTime = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        if (!sp.contains(KEY_START_TIME)) {
                            warn(TAG, "no start time recorded in sp, reporting launch time is skipped!");
                            return;
                        }
                        long start = sp.getLong(KEY_START_TIME, end);
                        // The start time is removed after reading, so one recorded start yields at
                        // most one report. A second measurement needs resetMonitorLaunchTime or
                        // init to write a new start.
                        sp.edit().remove(KEY_START_TIME).apply();

                        long launchTime = end - start;
                        // Catches a stored start that is not earlier than the end. For example, a
                        // value from an earlier boot could exceed the current elapsedRealtime,
                        // since that clock resets on reboot.
                        if (launchTime <= 0) {
                            warn(TAG, "launchTime <= 0, reporting launch time is skipped!");
                            return;
                        }
                        // The first-start flag is keyed per versionName. After an upgrade the new
                        // key is absent, so the first launch of each version reports isFirstStart
                        // = true once.
                        String keyFirstStart = KEY_IS_FIRST_START + "_" + MasUtil.getVersionName(context);
                        boolean isFirstStart = sp.getBoolean(keyFirstStart, true);
                        if (isFirstStart) {
                            sp.edit().putBoolean(keyFirstStart, false).apply();
                        }

                        // Aligns the log context's device id with DeviceInfo's before the launch
                        // time is logged.
                        MasUtil.tryFixDeviceId();
                        LoggerFactory.getMpaasLogger().launchTime(launchTime, isFirstStart);
                        info(TAG, "launchTime: " + launchTime + " ,isFirstStart: " + isFirstStart);
                    }

                }, "mpaas_report_launch_time_thread").start();
            }
        } catch (Throwable e) {
            error(TAG, e);
        }
    }

    public static void resetMonitorLaunchTime(Context context) {
        hasMonitorLaunchTime = false;
        // Uses commit, which writes synchronously, so the start time is stored before this
        // returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(KEY_START_TIME, SystemClock.elapsedRealtime()).commit();
    }

    /**
     * 执行一次上传（退后台的时候会默认调用）
     */
    public static void uploadAll() {
        // Flushes buffered logs first, so the upload that follows includes them.
        LoggerFactory.getLogContext().flush(false);
        LoggerFactory.getLogContext().uploadAfterSync(null);
    }

    /**
     * 禁用日志写入和上传
     */
    public static void disableUpload() {
        // Installs a control that refuses every write and every upload until enableUpload replaces
        // it with null.
        LoggerFactory.getLogContext().setLogCustomerControl(new LogCustomerControl() {
            @Override
            public boolean isLogWrite(LogWriteInfo logWriteInfo) {
                return false;
            }

            @Override
            public UploadResultInfo isLogUpload(LogUploadInfo logUploadInfo) {
                UploadResultInfo uploadResultInfo = new UploadResultInfo();
                uploadResultInfo.isUpload = false;
                return uploadResultInfo;
            }
        });
    }

    /**
     * 启用上传，取消 disableUpload 的设置
     */
    public static void enableUpload() {
        LoggerFactory.getLogContext().setLogCustomerControl(null);
    }

    /**
     * verbose级别日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void verbose(String tag, String msg) {
        LoggerFactory.getTraceLogger().verbose(tag, msg);
    }

    /**
     * info级别日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void info(String tag, String msg) {
        LoggerFactory.getTraceLogger().info(tag, msg);
    }

    /**
     * debug级别日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void debug(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(tag, msg);
    }

    /**
     * warn级别日志
     *
     * @param tag   标签
     * @param error 异常
     */
    public static void warn(String tag, Throwable error) {
        LoggerFactory.getTraceLogger().warn(tag, error);
    }

    /**
     * warn级别日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void warn(String tag, String msg) {
        LoggerFactory.getTraceLogger().warn(tag, msg);
    }

    /**
     * warn级别日志
     *
     * @param tag   标签
     * @param msg   内容
     * @param error 异常
     */
    public static void warn(String tag, String msg, Throwable error) {
        LoggerFactory.getTraceLogger().warn(tag, msg, error);
    }

    /**
     * error级别日志
     *
     * @param tag   标签
     * @param error 内容
     */
    public static void error(String tag, Throwable error) {
        LoggerFactory.getTraceLogger().error(tag, error);
    }


    /**
     * error级别日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void error(String tag, String msg) {
        LoggerFactory.getTraceLogger().error(tag, msg);
    }

    /**
     * error级别日志
     *
     * @param tag   标签
     * @param msg   内容
     * @param error 异常
     */
    public static void error(String tag, String msg, Throwable error) {
        LoggerFactory.getTraceLogger().error(tag, msg, error);
    }

    /**
     * print级别日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void print(String tag, String msg) {
        LoggerFactory.getTraceLogger().print(tag, msg);
    }

    /**
     * print级别日志
     *
     * @param tag   标签
     * @param error 内容
     */
    public static void print(String tag, Throwable error) {
        LoggerFactory.getTraceLogger().print(tag, error);
    }

    /**
     * 设置当前日志使用的用户id
     */
    public static void setUserId(String userId) {
        LoggerFactory.getLogContext().setUserId(userId);
    }

    /**
     * 取得当前日志使用的用户id
     */
    public static String getUserId() {
        return LoggerFactory.getLogContext().getUserId();
    }

    /**
     * 设置当前日志使用的设备id
     */
    public static void setDeviceId(String deviceId) {
        LoggerFactory.getLogContext().setDeviceId(deviceId);
    }

    /**
     * 取得当前日志使用的设备id
     */
    public static String getDeviceId() {
        return LoggerFactory.getLogContext().getDeviceId();
    }

    /**
     * 设置日志使用的渠道id
     */
    public static void setChannelId(String channelId) {
        LoggerFactory.getLogContext().setChannelId(channelId);
    }

    public static String getChannelId() {
        return LoggerFactory.getLogContext().getChannelId();
    }

    /**
     * 设置上报client_launch的日志时间间隔，默认间隔30分钟
     *
     * @param intervalInMillisecond 间隔时间（单位：毫秒）
     */
    public static void setReportClientLaunchInterval(long intervalInMillisecond) {
        reportClientLaunchInterval = intervalInMillisecond;
    }

    /**
     * 获得上报client_launch的日志时间间隔，默认间隔30分钟
     *
     * @return 间隔时间（单位：毫秒）
     */
    public static long getReportClientLaunchInterval() {
        return reportClientLaunchInterval;
    }

    /**
     * 获得上次上报client_launch的时刻
     *
     * @return 距离系统启动的毫秒时间{@link SystemClock#elapsedRealtime()}
     */
    public static long getLastReportClientLaunchTime() {
        return lastReportClientLaunchTime;
    }

    /**
     * 设置上次上报client_launch的时刻，用来禁用或者强制上报client_launch
     *
     * @param reportTime 距离系统启动的毫秒时间{@link SystemClock#elapsedRealtime()}
     */
    public static void setLastReportClientLaunchTime(long reportTime) {
        lastReportClientLaunchTime = reportTime;
    }

    public static boolean isOfflineMode() {
        return LoggingUtil.isOfflineMode();
    }

    public static boolean isDebug(Context context) {
        return LoggingUtil.isDebuggable(context);
    }

    /**
     * 是否使用AAR来初始化日志
     */
    @Deprecated
    public static boolean isAAR() {
        return isAAR;
    }

    /**
     * 初始化日志、监控和页面自动埋点
     *
     * @param application 应用的Application
     */
    @Deprecated
    public static void init(final Application application) {
        if (application == null) {
            error(TAG, "init, application can't be null!");
        } else {
            // Order matters: the launch start time is stored before the logging, monitor and APM
            // setup, so their cost counts toward the launch time reported later.
            isAAR = true;
            recordLaunchStartTime(application);
            LoggerFactory.init(application);
            MonitorFactoryBinder.bind(application);
            APMByHostClassLoader.beforeSetupApplication(application);
            try {
                // The auto tracker is set up in its own try/catch, so a failure there is only
                // logged and the rest of init still stands.
                AutoTracker.getImpl().launch(new AutoTrackerHolder() {
                    // One agent per holder. MPTracker fetches this same agent for every manual
                    // page-tracking call.
                    private TrackAgent mTrackAgent = new DefaultTrackAgent();
                    @Override
                    public Context getContext() {
                        return application;
                    }

                    @Override
                    public TrackAgent getTrackAgent() {
                        return mTrackAgent;
                    }
                });
                AutoTracker.getImpl().setAutoTrackerAdapter(new AutoTrackerAdapterImpl());
                enableAutoLog();
            } catch (Throwable e) {
                error(TAG, "init autotracker error: " + e.getMessage());
            }
        }
    }

    /**
     * 注册activity生命周期监控
     *
     * @param application 应用的Application
     */
    @Deprecated
    public static void monitorActivityLifecycle(Application application) {
        if (application == null) {
            error(TAG, "monitorActivityLifecycle, application can't be null!");
        } else {
            // Each call registers a new callbacks instance with its own visible-activity counter.
            application.registerActivityLifecycleCallbacks(new MPActivityLifecycleCallbacks());
        }
    }

    private static void recordLaunchStartTime(Context context) {
        long launchStartTime = SystemClock.elapsedRealtime();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(KEY_START_TIME, launchStartTime).apply();
    }

    /**
     * 是否开启对数据进行加密，需要配合 setMPLogEncryptor 方法使用
     */
    public static void setLogEncryptEnabled(boolean encrypt) {
        LoggerFactory.getLogContext().setLogNeedEncrypt(encrypt ? "on" : "off");
    }

    /**
     * 设置数据加密实现，字符串的加解密交给 MPLogEncryptor 处理
     *
     * @param logEncryptor 数据加密实现
     */
    public static void setMPLogEncryptor(final MPLogEncryptor logEncryptor) {
        // Only the String methods delegate to the given encryptor. The byte-array methods return
        // null.
        LoggerFactory.getLogContext().setLogEncryptClient(new LogEncryptClient() {
            @Override
            public String encrypt(String plainText) {
                return logEncryptor.encrypt(plainText);
            }

            @Override
            public String decrypt(String encryptedText) {
                return logEncryptor.decrypt(encryptedText);
            }

            @Override
            public byte[] encrypt(byte[] plainBytes) {
                return null;
            }

            @Override
            public byte[] decrypt(byte[] encryptedBytes) {
                return null;
            }
        });
    }

    /**
     * 获取缓存的 channelId
     * @return 已缓存的 ChannelId
     */
    public static String getChannelIdCache() {
        // Reads the channel id from the logging SP cache under the key "channelId". It returns
        // null when none has been stored.
        return LoggingSPCache.getInstance().getString("channelId", null);
    }

    /**
     * 将 channelId 写到 SP 缓存文件中
     * @param channelId 渠道 Id
     */
    public static void setChannelIdCache(String channelId) {
        LoggingSPCache.getInstance().putStringApply("channelId", channelId);
    }

    /**
     * 开启白名单模式
     */
    public static void enableWhitelist() {
        LogFilter.getInstance().enableWhitelistMode();
    }

    /**
     * 添加白名单
     * @param whitelist 白名单中的bizType
     */
    public static void addWhitelist(String whitelist) {
        LogFilter.getInstance().addWhitelist(whitelist);
    }

    /**
     * 添加白名单
     * @param whitelist 白名单列表
     */
    public static void addWhitelist(Collection<String> whitelist) {
        LogFilter.getInstance().addWhitelist(whitelist);
    }
}
