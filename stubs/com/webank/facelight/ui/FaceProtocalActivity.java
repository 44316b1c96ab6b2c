// Stand-in for the face SDK's agreement page: shows the agreement text in a web view.
package com.webank.facelight.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.webank.facelight.R;
import com.webank.facelight.detect.FaceVerifyManager;

public class FaceProtocalActivity extends Activity {
    public WebView webView;
    public FaceVerifyModel.FlowType verifyMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbcf_face_protocol_layout);
        verifyMode = FaceVerifyManager.getInstance().verifyMode;
        webView = (WebView) findViewById(R.id.wbcf_protocol_webview);
        webView.setWebViewClient(new FaceProtocalWebViewClient(this));
        webView.setOnLongClickListener(new ProtocolLongClickListener(this));
        webView.loadDataWithBaseURL(null, getString(R.string.wbcf_protocol_text), "text/html", "utf-8", null);
        findViewById(R.id.wbcf_back).setOnClickListener(new ProtocolBackClickListener(this));
    }
}
