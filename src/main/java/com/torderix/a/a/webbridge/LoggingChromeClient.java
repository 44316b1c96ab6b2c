/*
 * Chrome client for the signer's WebView that logs before-unload, confirm and prompt dialogs and
 * page-load progress through WebViewSigner.log. Each hook returns or runs the WebChromeClient
 * default, so the WebView behaves as it would with no custom client, apart from the log lines.
 */
package com.torderix.a.a.webbridge;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 记录 JavaScript 对话框以及页面加载进度
 */
final class LoggingChromeClient extends WebChromeClient {

    final WebViewSigner owner;

    LoggingChromeClient(WebViewSigner webViewSigner) {
        this.owner = webViewSigner;
    }

    /**
     * 处理页面卸载前的确认框
     */
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        WebViewSigner.log("onJsBeforeUnload");
        // The default returns false, which lets the WebView handle the dialog itself; the confirm
        // and prompt hooks below work the same way.
        return super.onJsBeforeUnload(view, url, message, result);
    }

    /**
     * 处理 confirm 弹出框
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        WebViewSigner.log("onJsConfirm");
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * 处理 prompt 弹出框
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        WebViewSigner.log("onJsPrompt");
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * 加载进度回调
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress runs from 0 to 100 and is logged after the default handling.
        super.onProgressChanged(view, newProgress);
        WebViewSigner.log("onProgressChanged:  " + newProgress);
    }

}
