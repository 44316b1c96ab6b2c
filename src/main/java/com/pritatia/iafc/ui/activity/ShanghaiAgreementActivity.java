/*
 * Opening the agreement screen goes through startAgreementActivity with request code 10; onSuccess
 * answers with result code 10 and closes. Ticking the agreement text flips a static flag and
 * enables or disables the open button. Each press of the button starts a new CityUserOpenCard
 * router for the city numbers from the intent. The WebView is created in code and torn down in
 * onDestroy together with the last router.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.greendao.entity.CityUser;

import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.auth.AuthActionRouter;
import com.pritatia.iafc.auth.CityUserOpenCardPresenter;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.auth.contract.AuthView;

/**
 * Shows the agreement page in a WebView. The open button sends a CityUserOpenCard request for the
 * city passed in, and results arrive through AuthView.
 */
public class ShanghaiAgreementActivity extends BaseActivity implements AuthView {
    /**
     * The base address comes from a system property with a fallback, and a fixed page path is
     * appended to it.
     */
    private String agreementUrl = System.getProperty("screens.agreement.url", "https://agreement.example") + "/publish/index.html#/";
    private String cityNo, citySubNo;
    TextView agreementText;

    Button openButton;

    LinearLayout webViewLayout;

    private WebView webView;
    /**
     * Static, so all instances share it and it lasts for the life of the process. A reopened
     * screen starts with the previous value, while the button's enabled state changes only through
     * the agreement click.
     */
    private static boolean agreed = false;
    private AuthActionRouter openCardTask;

    public static void startAgreementActivity(Activity parent, String cityNo, String citySubNo) {
        Intent intent = new Intent(parent, ShanghaiAgreementActivity.class);
        intent.putExtra("city_no", cityNo);
        intent.putExtra("city_sub_no", citySubNo);
        parent.startActivityForResult(intent, 10);
    }

    @Override
    public Object provideContentView() {
        return R.layout.shanghai_agreement;
    }

    @Override
    public String getTitleText() {
        return "开通上海地铁乘车码";
    }

    @Override
    public void initView() {
        super.initView();
        cityNo = getIntent().getStringExtra("city_no");
        citySubNo = getIntent().getStringExtra("city_sub_no");
        // Built with the application context and added to the layout in code, so the WebView does
        // not hold this activity. onDestroy removes and destroys it.
        webView = new WebView(MockLauncherApplicationAgent.getApplication().getApplicationContext());
        webViewLayout = (LinearLayout) findViewById(R.id.webView_layout);
        webViewLayout.addView(webView);
        WebSettings webSettings = webView.getSettings();
        //定义支持 JS
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(agreementUrl);

        agreementText = (TextView) findViewById(R.id.agreement);
        // Toggles both the icon and the button. Example: agreed true, then a click sets the
        // disagree icon, the flag to false and disables the button. openButton is assigned below,
        // but before any click can reach this listener.
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("devLog", "isAgreetMent="+isAgreed());
                    if (isAgreed()) {// 同意协议->未同意协议
                        AppHelper.setCompoundDrawableLeft(ShanghaiAgreementActivity.this, R.drawable.disagree, agreementText);
                        setAgreed(false);
                        openButton.setEnabled(false);
                    } else {// 未同意协议->同意协议
                        AppHelper.setCompoundDrawableLeft(ShanghaiAgreementActivity.this, R.drawable.agree, agreementText);
                        setAgreed(true);
                        openButton.setEnabled(true);
                    }
            }
        });

        openButton = (Button) findViewById(R.id.open_btn);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new router is created on every click. onDestroy stops only the one stored
                // last.
                openCardTask = new AuthActionRouter(ShanghaiAgreementActivity.this
                        , "CityUserOpenCard");
                openCardTask.start(new CityUserOpenCardPresenter.CityUserOpenCardParams(cityNo,citySubNo));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before destroy, because a WebView should be
        // detached from the view tree before it is destroyed.
        if (webView != null) {
            if (webViewLayout!=null){
                webViewLayout.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (openCardTask!=null){
            openCardTask.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSuccess(String mode, Object data) {
        Toast.makeText(this, "开卡成功！", Toast.LENGTH_SHORT).show();
        SDKOutSideActivity84.startWithOpenCard(this, (CityUser)data,true);
        setResult(10);
        finish();
    }

    @Override
    public void onFailure(String url, String errorCode) {
        Toast.makeText(this,url,Toast.LENGTH_SHORT).show();
    }

    public static boolean isAgreed() {
        return agreed;
    }

    private static boolean setAgreed(boolean isAgreed) {
        agreed = isAgreed;
        return agreed;
    }
}
