/*
 * Fragment that shows a bundled HTML map from the app's assets in the SDK WebView and loads it
 * lazily. onCreateView marks the view ready, and setUserVisibleHint reacts to becoming visible.
 * Both call loadMap, which configures the settings and loads the page only when the fragment is
 * visible, its view exists and no load has started. onDestroyView blanks the page, drops the
 * WebView and resets both flags, so a recreated view loads again.
 */
package com.pritatia.iafc.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.tencent.smtt.a.MethodInvoker;
import com.tencent.smtt.sdk.WebSettingsWrapper;
import com.tencent.smtt.sdk.WebView;
import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.base.BaseFragment;

public final class WebLineFragment extends BaseFragment {

    public WebLineFragment() {
    }

    public static WebLineFragment newInstance() {
        return new WebLineFragment();
    }

    protected final int getLayoutId() {
        return R.layout.fragment_web_line;
    }

    protected final String getTitle() {
        return null;
    }

    protected final void initView(View view) {
        if(view != null)
            webView = (WebView)view.findViewById(R.id.webView);
    }

    protected final void onInvisible() {
    }

    protected final void onVisible() {
    }

    public static void onTabChanged() {
        Log.i("wjfLog","WebLineFragment onTabChanged");
    }

    // 填充布局
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewReady is set before loadMap, so a fragment that is already visible when its view is
        // created loads at once.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        mContext = getActivity();
        viewReady = true;
        loadMap();
        return view;
    }

    // 这个方法是在Fragment每次处于（不）可见状态时会调用的方法
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("wjfLog","NetLineFragment setUserVisibleHint");
        // The hint can arrive before the view exists. In that case loadMap does nothing, and
        // onCreateView performs the load later.
        if(isVisibleToUser)
            loadMap();
    }

    private void loadMap() {
        // For example, if the fragment is visible but the view is not ready, nothing happens.
        // Later onCreateView sets viewReady and the load runs once. Further visibility changes are
        // ignored until onDestroyView clears loadStarted.
        if(getUserVisibleHint() && !loadStarted && viewReady) {
            loadStarted = true;
            WebSettingsWrapper settings = webView.getSettings();
            // The condition reduces to useExtension being false and webSettings non-null. Only
            // then is file-URL universal access set, by invoking the method by name on the wrapped
            // settings object.
            if((!settings.useExtension || settings.extension == null) && !settings.useExtension && settings.webSettings != null)
                MethodInvoker.invoke(settings.webSettings, "setAllowUniversalAccessFromFileURLs", new Class[] {
                    Boolean.TYPE
                }, new Object[] {
                    Boolean.valueOf(true)
                });
            settings.enableJavaScript();
            settings.enableUseWideViewPort();
            settings.enableLoadWithOverviewMode();
            settings.setLayoutAlgorithm(WebSettingsWrapper.LayoutAlgorithm.SINGLE_COLUMN);
            settings.enableSupportZoom();
            // The same guard applies to the mixed-content call, a method that exists only from API
            // 21 (LOLLIPOP) on.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (!settings.useExtension || settings.extension == null) && !settings.useExtension && settings.webSettings != null) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MethodInvoker.invoke(settings.webSettings, "setMixedContentMode", new Class[] {
                            Integer.TYPE
                    }, new Object[] {
                            Integer.valueOf(0)
                    });
                }
            }
            settings.setCacheMode(-1);
            settings.setAppCachePath(Environment.getDownloadCacheDirectory().getAbsolutePath());
            settings.enableDomStorage();
            // 0x800000 bytes is an 8 MiB cap (8 × 1024 × 1024).
            settings.setAppCacheMaxSize(0x800000L);
            settings.setAppCachePath(mContext.getCacheDir().getAbsolutePath());
            settings.enableDatabase();
            settings.enableFileAccess();
            settings.enableAppCache();
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // The client is set before loadUrl so it sees this first page load.
            webView.setWebViewClient(new WebLineClient(this));
            Log.i("wjfLog", "WebLineFragment");
            webView.loadUrl("file:///android_asset/whrt_map/index.html");
        }
    }

    /**
     * Loading about:blank stops the current page before the reference is dropped. Clearing both
     * flags lets the next onCreateView or visibility change load the map again.
     */
    public final void onDestroyView() {
        super.onDestroyView();
        if(webView != null) {
            webView.loadUrl("about:blank");
            webView = null;
        }
        ButterKnife.unbind(this);
        loadStarted = false;
        viewReady = false;
    }

    /**
     * Null before initView sets it and after onDestroyView.
     */
    WebView webView;
    /**
     * Set once loadMap has started a load, and it blocks repeat loads.
     */
    private boolean loadStarted;
    /**
     * True between onCreateView and onDestroyView. loadMap does nothing while it is false.
     */
    private boolean viewReady;
}
