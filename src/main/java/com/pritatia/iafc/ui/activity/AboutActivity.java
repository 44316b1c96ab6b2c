/*
 * Shows the about screen: initView fills the version label and makes the privacy-policy label open
 * a dialog of policy text. The last shown dialog is kept in policyDialog so each click dismisses
 * it before showing another.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;

import com.pritatia.iafc.common.utils.DialogUtils;
import com.pritatia.iafc.common.utils.AppHelper;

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
        String agreement = AppHelper.readPolicyText(this);
        // The previous dialog is dismissed before its reference is overwritten. On the first
        // click, this call receives null.
        DialogUtils.dismissDialogs(policyDialog);
        policyDialog = DialogUtils.showPolicyDialog(this, agreement);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initView() {
        super.initView();
        // Html.fromHtml renders the markup as styled text instead of raw tags.
        privacyPolicy.setText(Html.fromHtml(AppHelper.getHtmlTitleB()));
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPolicyDialog();
            }
        });
		
        // For version name "1.2", the label reads "版本号：V1.2".
        String AppInfoText = "版本号：V"+AppHelper.getVersionName(this);
        verion_name.setText(AppInfoText);
    }

    @Override
    public String getTitleText() {
        return "关于我们";
    }
}
