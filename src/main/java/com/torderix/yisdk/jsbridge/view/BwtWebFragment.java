/*
 * Hosts a bridged web page inside a support Fragment. It inflates the layout, builds a
 * WebPageController from the JsHelper passed in its arguments and loads the page, then exposes its
 * views and controller through the WebLoader getters. Lifecycle events reach the page as named
 * bridge handlers (OnPageResume, OnPagePause) and also go to the BwtWebView itself, while
 * title-bar events arriving through PageStateListener become handler calls. Call order matters:
 * onAttach stores the activity that onCreateView hands to the title bar, and presenter only exists
 * after onActivityCreated, which resume, pause and destroy all dereference.
 */
package com.torderix.yisdk.jsbridge.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.yisdk.R;
import com.torderix.yisdk.jsbridge.JsPageHost;
import com.torderix.yisdk.jsbridge.WebLoader;
import com.torderix.yisdk.jsbridge.controller.BridgeHandler;
import com.torderix.yisdk.jsbridge.controller.TitleBarImpl;
import com.torderix.yisdk.jsbridge.controller.WebPageController;
import com.torderix.yisdk.jsbridge.model.BridgeMode;
import com.torderix.yisdk.jsbridge.model.JsHelper;
import com.torderix.yisdk.jsbridge.view.widget.LoadingView;

import java.util.HashMap;
import java.util.Map;

public final class BwtWebFragment extends Fragment implements View.OnLongClickListener, JsPageHost.PageStateListener, WebLoader {

    private boolean longClickEnabled = false;

    private BwtWebView webView;
    private ProgressBar progressBar;
    /**
     * Created in onActivityCreated and null before it, so every lifecycle method that reads it
     * relies on onActivityCreated having already run.
     */
    WebPageController presenter;
    private JsPageHost titleBar;
    private LoadingView loadingView;
    private LinearLayout rootLayout;
    private JsHelper pageEntity;
    /**
     * Captured in onAttach and returned by getActivity2, which init and other WebLoader users
     * depend on.
     */
    private Activity activity;

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yxsdk_jsbridge_fragment_web, null);
        webView = view.findViewById(R.id.bwt_web_view);
        progressBar = view.findViewById(R.id.jsbridge_progress_bar);
        // Built with the activity captured in onAttach, which runs before onCreateView; it is only
        // attached to the layout later, in onActivityCreated, and only for MODE_DOUBLE pages.
        titleBar = new TitleBarImpl(activity,this);
        rootLayout = view.findViewById(R.id.jsbridge_root_layout);
        loadingView = view.findViewById(R.id.jsbridge_loadingview);
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        WebPageController controller = presenter;
        // Replaces the current page with WebPageController.DEFAULT_URL and then clears history, so
        // back navigation cannot return to the old page; the null check covers a controller
        // without a web view.
        if (controller.webView != null) {
            controller.webView.loadUrl(WebPageController.DEFAULT_URL);
            controller.webView.clearHistory();
        }
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the fragment to be created through newInstance, which stores the JsHelper under
        // this same key.
        pageEntity = (JsHelper) getArguments().getSerializable("WebPageEntity");
        presenter = new WebPageController(this, webView, pageEntity);
        // When requested, the loading overlay is made visible before the page starts loading; its
        // pre-draw listener is attached only if the loading image exists.
        if (pageEntity.showLoadingView) {
            loadingView.setVisibility(View.VISIBLE);
            if (loadingView.loadingImage != null) {
                loadingView.loadingImage.getViewTreeObserver().addOnPreDrawListener(loadingView.preDrawListener);
            }
        }
        //加载页面
        presenter.loadPage();
        // Only MODE_DOUBLE pages that do not hide the navigation bar get a title bar, inserted as
        // the first child of the root layout; every other mode skips this block.
        switch (pageEntity.mode) {
            case BridgeMode.MODE_DOUBLE:
                if(!pageEntity.hideNavigationBar){
                    rootLayout.addView(titleBar.getView(), 0);
                    titleBar.notifyJs(pageEntity.eventName, "", "bottom");
                    if(pageEntity.showTitle){
                        titleBar.setTitle(pageEntity.title);
                    }
                }
                break;
        }
        webView.requestFocus();
    }

    @Override
    public final void onResume() {
        super.onResume();
        WebPageController controller = presenter;
        // The page's OnPageResume handler is called only if the page registered one, and the
        // WebView is resumed in either case.
        if (controller.bridge.hasHandler("OnPageResume")) {
            BridgeHandler handler = controller.bridge;
            handler.callHandler("OnPageResume", handler.webView, null);
        }
        controller.webView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        WebPageController controller = presenter;
        // Mirrors onResume: the optional OnPagePause handler runs first, then the WebView itself
        // is paused.
        if (controller.bridge.hasHandler("OnPagePause")) {
            BridgeHandler handler = controller.bridge;
            handler.callHandler("OnPagePause", handler.webView, null);
        }
        controller.webView.onPause();
    }

    /**
     * JS钩子，返回
     */
    @Override
    public final void onReady() {
        // If the page registered OnClickNbBack, the bridge performs the back action; otherwise the
        // controller navigates back itself.
        if (presenter.bridge.hasHandler("OnClickNbBack")) {
            presenter.bridge.goBack();
        } else {
            presenter.goBack();
        }
    }

    @Override
    public final void onProgress(int status) {
        // Status 0 goes back through the bridge; any other value fires the page's OnClickNbLeft
        // handler with no arguments.
        if (status == 0) {
            presenter.bridge.goBack();
        } else {
            BridgeHandler handler = presenter.bridge;
            handler.callHandler("OnClickNbLeft", handler.webView, null);
        }
    }

    @Override
    public final void onStatus(int status) {
        BridgeHandler handler = presenter.bridge;
        Map<String, Object> map = new HashMap<>();
        map.put("which", status);
        // The handler name includes the status: status 2 calls OnClickNbRight2 with a map of which
        // = 2.
        handler.callHandler("OnClickNbRight" + status, handler.webView, map);
    }

    @Override
    public final void onFinish() {
        BridgeHandler handler = presenter.bridge;
        Map<String, Object> map = new HashMap<>();
        // Title clicks always send which = 0.
        map.put("which", 0);
        handler.callHandler("OnClickNbTitle", handler.webView, map);
    }

    @Override
    public final void init(WebLoader webLoader, FunctionalInterfaces.Consumer<BwtYXHybirdActivity> consumer, Runnable runnable) {

        // The consumer runs only when the loader's activity is a BwtYXHybirdActivity; a null
        // loader, a null activity or any other activity type runs the fallback runnable instead.
        if(webLoader == null || webLoader.getActivity2() == null){
            runnable.run();
        }else{
            Activity act = webLoader.getActivity2();
            if(act != null && act instanceof BwtYXHybirdActivity){
                consumer.accept((BwtYXHybirdActivity)act);
            }else{
                runnable.run();
            }
        }
    }

    /**
     * Use this factory rather than the constructor, because onActivityCreated reads the JsHelper
     * back from the WebPageEntity argument.
     */
    public static BwtWebFragment newInstance(JsHelper pageEntity) {
        BwtWebFragment webViewFragment = new BwtWebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("WebPageEntity", pageEntity);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    @Override
    public final void setLoading(boolean isLoading) {
        longClickEnabled = isLoading;
    }

    @Override
    public final BwtWebView getWebView() {
        return this.webView;
    }

    @Override
    public final JsHelper getWebHelper() {
        return this.pageEntity;
    }

    @Override
    public final ProgressBar getProgressBar() {
        return this.progressBar;
    }

    @Override
    public final LoadingView getLoadingView() {
        return this.loadingView;
    }

    @Override
    public final WebPageController getJsHandler() {
        return presenter;
    }

    @Override
    public final Activity getActivity2() {
        return this.activity;
    }

    @Override
    public final JsPageHost getPageHost() {
        return titleBar;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning false leaves long presses unconsumed, so default handling continues.
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * 不设置Activity的情况下，取这里自己的Activity
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Uses the context when it is an Activity and otherwise falls back to getActivity(); the
        // result feeds the title bar and getActivity2.
        if(context instanceof Activity){
            this.activity = (Activity)context;
        }else{
            this.activity = this.getActivity();
        }
    }
}
