// Stand-in for the mPaaS RPC's RpcFactory (not served): a facade proxy posts each call to the gateway named by the
// Config, with the method's OperationType in the Operation-Type header; a single Wire message goes as protobuf,
// other arguments as a JSON array; the answer is read back as the method's return type.
package com.alipay.mobile.common.rpc;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.http.HttpUrlRequest;
import com.alipay.mobile.common.transport.http.HttpUrlResponse;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.squareup.wire.Message;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class RpcFactory {
    private final Config config;
    private final List<RpcHeaderListener> headerListeners = new CopyOnWriteArrayList<>();
    private final Map<Class<? extends Annotation>, RpcInterceptor> interceptors = new ConcurrentHashMap<>();
    private final Map<Object, RpcInvokeContext> invokeContexts = new ConcurrentHashMap<>();
    private Context context;

    public RpcFactory(Config config) {
        this.config = config;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addRpcHeaderListener(RpcHeaderListener listener) {
        headerListeners.add(listener);
    }

    public void addRpcInterceptor(Class<? extends Annotation> annotation, RpcInterceptor interceptor) {
        interceptors.put(annotation, interceptor);
    }

    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        RpcInvokeContext ctx = invokeContexts.get(proxy);
        if (ctx == null) {
            ctx = new RpcInvokeContext();
            invokeContexts.put(proxy, ctx);
        }
        return ctx;
    }

    public <T> T getRpcProxy(Class<T> facade) {
        final RpcInvokeContext invokeContext = new RpcInvokeContext();
        T proxy = facade.cast(Proxy.newProxyInstance(facade.getClassLoader(), new Class<?>[]{facade}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return call(method, args, invokeContext);
            }
        }));
        invokeContexts.put(proxy, invokeContext);
        return proxy;
    }

    /** A proxy for calls made in the background; they go the same way. */
    public <T> T getBgRpcProxy(Class<T> facade) {
        return getRpcProxy(facade);
    }

    Object call(Method method, Object[] args, RpcInvokeContext invokeContext) {
        for (Map.Entry<Class<? extends Annotation>, RpcInterceptor> e : interceptors.entrySet()) {
            Annotation a = method.getAnnotation(e.getKey());
            if (a != null && !e.getValue().preHandle(method, args, a)) {
                return null;
            }
        }
        try {
            Object result = send(method, args, invokeContext);
            for (Map.Entry<Class<? extends Annotation>, RpcInterceptor> e : interceptors.entrySet()) {
                Annotation a = method.getAnnotation(e.getKey());
                if (a != null) {
                    e.getValue().postHandle(method, result, a);
                }
            }
            return result;
        } catch (RpcException ex) {
            for (Map.Entry<Class<? extends Annotation>, RpcInterceptor> e : interceptors.entrySet()) {
                Annotation a = method.getAnnotation(e.getKey());
                if (a != null && !e.getValue().exceptionHandle(method, ex, a)) {
                    return null;
                }
            }
            throw ex;
        }
    }

    private Object send(Method method, Object[] args, RpcInvokeContext invokeContext) {
        OperationType op = method.getAnnotation(OperationType.class);
        String operationType = op != null ? op.value() : method.getDeclaringClass().getName() + "." + method.getName();
        String url = config.getUrl();
        if (url == null || url.isEmpty()) {
            throw new RpcException(RpcException.NETWORK_ERROR, "no gateway address for " + operationType);
        }
        HttpUrlRequest request = new HttpUrlRequest(url);
        request.addHeader("Operation-Type", operationType);
        if (config.getAppKey() != null) {
            request.addHeader("AppKey", config.getAppKey());
        }
        if (args != null && args.length == 1 && args[0] instanceof Message) {
            request.addHeader("Content-Type", "application/protobuf");
            request.setReqData(PbCodec.encode((Message) args[0]));
        } else {
            request.addHeader("Content-Type", "application/json");
            request.setReqData(JSON.toJSONString(args == null ? new Object[0] : args).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> h : invokeContext.getRequestHeaders().entrySet()) {
            request.addHeader(h.getKey(), h.getValue());
        }
        config.addExtHeaders(request);
        HttpUrlResponse response;
        try {
            Future<Response> future = config.getTransport().execute(request);
            response = (HttpUrlResponse) future.get(invokeContext.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new RpcException(RpcException.NETWORK_ERROR, operationType + ": " + e);
        }
        config.giveResponseHeader(operationType, response.getHeader());
        RpcHeader rpcHeader = new RpcHeader(response.getHeader());
        for (RpcHeaderListener listener : headerListeners) {
            listener.onRpcHeaderUpdateEvent(rpcHeader);
        }
        byte[] body = response.getResData();
        if (response.getCode() != 200) {
            throw new RpcException(response.getCode(), body == null ? response.getMsg() : new String(body, java.nio.charset.StandardCharsets.UTF_8));
        }
        Class<?> returnType = method.getReturnType();
        if (returnType == void.class) {
            return null;
        }
        try {
            if (Message.class.isAssignableFrom(returnType)) {
                return PbCodec.decode(body, returnType.asSubclass(Message.class));
            }
            return JSON.parseObject(new String(body, java.nio.charset.StandardCharsets.UTF_8), method.getGenericReturnType());
        } catch (Exception e) {
            throw new RpcException(RpcException.NETWORK_ERROR, operationType + ": bad answer " + e);
        }
    }
}
