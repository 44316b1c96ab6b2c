/*
 * Ties one BwtWebView to its page state. The constructor builds a BridgeHandler over the extras
 * map, installs chrome and view clients that share one WebViewHelper, registers the exported Api
 * modules in the static ApiRegistry, and subscribes a LifecycleListener so app visibility changes
 * reach the page. Callers then use loadPage to open the configured url, putParam, registerEvent
 * and registerCallback to fill extras, and goBack for native back navigation.
 */
package com.torderix.yisdk.jsbridge.controller;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.torderix.sdk.core.helper.NetworkUtils;
import com.torderix.common.util.ActivityTracker;
import com.torderix.yisdk.jsbridge.WebLoader;
import com.torderix.yisdk.jsbridge.api.AuthApi;
import com.torderix.yisdk.jsbridge.api.DeviceApi;
import com.torderix.yisdk.jsbridge.api.PageApi;
import com.torderix.yisdk.jsbridge.api.RuntimeApi;
import com.torderix.yisdk.jsbridge.api.UserApi;
import com.torderix.yisdk.jsbridge.api.YXSDKApi;
import com.torderix.yisdk.jsbridge.model.JsHelper;
import com.torderix.yisdk.jsbridge.core.ApiRegistry;
import com.torderix.yisdk.jsbridge.view.BwtWebView;
import com.torderix.yisdk.jsbridge.view.JsWebChromeClient;
import com.torderix.yisdk.jsbridge.view.JsWebViewClient;

import java.util.HashMap;

// 存储和页面相关的数据，并监听应用前后台切换

/**
 * Wrap and manage the state of a webview page, e.g. url and extras, and page callbacks land in this presenter.<br/>
 * This class provide a central place to arrange web page's behaviour. Through this presenter, business api can interact with CURRENT web page.
 */
// 视图控制
public final class WebPageController {

    /**
     * 将客户端获取到的所有网页调转功能交给webview实例处理
     */
    public final BwtWebView webView;
    /**
     * 交给桥接使用的额外参数
     */
    public final HashMap<String,String> extras  = new HashMap<>();

    /**
     * 桥接类，负责向网页派发事件
     */
    public final BridgeHandler bridge;
    /**
     * 页面宿主，提供所在的Activity
     */
    private final WebLoader host;
    /**
     * 页面加载标记
     */
    boolean loaded = false;
    /**
     * 页面配置
     */
    private JsHelper config;
    /**
     * Created from the host before the clients are installed, since both clients are built around
     * this same instance.
     */
    public WebViewHelper helper;
    public static String DEFAULT_URL = "about:blank";


    /**
     * @param host    页面宿主
     * @param web     承载页面的WebView
     * @param webConf 初始化参数
     */
    public WebPageController(WebLoader host, BwtWebView web, JsHelper webConf) {
        this.host = host;
        this.webView = web;


        this.config = webConf;
        // The bridge receives the same extras map object that putParam later writes to.
        this.bridge = new BridgeHandler(this.webView, this.extras);
        this.helper=new WebViewHelper(this.host);

        this.webView.setWebChromeClient(new JsWebChromeClient(this.helper));//对webview加载进度和客户端输入操作事件进行调试和反馈
        // config must be non-null here because needCache is read from it; the flag is passed as a
        // value, so the view client does not see later changes to config.
        this.webView.setWebViewClient(new JsWebViewClient(this.helper, this.config.needCache));//设置webview客户端

        // 注册所有导出到js的Api模块，记录getModuleName 和具体提供对应的类
        registry:
        {
            // The registry is static, so every new controller repeats these six calls with the
            // same module names and classes.
            ApiRegistry.register(AuthApi.getModuleName(),AuthApi.class);
            ApiRegistry.register(DeviceApi.getModuleName(), DeviceApi.class);
            ApiRegistry.register(PageApi.getModuleName(), PageApi.class);
            ApiRegistry.register(RuntimeApi.getModuleName(), RuntimeApi.class);
            ApiRegistry.register(UserApi.getModuleName(),UserApi.class);
            ApiRegistry.register(YXSDKApi.getModuleName(), YXSDKApi.class);
        }

        // 监听应用前后台切换
        this.webView.getContext();
        // The LifecycleListener holds this controller and dispatches through its bridge on each
        // transition.
        ActivityTracker.getLifecycleTracker().addListener(this, new LifecycleListener(this));
    }

    //-------------------------------------------
    // Page state controller
    //-------------------------------------------

    /**
     * 加载配置中的url；无网络且不是本地页面时显示错误页
     */

    public final void loadPage() {
        Context ctx = this.webView.getContext();
        if (!NetworkUtils.isNetworkAvailable(ctx) &&
                (this.config == null || TextUtils.isEmpty(this.config.url) || !this.config.url.startsWith("file://"))) {
            WebViewHelper.loadErrorPage(this.webView);
            return;
        }
            // 测试 cookie，自动注入
            if(this.config== null || TextUtils.isEmpty(this.config.url)){
                Context cx = this.webView.getContext();
                String webUrl=this.config.url;
                if (!TextUtils.isEmpty(webUrl)) {
                    if (Build.VERSION.SDK_INT <21) {
                        CookieSyncManager.createInstance(cx);
                    }
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.removeSessionCookie();
                    cookieManager.setCookie(webUrl, "JSESSIONID=quickhybrid-test-cookie");
                    CookieSyncManager.getInstance().sync();
                }
            }
            // 通过webview加载给定的url字符串
            this.webView.loadUrl(this.config.url);

    }



    /**
     * 存储额外参数
     *
     * @param key   entry name
     * @param value entry value
     */
    public final void putParam(String key, String value) {
        // Keys are unique, so a second put for the same key replaces the earlier value.
        this.extras.put(key, value);
    }

    /** The page's handler of a native event: the event is sent to it under callbackId. */
    public final void registerEvent(String event, String callbackId) {
        putParam(event, callbackId);
    }

    /**
     * Writes to the same map as registerEvent, so an event name used with both keeps only the last
     * stored name.
     */
    public final void registerCallback(String event, String callbackName) {
        putParam(event, callbackName);
    }

    /**
     * WebView可以后退则后退，否则关闭所在的Activity
     */
    public final void goBack() {
        // 原生backUI逻辑
        if (this.webView !=null && this.webView.canGoBack()){
            // Back navigation stays inside the WebView history while there is any; only when the
            // history is empty does the host activity finish.
            this.webView.goBack();
        }else{
            this.host.getActivity2().finish();
        }
    }

}
