package com.torderix.yisdk.jsbridge;

import android.webkit.WebView;

/**
 * Callbacks a WebView client forwards to its host, covering progress, title and load errors, plus
 * access to the loader and file chooser.
 */
public interface WebClientHost {
    /**
     * 加载进度变化
     * @param view
     * @param newProgress
     */
    void onReceivedProgress(WebView view, int newProgress);
    /**
     * WebView获取标题
     */
    void onReceivedTitle(WebView view, String title);
    /**
     * 错误跳转到错误界面
     * @param description
     * @param errorCode
     */
    void onReceivedError(String description, int errorCode, String url);

    /**
     * 是否加载完成
     * @return
     */
    boolean isPageLoaded();
    /**
     * 返回WebView容器
     * @return
     */
    WebLoader getWebLoader();
    /**
     * 返回图片选择器
     * @return
     */
    FileChooser getFileChooser();

    /**
     * 重置
     */
    void reset();
}
