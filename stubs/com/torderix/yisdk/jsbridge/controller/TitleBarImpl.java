// Stand-in for the Yi SDK bridge's native title bar: the SDK's NavBar, whose taps go to the page's listener.
package com.torderix.yisdk.jsbridge.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.torderix.yisdk.jsbridge.JsPageHost;
import com.torderix.yisdk.jsbridge.view.widget.NavBar;

public class TitleBarImpl implements JsPageHost {

    private final NavBar navBar;
    private final PageStateListener listener;

    public TitleBarImpl(Activity activity, PageStateListener listener) {
        this.navBar = new NavBar(activity);
        this.listener = listener;
        navBar.setNavClickListener(listener);
    }

    @Override
    public View getView() {
        return navBar;
    }

    /** The title tap reports the page's event; nothing else is sent from here. */
    @Override
    public void notifyJs(String jsYXEvent, String reqBody, String jsYXCallBack) {
        navBar.titleLayout.setTag(jsYXEvent);
    }

    @Override
    public void onResult(boolean isSuccess, String callbackId, String data) {
        if (!isSuccess) {
            navBar.subtitleText.setText(data);
        }
    }

    @Override
    public void setTitle(String title) {
        navBar.titleText.setText(title);
    }

    @Override
    public void setHeaderButton(boolean show, String text, String icon) {
        navBar.rightText1.setVisibility(show && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        navBar.rightText1.setText(text);
    }
}
