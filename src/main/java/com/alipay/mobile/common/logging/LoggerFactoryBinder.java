/*
 * Initializes the logging subsystem once per process and bridges native code into it. `bind` first
 * runs an optional license check at most once per day, driven by manifest metadata, and collects
 * its outcome in shared string builders. It then wires process info, device properties, crash
 * handling, encryption, the log context and five loggers into `LoggerFactory`, in a fixed order.
 * In the main process it also schedules a delayed task that reads those builders to emit a daily
 * pv record and a license record. Native code reaches the trace and monitor loggers through
 * `write` and `mergeCalledByJni`. Both need `bind` to have run first.
 */
package com.alipay.mobile.common.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.fulllink.msg.FieldInfo;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.EventLogger;
import com.alipay.mobile.common.logging.api.behavior.MpaasLogger;
import com.alipay.mobile.common.logging.api.behavor.BehavorLogger;
import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.common.logging.event.ClientEventHelper;
import com.alipay.mobile.common.logging.impl.BehavorloggerImpl;
import com.alipay.mobile.common.logging.impl.EventLoggerImpl;
import com.alipay.mobile.common.logging.impl.MonitorLoggerImpl;
import com.alipay.mobile.common.logging.impl.MpaasLoggerImpl;
import com.alipay.mobile.common.logging.impl.TraceLoggerImpl;
import com.alipay.mobile.common.logging.util.ApplicationInfoProvider;
import com.alipay.mobile.common.logging.util.Base64;
import com.alipay.mobile.common.logging.util.HybridEncryption;
import com.alipay.mobile.common.logging.util.LoggingAsyncTaskExecutor;
import com.alipay.mobile.common.logging.util.LoggingSPCache;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.MD5Util;
import com.alipay.mobile.common.logging.util.ReflectUtil;
import com.alipay.mobile.common.logging.util.perf.Judge;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static state and static methods, so one `bind` call configures `LoggerFactory` for
 * the whole process. The SharedPreferences file "mpaas_crypto_plus" keeps the last check date, the
 * verified environment, the last pv date and the last license-record hash.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
public class LoggerFactoryBinder {

    /**
     * Base64 text decoded by `baseConvertStr` during environment detection. That step needs
     * exactly four comma-separated entries, and only entries 2 and 3 are compared, against the
     * `logging.gateway` and `mpaasapi` metadata.
     */
    public static final String PUBLIC_URLS = "aHR0cHM6Ly9tcGFhcy1tYXMtbG9nZ3cuYWxpeXVuY3MuY29tLGh0dHBzOi8vY24taGFuZ3pob3UtY29tcG9uZW50LWd3LmNsb3VkLmFsaXBheS5jb20vbWd3Lmh0bSxodHRwczovL2NuLWhhbmd6aG91LW1hcy1sb2cuY2xvdWQuYWxpcGF5LmNvbSxodHRwczovL2NuLWhhbmd6aG91LWNvbXBvbmVudC1ndy5jbG91ZC5hbGlwYXkuY29tL21ndy5odG0=";

    /**
     * Set under the class lock in `bind` and never reset. Any later `bind` call only logs an error
     * and returns, so setup runs at most once per class load.
     */
    private static boolean bound;

    /**
     * The order of steps matters: the provider gets its context before any metadata read, and
     * loggers are bound before anything calls `LoggerFactory.getTraceLogger`. The synchronized
     * modifier makes concurrent first calls run one after another.
     */
    public synchronized static void bind(Context context) {
        if (bound) {
            Log.e("LoggerFactory", "bind repeated.");
            return;
        }
        bound = true;

        // Prefers the application context so the singletons set up below keep an application-wide
        // context. A null context is passed on unchanged, and if `getApplicationContext` returns
        // null the original context is kept.
        if (context != null) {
            Context tmpContext = context.getApplicationContext();
            if (tmpContext != null) {
                context = tmpContext;
            }
        }
        // 注入ApplicationInfoProvider
        ApplicationInfoProvider provider = ApplicationInfoProvider.getInstance();
        // This must come before `getMetaDataOrDefault`, which reads manifest metadata through this
        // provider.
        provider.setContext(context);
        // 判断是否检测 license
        final boolean deleteAnytime = ("yes".equals(getMetaDataOrDefault("mpl_delete_anytime", "")));
        String last_check_license_time = "";
        String currentData = "";
        try {
            // If reading the preference or formatting the date throws, both strings stay "". The
            // fatigue test then compares "" with "", finds them equal and skips the check.
            last_check_license_time = ApplicationInfoProvider.getInstance().getContext().getSharedPreferences("mpaas_crypto_plus", Context.MODE_PRIVATE).getString("last_check_license_time", "");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            Date now = new Date(System.currentTimeMillis());
            currentData = df.format(now);
            if (currentData == null) {
                currentData = "";
            }
        } catch (Exception e) {
            Log.e("mPaaSConfigLicense", "license fatigue error.", e);
        }
        // 当天已检测过则不再检测
        final boolean fatigue = currentData.equals(last_check_license_time);
        // license 检测
        /* 1、基本信息获取：从清单文件获取和计算得到的基本信息，用户记录 */
        long begin = System.currentTimeMillis();
        // `param4` collects "key=value^" pairs describing the check, `param5` the computed
        // environment, `param6` the message shown to the developer and `param7` the elapsed time.
        // They are final because the delayed main-process task reads them later.
        final StringBuilder param4 = new StringBuilder();
        final StringBuilder param5 = new StringBuilder();
        final StringBuilder param6 = new StringBuilder();
        final StringBuilder param7 = new StringBuilder();
        // Runs only when not disabled and when the stored date differs from today's yyyy-MM-dd
        // string. After a check has stored today's date, later process starts that day skip it.
        if (!deleteAnytime && !fatigue) {
            // 是否为debug模式
            boolean debuggable = ApplicationInfoProvider.getInstance().isDebuggable();
            // 环境
            String calEnv = "PRIVATE_CLOUD";
            // 验证结果
            boolean licenseResult = false;
            // 构建日志参数
            param4.append("baseline=").append(MpaasLoggerImpl.baseline).append("^");
            param4.append("debuggable=").append(debuggable).append("^");
            // Any exception in metadata reading, key parsing or verification lands in the catch
            // below. `licenseResult` then stays false.
            try {
                /* 2、获取清单文件中的数据 */
                String version = getMetaDataOrDefault("mpaasConfigVersion", "");
                // Each metadata read returns "" when the key is absent or empty, so the
                // comparisons below never see null from these values.
                String appId = getMetaDataOrDefault("mobilegw.appid", "");
                String workspaceId = getMetaDataOrDefault("workspaceId", "");
                String packageName = context.getPackageName();
                String bundleId = "";
                String logGW = getMetaDataOrDefault("logging.gateway", "");
                String mpaasapi = getMetaDataOrDefault("mpaasapi", "");
                String env = getMetaDataOrDefault("mpaasConfigEnv", "");
                String pluginExpired = getMetaDataOrDefault("mpaasConfigPluginExpired", "");
                String license = getMetaDataOrDefault("mpaasConfigLicense", "");
                // 构建日志参数
                param4.append("version=").append(version).append("^");
                param4.append("appId=").append(appId).append("^");
                param4.append("workspaceId=").append(workspaceId).append("^");
                param4.append("packageName=").append(packageName).append("^");
                param4.append("logGW=").append(logGW).append("^");
                param4.append("mpaasapi=").append(mpaasapi).append("^");
                param4.append("env=").append(env).append("^");
                param4.append("pluginExpired=").append(pluginExpired).append("^");
                // 调试包中未配置 appId 时提示
                if (TextUtils.isEmpty(appId) && debuggable) {
                    // In a debuggable build with no appId, a worker thread posts three long toasts
                    // to the main looper, 3 s apart. The sleeps happen off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Handler mainHandler = new Handler(Looper.getMainLooper());
                            for (int i = 0; i < 3; i++) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ApplicationInfoProvider.getInstance().getContext(), "未检测到 " + "Config 信息，请参考文档进行配置。\n" + "接入 Android > 将 mPaaS 添加到您的项目中 > Step 2" + " 将配置文件添加到项目中", Toast.LENGTH_LONG).show();
                                    }
                                });
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
                /* 4、公有云信息初始化处理 */
                String publicUrlsTempStr = baseConvertStr(PUBLIC_URLS);
                final String[] publicUrls = {"", "", "", ""};
                /* 5、获取环境配置 */
                if (!TextUtils.isEmpty(env)) {
                    // 1、优先使用config中保存的
                    calEnv = env;
                    // The rules are tried in priority order. An explicit "mpaasConfigEnv" wins.
                    // Otherwise an appId starting with "ONEX" and exactly 17 characters long (the
                    // prefix plus 13 more) gives ONEX_CLOUD. Otherwise the URL comparison decides.
                    // If nothing applies, calEnv keeps its PRIVATE_CLOUD default.
                    param4.append("calEnvProcess=useConfig^");
                } else if (!TextUtils.isEmpty(appId) && appId.startsWith("ONEX") && appId.length() == 17) {
                    // 2、如果appID为“ONEX”开头，且17位，导出ONEX_CLOUD
                    calEnv = "ONEX_CLOUD";
                    param4.append("calEnvProcess=startWithOnex_Public^");
                } else if (TextUtils.isEmpty(publicUrlsTempStr) == false && publicUrlsTempStr.contains(",") && publicUrlsTempStr.split(",").length == 4) {
                    // 3、切分公有云URL（4个），并赋值
                    publicUrls[0] = publicUrlsTempStr.split(",")[0];
                    publicUrls[1] = publicUrlsTempStr.split(",")[1];
                    publicUrls[2] = publicUrlsTempStr.split(",")[2];
                    publicUrls[3] = publicUrlsTempStr.split(",")[3];
                    // ANT_CLOUD needs both configured gateways to equal the decoded entries
                    // exactly; a match on only one of them gives PRIVATE_CLOUD.
                    if (logGW.equals(publicUrls[2]) && mpaasapi.equals(publicUrls[3])) {
                        // 3.1 mpaas URL中的logging.gateway和mpaasapi，与公有云URL（4个）中【2】和【3】元素一样，导出ANT_CLOUD
                        calEnv = "ANT_CLOUD";
                        param4.append("calEnvProcess=startWithoutOnex_Public^");
                    } else {
                        // 3.2 否则为PRIVATE_CLOUD
                        calEnv = "PRIVATE_CLOUD";
                        param4.append("calEnvProcess=startWithoutOnex_Private^");
                    }
                } else {
                    // 4、base64错误
                    param4.append("calEnvProcess=base64Error^");
                }
                // The delayed task reads this value to decide whether a license record is sent.
                // Only ONEX_CLOUD leads to one.
                param5.append(calEnv);
                // Signature verification runs only when calEnv is exactly ONEX_CLOUD. Any other
                // environment logs result=skip and leaves `licenseResult` false.
                param4.append("calEnv=").append(calEnv).append("^");
                /* 5、校验数字签名 */
                if (isNotOnexCloud(calEnv)) {
                    // 1、如果不是ONEX_CLOUD的
                    param4.append("result=skip^");
                } else {
                    // 2、相同环境下签名校验
                    if (TextUtils.isEmpty(version) || !"V_1.0".endsWith(version)) {
                        // The version passes only when it is non-empty and a suffix of "V_1.0".
                        // Otherwise a message is queued in `param6`, no signature is checked and
                        // `licenseResult` stays false.
                        param6.append("您的 mPaaS Config 版本不正确，请从后台配置中心从新下载 Config，并将 'com.android.boost.easyconfig:easyconfig' 升级至 2.4.3 及以上版本。");
                        param4.append("result=version_not_match_").append(version).append("^");
                    } else {
                        /* 第一步，拼接签名字符串 */
                        StringBuffer sb1 = new StringBuffer();
                        // The signed text is a comma-joined field list whose field set depends on
                        // calEnv. `bundleId` is always "", so it shows up as an empty field
                        // between two commas, as in "version,appId,pkg,,env,expired".
                        if ("PRIVATE_CLOUD".equals(calEnv)) {
                            // 签名串：version,appId,packageName,bundleId,env,pluginExpired
                            sb1.append(version).append(',').append(appId).append(',').append(packageName).append(',').append(bundleId).append(',').append(env).append(',').append(pluginExpired);
                            String signStr = sb1.toString();
                            /* 第二步，公钥验签 */
                            PublicKey publicKey = parsePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0VwrpV6ux/gYVyJqRH14BVRn8fnAs4gSi3UI83/AQFVVtchNmxh5oqlsUbLYyUbL5kBrKOizoDG0l4NCnkGkzDz02QL+rgbDU4vqtqjqT40iJwUfC1sRGLj26nDQJ/Qafb0qgMkynZWoTI807tz51RnNNxYf/TDlxSxnNwbWOt1Jevv9qv/J7l+0FCwGqnfyq+p9vKMkVYRvVf4bsZoWGneZMNhEKjAGzh/0/adfU3/FgQxEWGmQSGV8PHP26zRfqCJ7dfTRs02fTcTM3EPHcmIZ2GVo0f8+qRrCXf+cEG+dT0CPKMwTQW5XU+16IIRzsgbGMfSM9AB+ut02iKHVOQIDAQAB");
                            java.security.Signature signature = java.security.Signature.getInstance("SHA256withRSA");
                            signature.initVerify(publicKey);
                            signature.update(signStr.getBytes());
                            // `signStr` is encoded with the platform default charset. The
                            // "mpaasConfigLicense" value must be Base64 of a SHA256withRSA
                            // signature over exactly this text; a mismatch returns false, while
                            // malformed input can throw into the catch.
                            licenseResult = signature.verify(Base64.decode(license));
                            param4.append("digestProcess=PRIVATE_CLOUD^");
                        } else {
                            // ANT_CLOUD环境
                            sb1.append(version).append(',').append(appId).append(',').append(packageName).append(',').append(bundleId).append(',').append(workspaceId).append(',').append(logGW).append(',').append(mpaasapi).append(',').append(env).append(',').append(pluginExpired);
                            String signStr = sb1.toString();
                            /* 第二步，公钥验签 */
                            PublicKey publicKey = parsePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0VwrpV6ux/gYVyJqRH14BVRn8fnAs4gSi3UI83/AQFVVtchNmxh5oqlsUbLYyUbL5kBrKOizoDG0l4NCnkGkzDz02QL+rgbDU4vqtqjqT40iJwUfC1sRGLj26nDQJ/Qafb0qgMkynZWoTI807tz51RnNNxYf/TDlxSxnNwbWOt1Jevv9qv/J7l+0FCwGqnfyq+p9vKMkVYRvVf4bsZoWGneZMNhEKjAGzh/0/adfU3/FgQxEWGmQSGV8PHP26zRfqCJ7dfTRs02fTcTM3EPHcmIZ2GVo0f8+qRrCXf+cEG+dT0CPKMwTQW5XU+16IIRzsgbGMfSM9AB+ut02iKHVOQIDAQAB");
                            // Same verification as above, but over the longer nine-field string.
                            java.security.Signature signature = java.security.Signature.getInstance("SHA256withRSA");
                            signature.initVerify(publicKey);
                            signature.update(signStr.getBytes());
                            licenseResult = signature.verify(Base64.decode(license));
                            param4.append("digestProcess=PUBLIC_CLOUD^");
                        }
                        /* 第三步，验签结果异常处理 */
                        if (!licenseResult) {
                            // A false result queues a user-facing explanation in `param6`. It is
                            // shown only by the `finally` block, and only in debuggable builds.
                            param6.append("您的 mPaaS Config License 验证失败\n请确认您的 packageName 和您运行时的包名一致，且 Config 内容没有人为修改，请从后台配置中心从新下载 Config，并将 'com.android.boost.easyconfig:easyconfig' 升级至 2.4.3 及以上版本。");
                            param4.append("result=verify_false^");
                        } else {
                            param4.append("result=success^");
                        }
                    }
                }
            } catch (Exception e) {
                // The exception text goes into both the shown message and the recorded parameters.
                // `licenseResult` stays false.
                param6.append("您的 mPaaS Config License 验证过程中发生意外").append(e.toString()).append("，请从后台配置中心从新下载 Config，并将 'com.android.boost.easyconfig:easyconfig' 升级至 2.4.3 及以上版本。");
                param4.append("result=catch_error_").append(e.toString()).append("^");
            } finally {
                // Runs after success, failure or an exception alike. The warning appears only for
                // ONEX_CLOUD with a failed result in a debuggable build. An exception before the
                // environment is chosen leaves calEnv at PRIVATE_CLOUD, so no warning appears.
                if (!isNotOnexCloud(calEnv) && !licenseResult && debuggable) {
                    param6.append("\n\n您可以通过工单或加入钉钉群：12345678 来获取帮助");
                    // A worker thread logs the message three times and posts a long toast each
                    // time, 3 s apart, so the main thread never sleeps.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Handler mainHandler = new Handler(Looper.getMainLooper());
                            for (int i = 0; i < 3; i++) {
                                Log.e("mPaaSConfigLicense", "----------请注意-----------");
                                Log.e("mPaaSConfigLicense", "----------请注意-----------");
                                Log.e("mPaaSConfigLicense", "----------请注意-----------");
                                Log.e("mPaaSConfigLicense", param6.toString());
                                Log.e("mPaaSConfigLicense", "----------请注意-----------");
                                Log.e("mPaaSConfigLicense", "----------请注意-----------");
                                Log.e("mPaaSConfigLicense", "----------请注意-----------");
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ApplicationInfoProvider.getInstance().getContext(), param6.toString(), Toast.LENGTH_LONG).show();
                                    }
                                });
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
                // Elapsed milliseconds since `begin`, covering metadata reads, environment
                // detection and verification.
                param7.append("cost=").append(System.currentTimeMillis() - begin);
                Log.d("mPaaSConfigLicense", "param4:" + param4.toString());
                Log.d("mPaaSConfigLicense", param7.toString());
                try {
                    // Today's date is saved whatever the outcome, so a failed check is not
                    // repeated until the next day.
                    ApplicationInfoProvider.getInstance().getContext().getSharedPreferences("mpaas_crypto_plus", Context.MODE_PRIVATE).edit().putString("last_check_license_time", currentData).apply();
                } catch (Exception e) {
                    Log.e("mPaaSConfigLicense", "license fatigue2 error.", e);
                }
                // "credible_config_env" is written only after a successful signature check, so a
                // failed or skipped check leaves any earlier value untouched.
                if (licenseResult) {
                    try {
                        ApplicationInfoProvider.getInstance().getContext().getSharedPreferences("mpaas_crypto_plus", Context.MODE_PRIVATE).edit().putString("credible_config_env", calEnv).apply();
                    } catch (Exception e) {
                        Log.e("mPaaSConfigLicense", "license write env error.", e);
                    }
                }
            }
        } else {
            // On this path the four builders stay empty.
            Log.d("mPaaSConfigLicense", "do not check license, deleteAnytime: " + deleteAnytime + ", fatigue: " + fatigue);
        }
        /* 第一步，实现进程信息接口 */
        final ProcessInfoImpl processInfoImpl = new ProcessInfoImpl(context);
        // Attached before the crash and logging components that follow.
        LoggerFactory.attachProcessInfo(processInfoImpl);
        processInfoImpl.prepareStartupReason(); // 启动原因准备
        // 第二步，实现设备属性接口
        /* 1、初始化DeviceProperty */
        LoggerFactory.bindImpls(new DevicePropertyImpl(context));
        // 第三步，创建重要组件实例
        // 1. CrashBridge 2. LoggingSPCache 3. HybridEncryption 4. LogContextImpl
        /* 1、绑定CrashBridge */
        CrashBridge.bind();
        /* 2、单例初始化LoggingSPCache */
        LoggingSPCache.createInstance(context);
        /* 3、单例初始化Crash异常处理器 */
        CrashBridge.createExceptionHandler(context);
        /* 4、初始化混合加密组件 */
        HybridEncryption.createInstance(context);
        /* 5、初始化日志上下文 */
        final LogContextImpl logContext = new LogContextImpl(context);
        // Attached before `init` and before the loggers are built; all five loggers share this one
        // instance.
        LoggerFactory.attachLogContext(logContext);
        logContext.init();
        // 第四步，创建各种Logger实例
        /* 1、实例化5个日志记录器 */
        TraceLogger traceLogger = new TraceLoggerImpl(logContext);
        BehavorLogger behavorLogger = new BehavorloggerImpl(logContext);
        MonitorLogger monitorLogger = new MonitorLoggerImpl(logContext);
        EventLogger eventLogger = new EventLoggerImpl(logContext);
        MpaasLogger mpaasLogger = new MpaasLoggerImpl(logContext);
        /* 2、绑定日志记录器（含mPaaS内部日志记录器） */
        LoggerFactory.bind(traceLogger, behavorLogger, monitorLogger, eventLogger, mpaasLogger);
        // 第五步，注册CrashHandler
        /* 1、初始化异常处理器 */
        CrashBridge.initExceptionHandler(context);
        // 第六步： 添加崩溃文件头信息（启动原因参数）
        processInfoImpl.addStartupReasonParams();
        // 第七步，添加进程启动时间戳到崩溃文件头中
        CrashBridge.addCrashHeadInfo("processSetupTimestamp", String.valueOf(ClientEventHelper.getInstance().processSetupTimestamp));
        // 第八步，设备属性信息写入，包括品牌名称和Rom版本
        putDeviceInfoParams();
        // 第九步，初始化性能判定
        Judge.getInstance(context);
        // `Judge` is created for every process. The extra non-UI judgement runs only in the push
        // process.
        if (processInfoImpl.isPushProcess()) {
            // 执行非UI进程的判定
            Judge.getInstance(context).judgeForNoneUIProcess();
        }
        // 第十步，反射调用 onSetupLogging
        try {
            // Invoked by class name through reflection. If the class or method is absent the
            // throwable is only logged as a warning, which works because the trace logger is
            // already bound.
            ReflectUtil.invokeMethod("com.alipay.mobile.tianyanadapter.logging.LoggingReflectedEntry", "onSetupLogging", new Class[]{Context.class}, null, new Object[]{context});
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().warn("LoggerFactory", throwable);
        }
        // 第十一步，性能测试时初始化日志拦截
        if (processInfoImpl.isMainProcess() || processInfoImpl.isLiteProcess()) {
            try {
                PackageManager pm = context.getPackageManager();
                pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // The "perf_test" boolean defaults to false when absent. Any throwable in this
                // block, including a missing class, is ignored.
                boolean isPerfTest = ApplicationInfoProvider.getInstance().getMetaDataAppInfo().metaData.getBoolean("perf_test");
                if (isPerfTest) {
                    ReflectUtil.invokeMethod("com.alipay.loginterceptor.LogInterceptManager", "init", new Class[]{Context.class}, null, new Object[]{context});
                }
            } catch (Throwable t) {
            }
        }
        // An effectively final copy for the anonymous runnables, needed because `context` was
        // reassigned above.
        final Context finalContext = context;
        // 主进程中的初始化
        if (processInfoImpl.isMainProcess()) {
            // Everything from here on runs only in the main process.
            String mpaasBaseline = LoggerFactory.getLogContext().getMpaasBaseline();
            LoggerFactory.getTraceLogger().info("LoggerFactory", "mPaaS baseline: " + mpaasBaseline);

            // 刷新会话 ID
            logContext.refreshSessionId();

            // 延时初始化
            LoggingAsyncTaskExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    // 目的：统计mpaas客户端本地pv，每天一次，在3s延迟初始化后进行
                    try {
                        // Runs on the logging executor 3 s after `bind`. It sends at most one
                        // "mpaas_client_pv" behavior per calendar day.
                        SharedPreferences pvSp = ApplicationInfoProvider.getInstance().getContext().getSharedPreferences("mpaas_crypto_plus", Context.MODE_PRIVATE);
                        String last_pv_time = pvSp.getString("last_pv_time", "");
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                        Date now = new Date(System.currentTimeMillis());
                        String currentData = df.format(now);
                        // Requires user consent, a non-empty date and a different stored date.
                        // Without consent nothing is sent and the date is not stored, so the next
                        // start tries again.
                        if (PrivacyUtil.isUserAgreed(finalContext) && !TextUtils.isEmpty(currentData) && !currentData.equals(last_pv_time)) {
                            Map<String, String> behevorMap = new HashMap<>(4);
                            String logMode = LoggerFactory.getLogContext().getMpaasMode();
                            if (TextUtils.isEmpty(logMode)) {
                                // An empty log mode is reported as "pb".
                                logMode = "pb";
                            }
                            behevorMap.put("mp_mode", logMode);// 日志模式，默认pb
                            behevorMap.put("mp_abi", LoggerFactory.getLogContext().getProductABI());// abi信息
                            ApplicationInfo ai = finalContext.getApplicationInfo();
                            // Falls back to "unknown" when `getApplicationInfo` returns null.
                            behevorMap.put("mp_target", ai != null ? String.valueOf(ai.targetSdkVersion) : "unknown");// 客户端targetsdkversion
                            behevorMap.put("channel", getMetaDataOrDefault("mpaas_channel", "-"));// 客户端渠道
                            LoggerFactory.getMpaasLogger().behavior("mpaas_client_pv", BizType.MPAAS_CLIENT, behevorMap);
                            // The date is saved only after the behavior call returns. If that call
                            // throws, the catch skips this line and the next start retries.
                            pvSp.edit().putString("last_pv_time", currentData).apply();
                        }
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().error("LoggerFactory", "mpaas client pv error ", e);
                    }
                    // 目的：如果允许校验 license，记录一次（param）
                    if (PrivacyUtil.isUserAgreed(finalContext) && !deleteAnytime && !fatigue) {
                        // Reached only with user consent and only when the license check actually
                        // ran in this process, so the builders hold its results.
                        try {
                            // Only ONEX_CLOUD results are recorded, matching the only environment
                            // that performs verification.
                            if (!isNotOnexCloud(param5.toString())) {
                                SharedPreferences lastSp = ApplicationInfoProvider.getInstance().getContext().getSharedPreferences("mpaas_crypto_plus", Context.MODE_PRIVATE);
                                String lastMd5 = lastSp.getString("licenseMD5", "");
                                // The hash is taken before the cost is appended, so a change in
                                // elapsed time alone does not trigger a new record. An identical
                                // parameter string on a later day is skipped.
                                String curMd5 = MD5Util.encrypt(param4.toString());
                                if (curMd5 == null) {
                                    curMd5 = "";
                                }
                                if (!TextUtils.isEmpty(lastMd5) && curMd5.equals(lastMd5)) {
                                    Log.d("mPaaSConfigLicense", "mpaas license log is same.");
                                } else {
                                    Map<String, String> behevorMap = new HashMap<>();
                                    try {
                                        // This mutates `param4` by appending the cost. The text is
                                        // split on "^" and each piece on "=". A piece needs at
                                        // least two parts and keeps only the second as its value,
                                        // so "cost=12" gives cost→12 while "a=b=c" keeps "b".
                                        // Empty trailing pieces are dropped by `split`.
                                        String[] params = param4.append(param7.toString()).toString().split("\\^");
                                        if (params != null) {
                                            for (String kv : params) {
                                                String[] kvs = kv.split("=");
                                                if (kvs.length >= 2) {
                                                    behevorMap.put(kvs[0], kvs[1]);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e("mPaaSConfigLicense", "license parse error.", e);
                                    }
                                    LoggerFactory.getMpaasLogger().behavior("mpaas_license", BizType.MPAAS_CLIENT, behevorMap);
                                    // The hash is stored only after the record is sent, so the
                                    // next record is sent only when the parameters differ.
                                    lastSp.edit().putString("licenseMD5", curMd5).apply();
                                    Log.d("mPaaSConfigLicense", "mpaas license log recorded.");
                                }
                            }
                        } catch (Exception e) {
                            Log.e("mPaaSConfigLicense", "mpaas license record error ", e);
                        }
                    } else {
                        Log.d("mPaaSConfigLicense", "do not record license, deleteAnytime: " + deleteAnytime + ", fatigue: " + fatigue);
                    }
                }
            }, 3, TimeUnit.SECONDS);
            // stamper
            if (LoggingUtil.isDebuggable(finalContext)) {
                // Debuggable builds only. The code loads the Stamper singleton through its static
                // INSTANCE field and calls `launch` reflectively; any exception, such as a missing
                // class, is swallowed.
                LoggingAsyncTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Class<?> stamperCls = Class.forName("com.alipay.stamper.Stamper");
                            Object INSTANCE = stamperCls.getField("INSTANCE").get(null);
                            stamperCls.getMethod("launch", Context.class).invoke(INSTANCE, finalContext);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                });
            }
            // diagnose
            if (LoggingUtil.isDebuggable(finalContext) || LoggerFactory.getLogContext().isPrintTraceLogRelease()) {
                // Runs in debuggable builds, or when the log context enables trace printing in
                // release. A missing class or any other throwable is swallowed.
                LoggingAsyncTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Class<?> diaCls = Class.forName("com.mpaas.diagnose.DiagnoseService");
                            diaCls.getMethod("createInstance", Context.class).invoke(null, finalContext);
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                });
            }
        }
    }

    /**
     * 设备品牌信息和Rom版本信息写入到业务扩展参数中
     */
    private static void putDeviceInfoParams() {
        /* 1、设备品牌信息写入 */
        String brand = LoggerFactory.getDeviceProperty().getBrandName();
        // Must run after the device property and log context are bound. Null or empty values are
        // skipped, so no empty parameter is added.
        if (!TextUtils.isEmpty(brand)) {
            LoggerFactory.getLogContext().putBizExternParams("brand", brand);
        }
        /* 2、Rom版本信息写入 */
        String romVersion = LoggerFactory.getDeviceProperty().getRomVersion();
        if (!TextUtils.isEmpty(romVersion)) {
            LoggerFactory.getLogContext().putBizExternParams("romVersion", romVersion);
        }
    }

    /**
     * Maps native priority numbers to trace levels: 0 is dropped, 1 to 5 map to verbose, debug,
     * info, warn and error. Any other number only logs an error. A null tag or message drops the
     * call, and the throwable is passed on only for warn and error.
     */
    public static void write(int prio, String tag, String msg, Throwable ex) {
        if (tag == null || msg == null) {
            return;
        }

        switch (prio) {
            case 0:
                break;
            case 1:
                LoggerFactory.getTraceLogger().verbose(tag, msg);
                break;
            case 2:
                LoggerFactory.getTraceLogger().debug(tag, msg);
                break;
            case 3:
                LoggerFactory.getTraceLogger().info(tag, msg);
                break;
            case 4:
                if (ex == null) {
                    LoggerFactory.getTraceLogger().warn(tag, msg);
                } else {
                    LoggerFactory.getTraceLogger().warn(tag, msg, ex);
                }
                break;
            case 5:
                if (ex == null) {
                    LoggerFactory.getTraceLogger().error(tag, msg);
                } else {
                    LoggerFactory.getTraceLogger().error(tag, msg, ex);
                }
                break;
            default:
                Log.e("LoggerFactory", "native log with error prio");
                break;
        }
    }

    //================================================ JNI Methods =================================================

    public native static int nativeInit();

    public native static int nativeFree();

    /**
     * 链路相关的native方法
     */
    public native static int linkStartTransaction(String transaction, String operation, String phase, String[] tagKeyArray, String[] tagValueArray);

    public native static int linkEndTransaction(String operation);

    public native static int linkRecordTransaction(String operation, long timestamp, byte[] logs, List<FieldInfo> fields);

    public native static int linkRollbackTransaction(String operation);

    /**
     * A static entry point taking a message and a sample rate. It logs the arguments at error
     * level and forwards them to the monitor logger, skipping the forward when no monitor logger
     * is bound yet.
     */
    public static void mergeCalledByJni(String mergeMsg, int sampleRate) {
        Log.e("LoggerFactory", "mergeCalledByJni,msg: " + mergeMsg + " ,sampleRate: " + sampleRate);
        if (LoggerFactory.getMonitorLogger() != null) {
            LoggerFactory.getMonitorLogger().mergeLog(mergeMsg, sampleRate);
        }
    }

    /**
     * Empty values are treated like missing ones; for example a key set to "" returns `def`.
     * Non-string metadata values make `Bundle.getString` return null, which also yields `def`.
     */
    private static String getMetaDataOrDefault(String key, String def) {
        String value = ApplicationInfoProvider.getInstance().getMetaDataAppInfo().metaData.getString(key);
        if (TextUtils.isEmpty(value)) {
            value = def;
        }
        return value;
    }

    /**
     * Returns null for null input or when decoding or UTF-8 conversion throws. The caller treats
     * null as a failed decode.
     */
    public static String baseConvertStr(String base64) {
        if (base64 != null) {
            try {
                return new String(Base64.decode(base64), "utf-8");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析公钥
     *
     * @param key 公钥字符串
     * @return PublicKey
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     */
    private static PublicKey parsePublicKey(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Carriage returns and newlines are removed before decoding, so wrapped key text still
        // parses. Decoding or key generation failures propagate to the caller.
        byte[] decodeByte = Base64.decode(key.replace("\r", "").replace("\n", ""));
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodeByte);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        return publicKey;
    }

    /**
     * The comparison is exact and case-sensitive, so null, "" or "onex_cloud" all count as not
     * ONEX_CLOUD.
     */
    private static boolean isNotOnexCloud(String env) {
        return !"ONEX_CLOUD".equals(env);
    }

}
