/*
 * Routes WebView chrome callbacks to a WebClientHost. Load progress goes to the host and file
 * chooser requests go to the host's file chooser. JavaScript prompt() calls serve as the bridge
 * channel into ApiRegistry.
 */
package com.torderix.yisdk.jsbridge.view;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torderix.yisdk.jsbridge.WebClientHost;
import com.torderix.yisdk.jsbridge.core.ApiRegistry;

public final class JsWebChromeClient extends WebChromeClient {

    private WebClientHost host;

    public JsWebChromeClient(WebClientHost host) {
        this.host = host;
    }


          @Override
            public final void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                host.onReceivedProgress(webView, newProgress);
            }

    /**
     * 处理 JS 的 prompt 调用，交给接口注册表处理并返回结果
     */
    @Override
    public final boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        // The registry's string result becomes the return value of prompt() in the page, and
        // returning true suppresses the dialog; the host's page-loaded flag is passed along with
        // the message.
        result.confirm(ApiRegistry.handle(host.getWebLoader(), message, host.isPageLoaded()));
        return true;
    }

    /**
     * 获取网页标题
     */
    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells WebView that the host now owns filePathCallback, which must
        // eventually be invoked for later choosers to work.
        host.getFileChooser().showFileChooser(filePathCallback, fileChooserParams);
        return true;
    }

}
