// Stand-in for the mPaaS MGS RpcService implementation (not served): one RpcFactory to the gateway that
// ReadSettingServerUrl names, with the app key from meta-data appkey.
package com.alipay.mobile.framework.service.common.impl;

import android.content.Context;

import com.alipay.mobile.common.logging.util.MpaasPropertiesUtil;
import com.alipay.mobile.common.rpc.Config;
import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.Transport;
import com.alipay.mobile.common.transport.http.HttpManager;
import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.http.HttpUrlRequest;
import com.alipay.mobile.common.transport.utils.ReadSettingServerUrl;
import com.alipay.mobile.framework.service.common.MpaasRpcService;

import java.lang.annotation.Annotation;
import java.util.concurrent.Future;

public class MpaasRpcServiceImpl implements MpaasRpcService {
    private final RpcFactory rpcFactory;

    public MpaasRpcServiceImpl(final Context context) {
        final HttpManager httpManager = new HttpManager(context);
        rpcFactory = new RpcFactory(new Config() {
            @Override
            public String getUrl() {
                return ReadSettingServerUrl.getInstance().getGWFURL(context);
            }

            @Override
            public Transport getTransport() {
                return new Transport() {
                    @Override
                    public Future<Response> execute(Request request) {
                        return httpManager.execute(request);
                    }
                };
            }

            @Override
            public void addExtHeaders(HttpUrlRequest request) {
            }

            @Override
            public void giveResponseHeader(String operationType, HttpUrlHeader header) {
            }

            @Override
            public boolean isCompress() {
                return false;
            }

            @Override
            public String getAppKey() {
                return MpaasPropertiesUtil.getAppID(context);
            }
        });
        rpcFactory.setContext(context);
    }

    public RpcFactory getRpcFactory() {
        return rpcFactory;
    }

    @Override
    public <T> T getRpcProxy(Class<T> facade) {
        return rpcFactory.getRpcProxy(facade);
    }

    @Override
    public void addRpcInterceptor(Class<? extends Annotation> annotation, RpcInterceptor interceptor) {
        rpcFactory.addRpcInterceptor(annotation, interceptor);
    }

    @Override
    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return rpcFactory.getRpcInvokeContext(proxy);
    }
}
