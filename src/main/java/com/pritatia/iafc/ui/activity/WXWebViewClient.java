package com.pritatia.iafc.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;

/**
 * 微信对应的url解析
 */
final class WXWebViewClient extends WebViewClient {
    final WXWebActivity activity;

    WXWebViewClient(WXWebActivity activity) {
        this.activity = activity;

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("appLog", "rul=" + url);
        Uri uri = Uri.parse(url);
        // weixin: links cannot load in a WebView. They are handed to the system to open WeChat,
        // and this screen closes. If no app matches, the link is logged and this screen stays.
        if ("weixin".equals(uri.getScheme())) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    uri);
            try {
                activity.startActivity(intent);
                // The application context is used for the toast because the activity finishes on
                // the next line.
                Toast.makeText(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "加载中,请稍候！", Toast.LENGTH_SHORT).show();
                activity.finish();
            } catch (ActivityNotFoundException e) {
                Log.i("appLog", "no app for: " + url);
            }
            return true;
        }
        // Every other link keeps the default WebView handling.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
