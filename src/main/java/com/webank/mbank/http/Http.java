/*
 * Static entry point: every call goes through one HttpClient created when the class loads, so get,
 * post and getClientConfig all share its single HttpConfig.
 */
package com.webank.mbank.http;

/**
 * REST请求入口类
 */
public final class Http {
    private static HttpClient client = new HttpClient();

    public static GetRequest get(String url) {
        return client.newGetRequest(url);
    }

    public static PostRequest post(String url) {
        return client.newPostRequest(url);
    }

    public static HttpConfig getClientConfig() {
        return client.getClientConfig();
    }
}
