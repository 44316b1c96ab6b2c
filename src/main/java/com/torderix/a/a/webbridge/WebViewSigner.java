/*
 * Runs a caller-supplied script in one shared, hidden WebView to produce QR data. sign stores the
 * account, device id and certificate, wraps the caller's callbacks in clearing wrappers inside
 * bridgeState, and loads the script in a bare HTML page. When the page finishes,
 * PageFinishedClient calls the page's createCode with the stored values. Results and errors come
 * back through bridgeState, exposed as BWT, and either path clears both callbacks. A null
 * certificate is reported at once and nothing is loaded.
 */
package com.torderix.a.a.webbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.CertRule;
import com.torderix.sdk.model.QrCodeInfo;
import com.torderix.common.util.ActivityTracker;
import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;

/**
 * 将js生成的二维码信息进行签名操作
 */
public final class WebViewSigner {
    /**
     * Uses BridgeState's simple name, so every log line from this class starts with "BridgeState:
     * ".
     */
    private static final String LOG_TAG = BridgeState.class.getSimpleName() + ": ";

    private String accountId;
    private String deviceId;
    private CertRule certificate;
    private String errorTag;


    private WebView webView;
    BridgeState bridgeState = new BridgeState();

    /**
     * Runs when getInstance is first called, so the WebView is created on that caller's thread
     * with the application context rather than an activity.
     */
    private WebViewSigner() {
        //获取全局上下文
        webView = new WebView(ActivityTracker.getApplication());
        webView.setWebViewClient(new PageFinishedClient());
        webView.setWebChromeClient(new LoggingChromeClient(this));
        //必须打开js才能生效
        webView.getSettings().setJavaScriptEnabled(true);
        //添加 JavaScrip 交互扩展方法。
        //在 JavaScript 中以 BWT.目标名 形式访问目标对象的方法
        webView.addJavascriptInterface(this.bridgeState, "BWT");

    }

    static void log(String message) {
        SignatureHelper.logConcurrent(LOG_TAG + message);
    }

    private static final class InstanceHolder {
        private static WebViewSigner INSTANCE = new WebViewSigner();
    }

    public static final WebViewSigner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 功能开放--获取二维码数据
     *
     * @param scriptCode    js脚本码
     * @param accountId     用户Id
     * @param osNo          操作系统提供的唯一标识
     * @param certificate   证书信息(用于签名)
     * @param resultAction  回调以及消息处理（接收到正确的二维码消息，单独处理）
     * @param errorCallback 使用方指定的错误处理函数
     */
    public final synchronized void sign(String scriptCode,
                                        String accountId,
                                        String osNo,
                                        final CertRule certificate,
                                        final FunctionalInterfaces.Consumer<QrCodeInfo> resultAction,
                                        final FunctionalInterfaces.BiConsumer<String, String> errorCallback) {
        log(ValueChecks.joinNotBlank("method:", "perform called"));
        if (certificate == null) {
            errorCallback.accept("tag", "cert is null");
            return;
        }
        this.accountId = null;
        this.deviceId = null;
        this.certificate = null;
        this.errorTag = null;

        // These fields must be set before loading, because onPageFinished reads them later. Only
        // this setup is synchronized, so a second sign call before the page finishes replaces the
        // values and callbacks that page will use.
        this.accountId = accountId;
        this.deviceId = osNo;
        this.certificate = certificate;
        this.errorTag = "tag";

        this.bridgeState.resultCallback = new ClearingResultCallback(this, resultAction);
        this.bridgeState.errorCallback = new ClearingErrorCallback(this, errorCallback);

        StringBuffer javaScript = new StringBuffer("<html><head><script type='text/javascript'>")
                .append(scriptCode)
                .append("</script></head></html>");
        webViewLoadData(this.webView, javaScript.toString());
    }

    private static void webViewLoadData(WebView targetWebView, String data) {
        log(ValueChecks.joinNotBlank("method:", "webViewLoadData called"));
        log(ValueChecks.joinNotBlank("method:data  ", data));
        // Loads with a null base URL and UTF-8 text. Each call replaces the current page, so
        // onPageFinished runs again for the new script.
        targetWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    /**
     * 转义后放入单引号包裹的 js 字符串
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the escapes added afterwards are not doubled
        // again; for example, it's becomes it\'s. A null value passes through, and String.format
        // then prints null inside the quotes.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }


    /**
     * pageFinished 当第一次进页面时，调用签名javascript方法
     */
    private final class PageFinishedClient extends WebViewClient {

        @Override
        public final void onPageFinished(WebView view, String url) {
            log(ValueChecks.joinNotBlank("method:", "onPageFinished called"));
            // html加载完成之后，执行的操作
            final String JAVASCRIPT_FUNC = "javascript:createCode('%s','%s',%s,%s);";
            // The certificate is inserted as raw JSON, so createCode receives an object, while the
            // two ids arrive as quoted strings. The last argument is a fixed quoted constant.
            String js = String.format(JAVASCRIPT_FUNC,
                    escapeJsString(accountId),
                    escapeJsString(deviceId),
                    JsonSerializer.toJson(WebViewSigner.this.certificate),
                    "'ddfd'");
            log(ValueChecks.joinNotBlank("method:", "createCode called"));
            //调用页面中的 createCode 方法
            webView.loadUrl(js);
            super.onPageFinished(view, url);
        }

    }

}
