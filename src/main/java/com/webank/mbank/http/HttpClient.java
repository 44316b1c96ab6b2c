/*
 * Creates GET and POST request objects bound to this client and lazily creates the HttpConfig
 * those requests read. It also posts Runnables to the Android main thread through one Handler,
 * built on the main Looper in the static initializer.
 */
package com.webank.mbank.http;

import android.os.Handler;
import android.os.Looper;

public final class HttpClient {
    private static Handler mainHandler;
    HttpConfig clientConfig;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 在UI线程执行Runnable
     *
     * @param r 要执行的Runnable指令
     */
    public static void runOnMainThread(Runnable r) {
        mainHandler.post(r);
    }

    public final GetRequest newGetRequest(String uri) {
        return new GetRequest(this, "GET", uri);
    }

    public final PostRequest newPostRequest(String uri) {
        return new PostRequest(this, "POST", uri);
    }

    public final HttpConfig getClientConfig() {
        if (this.clientConfig == null) {
            this.clientConfig = new HttpConfig();
        }
        return this.clientConfig;
    }
}
