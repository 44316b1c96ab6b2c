package com.torderix.yisdk.jsbridge;

import android.app.Activity;
import android.widget.ProgressBar;

import com.torderix.qrcode.function.FunctionalInterfaces.Consumer;
import com.torderix.yisdk.jsbridge.controller.WebPageController;
import com.torderix.yisdk.jsbridge.model.JsHelper;
import com.torderix.yisdk.jsbridge.view.BwtWebView;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;
import com.torderix.yisdk.jsbridge.view.widget.LoadingView;

/**
 * 加载WebView
 *
 */
public interface WebLoader {


    /**
     * 注入JS
     *
     * @param loader     加载器
     * @param getPayload 获取负载
     * @param onLoaded   页面加载完成
     */
    void init(WebLoader loader, Consumer<BwtYXHybirdActivity> getPayload, Runnable onLoaded);

    /**
     * 是否在加载
     *
     * @param enableLoading
     */
    void setLoading(boolean enableLoading);

    /**
     * 返回WebView
     *
     * @return
     */
    BwtWebView getWebView();


    /**
     * 返回进度条
     *
     * @return
     */
    ProgressBar getProgressBar();

    /**
     * 返回Activity
     *
     * @return
     */
    Activity getActivity2();

    /**
     * 返回处理器
     *
     * @return
     */
    WebPageController getJsHandler();

    /**
     * 返回加载视图
     *
     * @return
     */
    LoadingView getLoadingView();

    /**
     * 返回页面宿主
     *
     * @return
     */
    JsPageHost getPageHost();

    /**
     * 返回JS辅助类
     *
     * @return
     */
    JsHelper getWebHelper();
}
