/*
 * Customizes page handling for a QR-code WebView screen. It marks the owning activity for reload
 * once a page finishes, logs load errors and cancels every SSL error. It serves local cache-folder
 * images and cached static assets from disk, and hands non-web URL schemes to a URI opener.
 * Request interception reads the activity's useCache flag and the web cache folder from
 * StorageUtils, so serving and saving assets both depend on that folder existing.
 */
package com.torderix.yisdk.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torderix.logger.LogFacade;
import com.torderix.sdk.core.util.CacheConfig;
import com.torderix.sdk.core.util.ImageCacheUtil;
import com.torderix.sdk.core.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

final class WebViewClientImpl extends WebViewClient {
    /**
     * Owning screen whose flags (reloadOnResume, debugMode, useCache) are read and written here.
     */
    final BwtQrCodeWebviewActivity activity;

    WebViewClientImpl(BwtQrCodeWebviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        // Sets reloadOnResume after a load finishes, but leaves it untouched when debugMode is on.
        if (!(activity.reloadOnResume || activity.debugMode)) {
            activity.reloadOnResume = true;
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // getUrl on WebResourceRequest needs API 21, so older devices log nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            LogFacade.errorWithContext("w", BwtQrCodeWebviewActivity.class.getName(), "onReceivedError", "" + webResourceRequest.getUrl());
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling makes the page load fail rather than proceed past the certificate error.
        sslErrorHandler.cancel();
    }

    @Override
    @TargetApi(21)
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        String str;
        int lastIndexOf;
        // Local image files of the page cache folder are requested by the page under this prefix
        if (uri.contains("http://androidimg")) {
            String replace = uri.replace("http://androidimg", "");
            try {
                File imgFile = new File(replace.trim()).getCanonicalFile();
                String cacheDir = new File(StorageUtils.getCachePath(activity, CacheConfig.WEB_CACHE_DIR)).getCanonicalPath();
                // Canonical paths are compared, so a path like cache/../other cannot resolve into
                // the folder. Anything outside the folder falls through to the default load.
                if (imgFile.getPath().startsWith(cacheDir + File.separator)) {
                    return new WebResourceResponse("image/jpg", "UTF-8", new FileInputStream(imgFile));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (activity.useCache) {
            // The extension is taken between the last dot and the first '?', so "a/b.png?v=2"
            // gives "png". For "a.js?v=1.2" the last dot lies past the '?', substring throws, str
            // stays empty and the request is not cached.
            lastIndexOf = uri.contains("?") ? uri.indexOf("?") : uri.length();
            str = "";
            try {
                str = uri.substring(uri.lastIndexOf(".") + 1, lastIndexOf);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // matches needs the whole extension to equal one alternative, so "pngx" fails.
            if (!TextUtils.isEmpty(str) && str.toLowerCase().matches("jpg|png|jpeg|js|css|gif")) {
                String fileName = ImageCacheUtil.getFileName(uri);
                if (TextUtils.isEmpty(fileName)) {
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }
                String cachePath = StorageUtils.getCachePath(activity, CacheConfig.WEB_CACHE_DIR);
                File file = new File(cachePath);
                // A missing folder is only created here, so that request loads normally and later
                // ones can be saved.
                if (file.exists()) {
                    file = new File(cachePath + File.separator + fileName);
                    if (file.exists()) {
                        return ImageCacheUtil.loadFile(file, uri);
                    }
                    // After saving, the request still goes to the default loader below.
                    ImageCacheUtil.saveFile(file, uri);
                } else {
                    file.mkdirs();
                }
            }
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        Object obj;
        // The file, http and https schemes and about:blank stay in the WebView by returning false.
        // Any other scheme is passed to StorageUtils.openUri and the load is cancelled by
        // returning true.
        if (Uri.parse(str).getScheme().startsWith("file") || Uri.parse(str).getScheme().startsWith("http") || "about:blank".equals(str)) {
            obj = null;
        } else {
            StorageUtils.openUri(activity, str);
            obj = 1;
        }
        return obj != null;
    }
}
