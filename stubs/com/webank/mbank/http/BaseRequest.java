// Stand-in for the WeBank HTTP wrapper's request base (WeReq): resolves the URL against the config, sends the okhttp3 call and hands the JSON answer to the callback on the main thread.
package com.webank.mbank.http;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> implements Callbacks {
    protected final HttpClient httpClient;
    protected final String httpMethod;
    protected final String url;
    protected final Request.Builder request = new Request.Builder();
    protected Object requestTag;

    protected BaseRequest(HttpClient httpClient, String httpMethod, String url) {
        this.httpClient = httpClient;
        this.httpMethod = httpMethod;
        this.url = url;
    }

    /** The URL, relative ones resolved against the config's base URL, with the config's query parameters added. */
    protected HttpUrl.Builder getRequestBuilder() {
        HttpConfig config = httpClient.getClientConfig();
        HttpUrl resolved = HttpUrl.parse(url);
        if (resolved == null) {
            if (config.baseUrl == null) {
                throw new IllegalArgumentException("relative url without a base url: " + url);
            }
            resolved = HttpUrl.get(config.baseUrl).resolve(url);
            if (resolved == null) {
                throw new IllegalArgumentException("bad url: " + url);
            }
        }
        HttpUrl.Builder builder = resolved.newBuilder();
        for (Map.Entry<String, String> entry : config.queryParams.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : config.headers.entrySet()) {
            request.header(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    protected abstract Call buildRequest();

    /** Sends the request; the callback gets onStart, then onSuccess with the answer parsed into its type or onError, then onFinish. */
    public final <T> void execute(final Callbacks.SimpleCallback<T> callback) {
        final Call call;
        try {
            call = buildRequest();
        } catch (RuntimeException e) {
            deliverError(callback, ErrorType.LOCAL, -1, String.valueOf(e.getMessage()), new IOException(e));
            return;
        }
        HttpClient.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(BaseRequest.this);
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(callback, ErrorType.NETWORK, -1, String.valueOf(e.getMessage()), e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        deliverError(callback, ErrorType.HTTP, response.code(), response.message(), null);
                        return;
                    }
                    final Object result;
                    Class<?> type = resultType(callback);
                    if (type == null || type == String.class) {
                        result = text;
                    } else {
                        result = httpClient.getClientConfig().getConverter().deserialize(text, type);
                    }
                    HttpClient.runOnMainThread(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callback.onSuccess(BaseRequest.this, (T) result);
                            callback.onFinish();
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, ErrorType.NETWORK, response.code(), String.valueOf(e.getMessage()), e);
                } catch (RuntimeException e) {
                    deliverError(callback, ErrorType.LOCAL, response.code(), "parse error: " + e.getMessage(), new IOException(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final Callbacks.SimpleCallback<?> callback, final ErrorType type, final int code, final String message, final IOException e) {
        HttpClient.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(BaseRequest.this, type, code, message, e);
                callback.onFinish();
            }
        });
    }

    /** The T a callback class declares for Callbacks.SimpleCallback or Callbacks.Listener, or null for a raw one. */
    static Class<?> resultType(Object callback) {
        for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType) {
                    ParameterizedType p = (ParameterizedType) t;
                    if (p.getRawType() == Callbacks.SimpleCallback.class || p.getRawType() == Callbacks.Listener.class) {
                        Type arg = p.getActualTypeArguments()[0];
                        if (arg instanceof Class) {
                            return (Class<?>) arg;
                        }
                        if (arg instanceof ParameterizedType) {
                            return (Class<?>) ((ParameterizedType) arg).getRawType();
                        }
                    }
                }
            }
        }
        return null;
    }
}
