// Stand-in for the face SDK's guide screen: shows the face-verification agreement; once the user agrees, the agreement is recorded at the verify server and the verify screen opens.
package com.webank.facelight.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.webank.facelight.R;
import com.webank.facelight.detect.FaceVerifyManager;
import com.webank.facelight.params.BaseParams;
import com.webank.facelight.params.ParamHolder;

public class FaceGuideActivity extends Activity {
    public FaceVerifyManager instance;
    public FaceVerifyModel.FlowType verifyMode;
    public Button agreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbcf_face_guide_layout);
        instance = FaceVerifyManager.getInstance();
        verifyMode = instance.verifyMode;
        agreeButton = (Button) findViewById(R.id.wbcf_agree_button);
        agreeButton.setOnClickListener(new ProtocolAgreeClickListener(this));
        agreeButton.setEnabled(false);
        CheckBox checkBox = (CheckBox) findViewById(R.id.wbcf_protocol_cb);
        checkBox.setOnClickListener(new ProtocolCheckboxClickListener(this));
        checkBox.setOnCheckedChangeListener(new ProtocolCheckedListener(this));
        findViewById(R.id.wbcf_protocol_details).setOnClickListener(new ProtocolDetailClickListener(this));
        findViewById(R.id.wbcf_back).setOnClickListener(new FaceGuideBackListener(this));
    }

    /** Records the agreement and goes on to the verify screen. */
    static void proceedAfterAgree(FaceGuideActivity activity) {
        String url = "api/idap/v2/authUpload?app_id=" + BaseParams.appId + "&version=" + BaseParams.version
                + "&csrfToken=" + BaseParams.csrfToken + "&Tag_orderNo=" + BaseParams.transactionId;
        activity.instance.getHttpClient().newPostRequest(url).body(new ParamHolder.UserIdParams()).execute(new AuthUploadCallback(activity));
        Intent intent = new Intent();
        intent.setClass(activity, FaceVerifyActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }
}
