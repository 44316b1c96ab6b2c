/*
 * Click handler for the top-bar icon, attached by QrCodeInfoUpdater when an icon is given; it
 * builds the same javascript:callback('param') URL as the text listener.
 */
package com.torderix.yisdk.webview;

import android.view.View;

import com.torderix.yisdk.webview.common.command.TopbarButtonCommand;

final class JsButtonClickListenerAlt implements View.OnClickListener {
    final BwtQrCodeWebviewActivity activity;
    final TopbarButtonCommand info;

    JsButtonClickListenerAlt(BwtQrCodeWebviewActivity service, TopbarButtonCommand info) {
        this.activity = service;
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        this.activity.webView.loadUrl("javascript:" + this.info.callback + "('" + this.info.param + "')");
    }
}
