/*
 * Asks a resource gateway over RPC which NEBULA resource packages apply to this client.
 * getDefaultRpcFactory builds an RpcFactory whose transport, gateway URL and app key come from
 * this context, plus a header listener that caches the server time. rpcRequest fills a
 * UnionResourceRequest from runtime info, device info and Build fields. getH5ResourceParams turns
 * a map of resource id to version into the request's resource list. Only a result flagged success
 * is returned; everything else yields null.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.nebula;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.util.MpaasProperties;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.CpuAbiUtil;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.RuntimeInfo;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.VmTypeHelper;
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
import com.alipay.mobile.common.transport.utils.ReadSettingServerUrl;
import com.alipay.mobileappcommon.biz.rpc.dynamic.UnionResourceFacade;
import com.alipay.mobileappcommon.biz.rpc.dynamic.WireLiteWrapper;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionPlatformType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceParam;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class NebulaCenterOperator {

    /**
     * Shared by the HTTP manager, the URL and app-key lookups, DeviceInfo and the
     * SharedPreferences written by the header listener.
     */
    private Context context;

    public NebulaCenterOperator(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new factory, with its own Config and HttpManager. rpcRequest calls it
     * whenever no factory is passed in.
     */
    public RpcFactory getDefaultRpcFactory(){
        RpcFactory rpcFactory = new RpcFactory(new Config() {
            // Created once per Config, so every Transport returned by getTransport sends through
            // this same manager.
            private final HttpManager httpManager = new HttpManager(context);

            @Override
            public final Transport getTransport() {
                return new Transport() {
                    @Override
                    public final Future<Response> execute(Request request) {
                        return httpManager.execute(request);
                    }
                };
            }

            // No extra request headers are added here, and giveResponseHeader ignores response
            // headers. The Server-Time header is handled by the listener registered below instead.
            @Override
            public final void addExtHeaders(HttpUrlRequest httpUrlRequest) {

            }

            @Override
            public final void giveResponseHeader(String key, HttpUrlHeader head) {

            }

            @Override
            public final boolean isCompress() {
                return true;
            }

            @Override
            public final String getUrl() {
                // The value read by getMpaasApiKey is used directly as the gateway URL. Only a
                // null result falls back to the URL from ReadSettingServerUrl.
                String gwfUrl = MpaasProperties.getMpaasApiKey(context);
                LoggerFactory.getTraceLogger()
                        .debug("DynamicRelease", "mpaas_url = " + gwfUrl);
                if (gwfUrl == null) {
                    ReadSettingServerUrl instance = ReadSettingServerUrl.getInstance();
                    gwfUrl = instance.getGWFURL(context);
                }
                return gwfUrl;
            }

            @Override
            public final String getAppKey() {
                return MpaasProperties.getAppKey(context);
            }

        });

        // On each header update that carries a non-empty Server-Time, the server time is stored as
        // "ctoken". The device's elapsedRealtime at the moment of receipt is stored beside it as
        // "ntoken". Both go to the multi-process "social_card_t" preferences.
        rpcFactory.addRpcHeaderListener(new RpcHeaderListener() {
            @Override
            public void onRpcHeaderUpdateEvent(RpcHeader rpcHeader) {
                try {
                    if (rpcHeader != null && rpcHeader.httpUrlHeader != null) {
                        String rpcTime = rpcHeader.httpUrlHeader.getHead("Server-Time");
                        if (!TextUtils.isEmpty(rpcTime)) {
                            LoggerFactory.getTraceLogger().info("DynamicRelease", "DynamicReleaseLauncher rpc time: " + rpcTime);
                            //缓存
                            SharedPreferences.Editor editor = context.getSharedPreferences("social_card_t", Context.MODE_MULTI_PROCESS).edit();
                            editor.putString("ctoken", rpcTime);
                            editor.putString("ntoken", SystemClock.elapsedRealtime() + "");
                            editor.apply();
                        }
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
                }
            }
        });

        rpcFactory.setContext(context);
        return rpcFactory;
    }

    /**
     * Passes null for both runtime info and factory, so the defaults chosen in the full overload
     * apply.
     */
    public UnionResourceResult rpcRequest(Map<String, String> types){
        return rpcRequest(null, null, types);
    }

    /**
     * A null runtimeInfo is built from LogContext with no extra info. A null types map becomes
     * empty, and a null factory is replaced by getDefaultRpcFactory. The call is synchronous and
     * returns null on any failure.
     */
    public UnionResourceResult rpcRequest(RuntimeInfo runtimeInfo, RpcFactory rpcFactory, Map<String, String> types) {
        //调用接口获取对应的h5包
        if (null == runtimeInfo) {
            LogContext logContext = LoggerFactory.getLogContext();
            runtimeInfo = new RuntimeInfo(logContext.getUserId(),
                    logContext.getProductId(),
                    logContext.getProductVersion(),
                    logContext.getChannelId(),
                    null);
        }
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "DynamicReleaseCenterOperator.rpcRequest(runtimeInfo=" + runtimeInfo + ", types=" + types);

        if (types == null) {
            types = new HashMap<>();
        }

        if (rpcFactory == null) {
            rpcFactory = getDefaultRpcFactory();
        }
        final UnionResourceRequest request = new UnionResourceRequest();

        request.platform = UnionPlatformType.android;
        request.productId = runtimeInfo.getProductId();
        request.productVersion = runtimeInfo.getProductVersion();
        request.releaseVersion = LoggerFactory.getLogContext().getReleaseCode();
        //设备标识
        request.utdid = DeviceInfo.createInstance(context).getmDid();
        request.clientId = DeviceInfo.createInstance(context).getClientId();

        request.phoneBrand = Build.BRAND;
        request.phoneModel = Build.MODEL;

        //虚拟机类型 art dalvik
        request.vmType = WireLiteWrapper.toUnionAndroidVmType(VmTypeHelper.getVmType());
        request.channel = runtimeInfo.getChannelId();
        request.apiLevel = android.os.Build.VERSION.SDK_INT + "";
        //网络类型
        request.netType = DeviceInfo.createInstance(context).getAccessPoint();
        //用户标识
        request.uid = runtimeInfo.getUserId();
        request.cpuInstructionList = CpuAbiUtil.getCpuAbis();
        request.manufacturer = Build.MANUFACTURER;
        request.extraInfo = runtimeInfo.getExtraInfo();

        //资源id及对应版本
        request.resourceParam = getH5ResourceParams(types);
        //aOS版本号
        try {
            request.osVersion = Build.VERSION.RELEASE;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("DynamicRelease", e);
        }

        LoggerFactory.getTraceLogger().warn("DynamicRelease", "rpc request: " + request);
        try {
            // The background proxy is called directly, and its result is checked here. A null
            // result, success not true, or any thrown error all lead to the same null return, so
            // callers cannot tell these apart.
            UnionResourceFacade unionResourceFacade = rpcFactory.getBgRpcProxy(UnionResourceFacade.class);
            final UnionResourceResult result = unionResourceFacade.getUnionResource(request);
            LoggerFactory.getTraceLogger().warn("DynamicRelease", "rpc result: " + result);

            if (result != null && result.success == true) {
                return result;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("DynamicRelease", e);
        }
        return null;
    }

    /**
     * Always returns a list with exactly one NEBULA param. A null or empty map yields that param
     * with an empty resourceIdv list. For {"appA":"1.2.0"}, the list holds one entry with resId
     * "appA" and resVersion "1.2.0". Entries follow the map's iteration order.
     */
    protected List<UnionResourceParam> getH5ResourceParams(Map<String, String> types) {
        List<UnionResourceParam> h5ResourceParams = new ArrayList<UnionResourceParam>();
        UnionResourceParam unionResourceParam = new UnionResourceParam();
        unionResourceParam.bizType = UnionResourceBizType.NEBULA;
        unionResourceParam.resourceIdv = new ArrayList<UnionResourceIdv>();

        if(types == null || types.size() ==0){
            types = new HashMap<>();
        }
        // The param is added before it is filled. The list holds the same object, so the entries
        // appended in the loop are included.
        h5ResourceParams.add(unionResourceParam);
        Iterator iterator = types.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry next = (Map.Entry) iterator.next();

            LoggerFactory.getTraceLogger().info("DynamicRelease", "appid:" + (String) next.getKey() + " ,appversion:" + (String) next.getValue());
            UnionResourceIdv unionResourceIdv = new UnionResourceIdv();
            unionResourceIdv.resId = (String)next.getKey();
            unionResourceIdv.resVersion = (String)next.getValue();
            unionResourceParam.resourceIdv.add(unionResourceIdv);
        }

        return h5ResourceParams;

    }
}
