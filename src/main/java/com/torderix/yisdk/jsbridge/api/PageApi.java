package com.torderix.yisdk.jsbridge.api;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.WebLoader;
import com.torderix.yisdk.jsbridge.annotation.JsApiMethod;
import com.torderix.yisdk.jsbridge.core.ApiCallback;
import com.torderix.yisdk.jsbridge.controller.WebPageController;
import com.torderix.yisdk.jsbridge.log.JsLog;

import org.json.JSONObject;

/**
 * 页面
 */
public class PageApi {
    private static final String MODULE_NAME = "page";

    public static String getModuleName() {
        return MODULE_NAME;
    }
    /**
     * 清除历史并重新加载页面
     * @param webLoader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void reloadWebviewByUrl(WebLoader webLoader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);
        WebPageController handler = webLoader.getJsHandler();
        // Clears history before reloading, so Back cannot return to pages visited before the
        // reload.
        if (handler.webView != null) {
            handler.webView.clearHistory();
        }
        webLoader.getJsHandler().loadPage();
        callback.onSuccess();
    }

    /**
     * 页面出现
     * @param webLoader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void appear(WebLoader webLoader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);
        // Registers callbackId for the OnPageResume event. No result is sent immediately.
        webLoader.getJsHandler().registerEvent("OnPageResume", callback.callbackId);
    }

    /**
     * 页面消失
     * @param webLoader
     * @param view
     * @param param
     * @param callback
     */
    @JsApiMethod
    public static void disappear(WebLoader webLoader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);
        // Registers callbackId for the OnPagePause event. No result is sent immediately.
        webLoader.getJsHandler().registerEvent("OnPagePause", callback.callbackId);
    }
    /**
     * push a page into the stack with the specific url
     *
     * @param webLoader 加载器
     * @param view     WebView
     * @param param    url到页面将被推进
     * @param callback 调用js
     */
    @JsApiMethod
    public static void push(WebLoader webLoader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);
        String url = param.optString("url");
        // Empty and non-http(s) urls each get their own error text. A valid url is loaded into the
        // current WebView, and nothing is sent to the callback from here.
        if (TextUtils.isEmpty(url)) {
            callback.onError("url为空");
        } else if (!isWebUrl(url)) {
            callback.onError("url不支持");
        } else {
            webLoader.getWebView().loadUrl(url);
        }
    }

    private static boolean isWebUrl(String url) {
        // Trimmed before parsing, so leading spaces do not hide the scheme. A url without a scheme
        // gives null and is rejected.
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    /**
     * 替换当前页面
     *
     * @param webLoader 加载器
     * @param view     WebView
     * @param param    格式:{ url: "http://...", // A page Url }
     * @param callback 调用js
     */

    @JsApiMethod
    public static void replace(WebLoader webLoader, WebView view, JSONObject param, ApiCallback callback) {
        // Loads the url into the current WebView as push does; the hosting activity stays open to
        // show it, and an empty or non-web url gets push's error reply.
        push(webLoader, view, param, callback);
    }
    /**
     * 刷新当前Webview
     * @param webLoader
     * @param view
     * @param param    为{ }
     * @param callback 调用js
     */

    @JsApiMethod
    public static void reloadWebview(WebLoader webLoader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);
        // Reloads in place and keeps the WebView history, unlike reloadWebviewByUrl.
        view.reload();
        callback.onSuccess();
    }
    /**
     * 读取页面索引后直接回调成功
     * @param webLoader 加载器
     * @param view     WebView
     * @param param    格式:{ index: 0, // 1, 2, 3, 4, ... }
     * @param callback 调用js
     */
    @JsApiMethod
    public static void pop(WebLoader webLoader, WebView view, JSONObject param, ApiCallback callback) {
        JsLog.logJsonObject(param);
        int index = param.optInt("index", 1);
        callback.onSuccess();
    }

}
