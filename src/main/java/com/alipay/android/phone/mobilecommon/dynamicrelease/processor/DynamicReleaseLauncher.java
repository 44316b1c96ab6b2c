/*
 * Starts dynamic-release requests through a process-wide singleton: the constructor reads the app
 * key from manifest meta-data and builds an RPC factory, start schedules a delayed task per token,
 * and that task hands the request to DynamicReleaseCenterOperator. While the RPC runs, its
 * DownloadRequestInfo sits in requestInfos under the caller's token, which is how cancelDownload
 * finds it. Runtime details come from setRuntimeInfo if it was called, otherwise from the logging
 * context. The first Server-Time header seen in an RPC response is stored in shared preferences.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.util.MpaasProperties;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage.DynamicReleaseFinisher;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StrategyFactory;
import com.alipay.mobile.common.transport.utils.ReadSettingServerUrl;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.Config;
import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobile.common.rpc.RpcHeader;
import com.alipay.mobile.common.rpc.RpcHeaderListener;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.Transport;
import com.alipay.mobile.common.transport.http.HttpManager;
import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.http.HttpUrlRequest;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DynamicReleaseLauncher {

    private Context appContext;
    private static DynamicReleaseLauncher instance;

    private RuntimeInfo runtimeInfo;

    private static boolean serverTimeSaved = false;

    private RpcFactory rpcFactory;

    private Map<Integer, DownloadRequestInfo> requestInfos = new ConcurrentHashMap<Integer, DownloadRequestInfo>();

    private DynamicReleaseLauncher(Context context) {
        this.appContext = context;
        AppInfo.createInstance(appContext);
        DeviceInfo.createInstance(appContext);
        CookieSyncManager.createInstance(appContext);
        //初始化rpc
        String appKey = null;
        //读取AppKey
        PackageManager manager = context.getPackageManager();
        String name = context.getPackageName();
        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(name, PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey("appkey")) {
                // Manifest meta-data may come back as a String, Integer or Long depending on how
                // the value is written, and each is turned into text; a numeric value 12345
                // becomes "12345".
                Object v = applicationInfo.metaData.get("appkey");
                if (v != null) {
                    if (v instanceof String) {
                        appKey = (String) v;
                    } else if (v instanceof Integer) {
                        appKey = String.valueOf(v);
                    } else if (v instanceof Long) {
                        appKey = String.valueOf(v);
                    } else {
                        appKey = v.toString();
                    }
                }
            }
            LoggerFactory.getTraceLogger().info("DynamicRelease", "MetaData.appkey=" + appKey);
        } catch (Throwable e) {
            // A failed lookup is only logged, so appKey stays null and falls through to the
            // empty-string default below.
            LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
        }
        //无法读取AppKey，采用空字符串
        if (TextUtils.isEmpty(appKey)) {
            appKey = "";
        }
        LoggerFactory.getTraceLogger().info("DynamicRelease", "appkey=" + appKey);
        initRpc(context, appKey);
    }

    private void initRpc(final Context context, final String appKey) {
        //先定义config
        Config config = new Config() {
            private final HttpManager httpManager = new HttpManager(context);

            @Override
            public String getUrl() {
                //优先读取mPaaS配置的地址
                String url = MpaasProperties.getMpaasApiKey(context);
                if (url == null) {
                    //默认读取设置中的网关地址
                    url = ReadSettingServerUrl.getInstance().getGWFURL(context);
                }
                TraceLogger.w("DynamicRelease", "rpc url= " + url);
                return url;
            }

            @Override
            public Transport getTransport() {
                // Each call returns a new Transport, but all of them forward to the same
                // HttpManager.
                return new Transport() {
                    @Override
                    public Future<Response> execute(Request request) {
                        return httpManager.execute(request);
                    }
                };
            }

            @Override
            public void addExtHeaders(HttpUrlRequest httpUrlRequest) {
                //这里不添加header
            }

            @Override
            public void giveResponseHeader(String operationType, HttpUrlHeader httpUrlHeader) {
                //这里不处理response的header
            }

            @Override
            public boolean isCompress() {
                return true;
            }


            @Override
            public String getAppKey() {
                return appKey;
            }
        };

        rpcFactory = new RpcFactory(config);
        //添加记录服务器时间的监听器
        rpcFactory.addRpcHeaderListener(new RpcHeaderListener() {
            @Override
            public void onRpcHeaderUpdateEvent(RpcHeader rpcHeader) {
                try {
                    if (rpcHeader == null || rpcHeader.httpUrlHeader == null) {
                        return;
                    }
                    // serverTimeSaved is static and turns true only after a non-empty Server-Time
                    // header has been written, so later responses skip this block.
                    if (!serverTimeSaved) {
                        String time = rpcHeader.httpUrlHeader.getHead("Server-Time");
                        if (!TextUtils.isEmpty(time)) {
                            LoggerFactory.getTraceLogger().info("DynamicRelease", "DynamicReleaseLauncher rpc time: " + time);
                            // The server time goes under ctoken and the elapsedRealtime at that
                            // moment goes under ntoken, pairing the server clock with device
                            // uptime. MODE_MULTI_PROCESS is requested for the file.
                            SharedPreferences spWork = context.getSharedPreferences("social_card_t", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                            SharedPreferences.Editor et = spWork.edit();
                            et.putString("ctoken", time);
                            et.putString("ntoken", "" + SystemClock.elapsedRealtime());
                            et.apply();
                            serverTimeSaved = true;
                        }
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
                }
            }
        });
        rpcFactory.setContext(context);
    }


    /**
     * Double-checked creation keeps one launcher per process. Storing the application context
     * means an Activity passed in is not retained, and later calls ignore their context argument.
     */
    public static DynamicReleaseLauncher getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicReleaseLauncher.class) {
                if (instance == null) {
                    instance = new DynamicReleaseLauncher(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the values doRpcRequest would otherwise take from the logging context; it affects
     * tasks that run after this call.
     */
    public void setRuntimeInfo(String userId, String productId, String productVersion, String channelId, String extraInfo) {
        this.runtimeInfo = new RuntimeInfo(userId, productId, productVersion, channelId, extraInfo);
    }

    /**
     * 远程调用动态发布系统
     */
    public void start(Bundle extras, final int token, final IDynamicReleaseCallback callback) {

        // Missing keys fall back: the timing to WHEN_UNKNOW's value, and the bundles and location
        // to null.
        final int when = extras.getInt("dynamicrelease_when", StartTiming.WHEN_UNKNOW.getValue());
        final List<String> resIds = extras.getStringArrayList("dynamicrelease_bundles");
        final String clientPosition = extras.getString("dynamicrelease_location", null);
        LoggerFactory.getTraceLogger().warn("DynamicRelease", ">>>>>>>DynamicReleaseLauncher.start: when= " + when + ", resIds="
                + StringUtil.collection2String(resIds) + ", token=" + token + ", callback=" + callback + ", clientPosition=" + clientPosition);

        // This is a static field on the logger, so it holds the timing of the most recent start
        // call.
        DynamicReleaseBehaveLogger.when = when;

        final String taskDescribe = "dynamicrelease_rpc_" + when;

        //根据策略获取延迟时间
        final long delayInSeconds = StrategyFactory.getInstance(appContext).getDelay(when);

        //延迟请求
        AsyncTaskExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                //取配置
                DownloadRequestInfo requestInfo = new DownloadRequestInfo();
                requestInfo.timing = when;
                requestInfo.types = StrategyFactory.getInstance(appContext).getTypes(when);
                requestInfo.bundleNames = resIds;
                requestInfo.token = token;
                requestInfo.clientPosition = clientPosition;
                // The entry exists only while doRpcRequest runs, so cancelDownload for this token
                // returns false both during the delay and after completion. A second start with
                // the same token replaces the entry, and whichever task finishes first removes it.
                requestInfos.put(token, requestInfo);
                boolean bRet = doRpcRequest(appContext, requestInfo, callback);
                requestInfos.remove(token);
                if (!bRet) {
                    // Coverage is reported as failed whenever the operator's rpcRequest returns
                    // false.
                    DynamicReleaseFinisher.monitorCoverage(appContext, false);
                }
            }
        }, taskDescribe, delayInSeconds, TimeUnit.SECONDS);
    }

    private boolean doRpcRequest(Context context, DownloadRequestInfo requestInfo, IDynamicReleaseCallback callback) {
        // Reading the field once into a local keeps one RuntimeInfo for the whole request even if
        // setRuntimeInfo runs meanwhile. The fallback takes user, product, version and channel
        // from LogContext, with no extra info.
        RuntimeInfo runtimeInfoA = runtimeInfo;
        if (runtimeInfoA == null) {
            //初始化runtimeInfo
            LogContext logContext = LoggerFactory.getLogContext();
            runtimeInfoA = new RuntimeInfo(logContext.getUserId(), logContext.getProductId(), logContext.getProductVersion(), logContext.getChannelId(), null);
        }
        // A new operator is made for each request, and its boolean result decides whether start
        // reports failed coverage.
        DynamicReleaseCenterOperator operator = new DynamicReleaseCenterOperator(context);
        return operator.rpcRequest(runtimeInfoA, rpcFactory, requestInfo, callback);
    }

    /**
     * 取消下载
     */
    public boolean cancelDownload(int token) {
        // Returns true whenever an entry exists, even if cancelling threw or no transport request
        // was still reachable.
        DownloadRequestInfo requestInfo = requestInfos.get(token);
        if (requestInfo != null) {
            try {
                requestInfo.cancel();
            } catch (Throwable e) {
                TraceLogger.e("DynamicRelease", e);
            }
            return true;
        }
        return false;
    }
}
