package com.torderix.yisdk.jsbridge.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torderix.sdk.core.util.CacheConfig;
import com.torderix.sdk.core.util.ImageCacheUtil;
import com.torderix.sdk.core.util.StorageUtils;
import com.torderix.yisdk.jsbridge.JsBridgeConfig;
import com.torderix.yisdk.jsbridge.WebClientHost;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class JsWebViewClient extends WebViewClient {

    private WebClientHost host;


    /**
     * Chosen at construction; false skips both the asset substitution and the disk cache in
     * shouldInterceptRequest.
     */
    private boolean loadLocal = false;

    public JsWebViewClient(WebClientHost host,boolean load) {
        this.host = host;
        this.loadLocal = load;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        host.reset();
    }


    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // Passes the starting URL, not a page title, to the host's onReceivedTitle.
        host.onReceivedTitle(webView, url);
    }

    /**
     * Pre-M overload; both overloads report the failing URL, error code and description to the
     * host in the same order.
     */
    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        host.onReceivedError(failingUrl, errorCode, description);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        host.onReceivedError(webResourceRequest.getUrl().toString(), webResourceError.getErrorCode(), webResourceError.getDescription().toString());
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        boolean flag = super.shouldOverrideUrlLoading(webView, webResourceRequest);
        return flag;
    }


    /**
     * weixin:// 协议的链接交给系统打开对应的应用程序
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean flag = false;
        // If starting the activity throws, for example because no app handles the scheme, false is
        // returned so WebView tries to load the URL itself.
        if (!TextUtils.isEmpty(url) && url.startsWith("weixin://")) {
            Intent intent;
            try {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                host.getWebLoader().getActivity2().startActivity(intent);
                flag = true;
            } catch (Exception e) {
                flag = false;
            }
        } else {
            flag = super.shouldOverrideUrlLoading(webView, url);
        }
        return flag;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse webResourceResponse = null;

        String url;
        // Without local loading, every request goes to the inherited String overload, which by
        // default returns null and lets WebView fetch from the network.
        if(!loadLocal){
            return shouldInterceptRequest(webView,webResourceRequest.getUrl().toString());
        }
            url = webResourceRequest.getUrl().toString();


        // Exact matches for the two configured script URLs are served from bundled assets instead
        // of the network.
        if(url.equals(JsBridgeConfig.getInstance().getRemScriptUrl())) {
            webResourceResponse = loadLocalAsset(webView,"rem.js",url);
        }else if(url.equals(JsBridgeConfig.getInstance().getVendorScriptUrl())) {
            webResourceResponse = loadLocalAsset(webView,"vendor.dll.js", url);
        }else{
            // The suffix is the text between the last dot and the query: for /img/a.PNG?v=3 it is
            // PNG, which matches once lowercased. If the last dot comes after the question mark,
            // substring throws, the exception is caught and the suffix stays empty, so the request
            // is not cached.
            int index = url.contains("?") ? url.indexOf("?") : url.length();
            String suffix = "";
            try {
                 suffix = url.substring(url.lastIndexOf(".") + 1, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // matches requires the whole suffix to equal one alternative, so json or js2 are not
            // cached.
            if (!TextUtils.isEmpty(suffix) && suffix.toLowerCase().matches("jpg|png|jpeg|js|css|gif")) {
                String responseFileName = ImageCacheUtil.getFileName(url);
                // Without a cache file name, the request is left entirely to WebView.
                if (TextUtils.isEmpty(responseFileName)) {
                    //不进行缓存操作
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                }
                String cacheDir = StorageUtils.getCacheDir(webView.getContext(), CacheConfig.cacheDir);
                File dir = new File(cacheDir);
                // The cache fills over three requests. If the directory is missing, it is only
                // created. On the next request saveFile is called for the absent file. Once the
                // file exists, loadFile serves it. Misses still fall through to the network load
                // below.
                if (dir.exists()) {
                    //存在此文件
                    File file = new File(cacheDir + File.separator + responseFileName);
                    if (file.exists()) {
                        return ImageCacheUtil.loadFile(file,url);
                    }
                    //不存在此文件，拦截解析，并写入文件
                    ImageCacheUtil.saveFile(file,url);
                } else {
                    dir.mkdirs();
                }
            }
            webResourceResponse = shouldInterceptRequest(webView,webResourceRequest.getUrl().toString());
        }

        //可以用来拦截
        return webResourceResponse;
    }

    /**
     * Opens assets/html/ plus the given name and builds a response whose MIME type comes from the
     * URL's extension, handing the open stream to the response for WebView to read. If the asset
     * cannot be opened, the inherited String overload is used so the script still loads normally.
     */
    private WebResourceResponse loadLocalAsset(WebView webView,String loaclName,String url){
        WebResourceResponse webResourceResponse = null;
        try {
            InputStream is = webView.getResources().getAssets().open("html/"+loaclName);
            webResourceResponse = new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)), "UTF-8", is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return webResourceResponse == null ? shouldInterceptRequest(webView,url) : webResourceResponse;
    }
}
