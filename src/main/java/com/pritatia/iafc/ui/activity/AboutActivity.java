package com.pritatia.iafc.ui.activity;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;

import app.log.DialogUtils;
import app.log.NetworkUtil;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity{

    public TextView agreementText;
    public TextView privacyPolicy;
    public TextView verion_name;
    public Dialog policyDialog = null;

    @Override
    public Object provideContentView() {
        return R.layout.about;
    }

    // Closes any open policy dialog and shows a new one
    public final void showPolicyDialog() {
        String agreement = NetworkUtil.getPolicyContent(this);
        // Dismiss before reassigning. Once policyDialog is overwritten, the earlier dialog is no
        // longer referenced here, so repeated taps would leave it open.
        DialogUtils.dismissDialog(policyDialog);
        policyDialog = DialogUtils.showDialog(this, agreement, R.string.reg_policy_item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initView() {
        super.initView();
        // privacyPolicy and verion_name are assigned only by the view binder, and they are null
        // again after unbind.
        privacyPolicy.setText(Html.fromHtml(NetworkUtil.getPrivacyPolicyHtml()));
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPolicyDialog();
            }
        });
		
        // For a version name of 2.1.0, the label reads 版本号：V2.1.0.
        String AppInfoText = "版本号：V"+NetworkUtil.getVersionName(this);
        verion_name.setText(AppInfoText);
    }

    @Override
    public String getTitleText() {
        return "关于我们";
    }
}
