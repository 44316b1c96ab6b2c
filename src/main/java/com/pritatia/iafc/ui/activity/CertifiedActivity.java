package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.common.utils.DeviceUtils;

/**
 * 已实名：显示当前账号的实名状态
 */
public class CertifiedActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CertifiedActivity.class));
    }

    @Override
    public String getTitleText() {
        return "实名认证";
    }

    @Override
    public Object provideContentView() {
        return R.layout.certified;
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.certified_phone)).setText(DeviceUtils.getTeleNo(this));
    }
}
