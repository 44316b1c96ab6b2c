/*
 * Displays a map page bundled in the app assets inside a WebView, loading it once per created view
 * and only while the fragment is visible to the user. Both `onCreateView` and
 * `setUserVisibleHint(true)` call `loadMapIfReady`, which loads only when `viewCreated` is true
 * and `mapLoaded` is false. `onDestroyView` blanks the page, drops the view and resets both flags,
 * so a recreated view loads the map again.
 */
package app.account.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.tencent.smtt.sdk.WebView;
import com.pritatia.iafc.R;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettingsWrapper;
import com.tencent.smtt.sdk.WebViewClient;
import com.pritatia.iafc.commonx.base.BaseFragment;

public class WebLineFragment extends BaseFragment {


    public WebView webView;
    public boolean mapLoaded;

    public boolean viewCreated;

    private Activity hostActivity;

    /**
     * No arguments are set on the new fragment.
     */
    public static WebLineFragment newInstance(){
        WebLineFragment instance = new WebLineFragment();
        return instance;
    }


    // 添加一个用于外部通知的响应函数
    public void onTabChanged(String tag){
        Log.i("devLog", "WebLineFragment onTabChanged");
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return  R.layout.fragment_web_line;
    }

    @Override
    public void initData(View view) {
        if (view == null){
            return;
        }
        bindWebView(view);
    }

    public final void bindWebView(View view) {
        webView = (WebView)view.findViewById(R.id.webView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `viewCreated` is set only after the parent has built the view, so a fragment that is
        // already visible loads the map right here.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, v);
        hostActivity = getActivity();
        viewCreated = true;
        loadMapIfReady();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null){
            // The page is replaced with a blank one before the reference is dropped. Resetting
            // `mapLoaded` and `viewCreated` lets the next created view load again.
            webView.loadUrl("about:blank");
            webView = null;
        }
        ButterKnife.unbind(this);
        mapLoaded = false;
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("devLog", "NetLineFragment setUserVisibleHint");
        if(isVisibleToUser) {
            loadMapIfReady();
        }
    }
    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    public final void loadMap() {
        WebSettingsWrapper ws = webView.getSettings();
        // The underlying settings object is used only when present; otherwise this and the
        // mixed-content setting are skipped.
        if (ws.webSettings != null) {
            ws.webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        ws.enableJavaScript();
        ws.enableUseWideViewPort();
        ws.enableLoadWithOverviewMode();
        // 选择布局算法
        ws.setLayoutAlgorithm(WebSettingsWrapper.LayoutAlgorithm.SINGLE_COLUMN);
        ws.enableSupportZoom();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ws.webSettings != null) {
            ws.webSettings.setMixedContentMode(0);
        }

        ws.setCacheMode(-1);
        String cacheDirPath = Environment.getDownloadCacheDirectory().getAbsolutePath();
        ws.setAppCachePath(cacheDirPath);
        ws.enableDomStorage();
        // 1024 * 1024 * 8 gives 8,388,608 bytes of app cache.
        ws.setAppCacheMaxSize(1024 * 1024 * 8L);
        // This second `setAppCachePath` call overrides the download-cache path set just above, so
        // the activity cache directory is what takes effect.
        String appCacheDir = hostActivity.getCacheDir().getAbsolutePath();
        ws.setAppCachePath(appCacheDir);
        ws.enableDatabase();
        ws.enableFileAccess();
        ws.enableAppCache();

        // 开启硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }
            @Override
            public void onPageFinished(WebView webView, String s) {
            }

            @Override
            public void onReceivedError(WebView wv, int i, String s, String s1) {
                super.onReceivedError(wv, i, s, s1);
            }

            @Override
            public void onReceivedError(WebView wv, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(wv, webResourceRequest, webResourceError);
                webResourceRequest.isForMainFrame();
            }
        });
        Log.i("devLog", "WebLineFragment");
        webView.loadUrl("file:///android_asset/whrt_map/index.html");
    }

    // 页面可见、视图已创建且地图尚未加载时才加载地图
    public final void loadMapIfReady() {
        if (getUserVisibleHint() && !mapLoaded && viewCreated) {
            // The flag is set before loading, so a second call arriving during `loadMap` does not
            // load twice.
            mapLoaded = true;
            loadMap();
        }
    }

}
