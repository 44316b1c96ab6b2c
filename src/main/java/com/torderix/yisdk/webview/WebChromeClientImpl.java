/*
 * Chrome callbacks for the activity's WebView. They drive the progress bar and cancel the load
 * timeout, and they filter page titles. They answer JS dialogs without any UI and lay fullscreen
 * custom views over the window's decor view. They also open a system chooser for file inputs. All
 * state lives in the activity's fields (progressBar, customView, customViewCallback,
 * fileUploadCallback, title), so this class only reads and writes them.
 */
package com.torderix.yisdk.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

final class WebChromeClientImpl extends WebChromeClient {
    final BwtQrCodeWebviewActivity activity;

    WebChromeClientImpl(BwtQrCodeWebviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        FrameLayout frameLayout = new FrameLayout(this.activity);
        // -1 is MATCH_PARENT for both dimensions, so the loading view is an empty frame that fills
        // its parent.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return frameLayout;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks every console message as handled, so none is passed on to default
        // handling.
        return true;
    }

    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();
        this.activity.hideCustomView();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        // Alerts are confirmed at once without being shown, and confirm dialogs are always
        // cancelled, so JS confirm() returns false.
        jsResult.confirm();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
        jsResult.cancel();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        // Progress 0 is ignored. At 100 the pending timeout runnable is removed and the bar
        // hidden, so a page that never reaches 100 leaves the timeout queued.
        if (this.activity.progressBar != null && i > 0) {
            if (i == 100) {
                this.activity.handler.removeCallbacks(this.activity.timeoutRunnable);
                this.activity.progressBar.setVisibility(View.GONE);
                return;
            }
            // Visibility 4 is View.INVISIBLE; this re-shows only a bar hidden that way, not one
            // set to GONE.
            if (4 == this.activity.progressBar.getVisibility()) {
                this.activity.progressBar.setVisibility(View.VISIBLE);
            }
            this.activity.progressBar.setProgress(i);
        }
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
    }

    @Override
    public final void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
        // Titles that look like a URL or file name are not shown
        if (str.contains("http:") || str.contains("https:") || str.contains("file:") || str.contains("html") || str.contains("htm") || str.contains("asp") || str.contains("php") || str.contains("jsp") || str.contains("H5/index.html")) {
            // The checks are plain substrings, so a title such as "php tips" is also blanked, and
            // "htm" already covers "html".
            this.activity.title = "";
        } else {
            this.activity.title = str;
        }
        this.activity.titleView.setText(this.activity.title);
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
        // Only one custom view may be shown at a time, so a second request is declined at once
        // through its own callback.
        if (this.activity.customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        // The decor view is cast to FrameLayout, and the new container covers the whole window
        // through MATCH_PARENT_PARAMS.
        FrameLayout frameLayout = (FrameLayout) this.activity.getWindow().getDecorView();
        this.activity.customViewContainer = new BwtQrCodeWebviewActivity.BlackFrameLayout(this.activity);
        this.activity.customViewContainer.addView(view, BwtQrCodeWebviewActivity.MATCH_PARENT_PARAMS);
        frameLayout.addView(this.activity.customViewContainer, BwtQrCodeWebviewActivity.MATCH_PARENT_PARAMS);
        this.activity.customView = view;
        this.activity.onCustomViewShown();
        this.activity.customViewCallback = customViewCallback;
    }

    @Override
    @SuppressLint({"NewApi"})
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // An earlier callback that was never answered gets null before it is replaced, so its file
        // input is not left waiting.
        if (this.activity.fileUploadCallback != null) {
            this.activity.fileUploadCallback.onReceiveValue(null);
        }
        this.activity.fileUploadCallback = valueCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length <= 0) {
            intent.setType("*/*");
        } else {
            intent.setType(fileChooserParams.getAcceptTypes()[0]);
        }
        // The result arrives at the activity with request code 100.
        this.activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 100);
        return true;
    }
}
