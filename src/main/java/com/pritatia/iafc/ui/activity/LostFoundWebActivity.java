/*
 * Hosts a lost-and-found web page in a WebView created in code. initTopBar builds the page
 * address, creates the WebView on the application context, configures it, puts the user's id,
 * phone number and token into the user agent, and loads the page. The WebViewClient decides for
 * each link whether to load it inside, close the screen or hand it to the system. The
 * WebChromeClient starts a file chooser whose result comes back through onActivityResult to the
 * stored callback. onKeyDown walks back through web history, and onDestroy detaches and destroys
 * the WebView.
 */
package com.pritatia.iafc.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.ui.view.MyTopBar;

import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.config.AppConfig;

public class LostFoundWebActivity extends BaseActivity {

    public Context context;
    public MyTopBar topBar;

    public String url;

    public LinearLayout webViewLayout;
    public WebView webView;
    public RelativeLayout headerRl;

    /**
     * Pending file-chooser callbacks from the page. fileCallbacks holds the one from
     * onShowFileChooser until onActivityResult or a newer request answers it.
     */
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> fileCallbacks;

    @Override
    public String getTitleText() {
        return "失物招领";
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public Object provideContentView() {
        return R.layout.news;
    }

    /**
     * 开启web页面
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, LostFoundWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        topBar = new MyTopBar(this);
        topBar.setTitleText("失物招领");
        topBar.getRightView().setVisibility(View.VISIBLE);
        // The base comes from the system property screens.h5.url when set, otherwise
        // AppConfig.server, and the fixed path with its hash route is appended directly.
        // shouldOverrideUrlLoading later reads this field as the home address.
        url =  System.getProperty("screens.h5.url", AppConfig.server) + "/orderH5/#/lostAndFound";
        context = this;
        //动态创建webview
        webView = new WebView(MockLauncherApplicationAgent.getApplication().getApplicationContext());
        // The WebView is built on the application context rather than this activity. It is then
        // added to R.id.webView_layout, which must exist in the news layout or addView fails on
        // null.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        webViewLayout = (LinearLayout) findViewById(R.id.webView_layout);
        webViewLayout.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        User u = new User();
        u.setUser_id(DeviceUtils.getUserId(context));
        u.setTele_no(DeviceUtils.getTeleNo(context));
        u.setToken(DeviceUtils.getToken(context));
        // The user agent is replaced, not extended, by "metro:" followed by the JSON of a User
        // holding only the user id, phone number and token. The page therefore receives these
        // values in the User-Agent header of its requests.
        String userAgent = GsonUtil.toJson(u);
        userAgent = "metro:" + userAgent;
        webSettings.setUserAgentString(userAgent);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setSaveFormData(true);// 保存表单数据
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        webView.loadUrl(url);
        //URL重写
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //判断点击的链接协议是不是我们自己定义的协议-webView调用返回方法
                Uri uri = Uri.parse(url);
                // A pritatia: link from the page closes this screen.
                if ("pritatia".equals(uri.getScheme())) {
                    finish();
                    return true;
                }
                // The link's scheme and host are compared case-insensitively with those of the
                // page address, ignoring port and path. For example, a link on the same host with
                // another path loads in this WebView, while a link on another host goes to the
                // system.
                Uri home = Uri.parse(LostFoundWebActivity.this.url);
                if (home.getScheme() != null && home.getScheme().equalsIgnoreCase(uri.getScheme())
                        && home.getHost() != null && home.getHost().equalsIgnoreCase(uri.getHost())) {
                    view.loadUrl(url);
                    return true;
                }
                // 非本站链接交由系统浏览器打开
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Every branch returns true, so the WebView never loads a link on its own. An
                // external link that no app can open is dropped after the stack trace.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(    // For Android >= 5.0
                                                 WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                 FileChooserParams fileChooserParams) {
                // A request still waiting is answered with null first, so the page's earlier
                // chooser call completes before its callback is replaced.
                if (fileCallbacks != null) {
                    fileCallbacks.onReceiveValue(null);
                    fileCallbacks = null;
                }
                fileCallbacks = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    // Request code 100 must match the check in onActivityResult, which delivers
                    // the chosen files to fileCallbacks.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    fileCallbacks = null;
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    // After the field is cleared, returning false tells the WebView that no
                    // chooser was shown.
                    return false;
                }
                return true;
            }
        });

    }

    /**
     * 返回文件选择的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 100 || fileCallbacks == null) {
                return;
            }
            // parseResult turns the activity result into the Uri array the page expects, or null
            // when the user cancelled. Clearing the field afterwards means the next chooser
            // request has no stale callback to answer.
            fileCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            fileCallbacks = null;
        } else if (requestCode == 2) {
            if (fileCallback == null) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else {
            Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            if (webViewLayout != null) {
                // The WebView is removed from its parent before destroy, so the layout no longer
                // holds a destroyed view. The field is then nulled.
                webViewLayout.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //改写物理返回键的逻辑
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
