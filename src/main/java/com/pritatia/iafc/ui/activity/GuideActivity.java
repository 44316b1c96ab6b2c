/*
 * Builds one GuideFragment per entry in guideImages for the ViewPager and starts X5 initialisation
 * with the application context. It then requests storage and phone-state permissions through
 * RxPermissions, whose per-permission results go to GuidePermissionCallback. savePermissionState
 * records the guide as done only when grantedPermissions holds as many entries as were requested.
 */
package com.pritatia.iafc.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.ui.fragment.GuideFragment;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：展示引导图，申请存储和电话权限，初始化X5内核
 */
public class GuideActivity extends FragmentActivity {
    public String[] guideImages = {"image/welcome.png"};
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    public List<String> grantedPermissions = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * With clearTask, NEW_TASK plus CLEAR_TASK makes the guide the only screen in a fresh task.
     */
    public static void launch(Context context, boolean clearTask) {
        Intent intent = new Intent(context, GuideActivity.class);
        if (clearTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        for (int i = 0; i < guideImages.length; i++) {
            Bundle args = new Bundle();
            args.putString("path", guideImages[i]);
            // Marks the final page. With the single image here, i is 0 and length - 1 is 0, so
            // that one page is also the last.
            args.putBoolean("last", i == guideImages.length - 1);
            GuideFragment fragment = new GuideFragment();
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        viewPager.setAdapter(new GuidePagerAdapter(this, getSupportFragmentManager()));
        com.tencent.smtt.sdk.QbSdk.initX5Environment(getApplicationContext(), new X5InitListener(this));
        new RxPermissions(this).requestEach(permissions).subscribe(new GuidePermissionCallback(this));
    }

    /**
     * 必要权限全部授予后才允许从引导页进入首页
     */
    final void savePermissionState() {
        // The counts must match exactly. With two requested permissions, one entry leaves the flag
        // unwritten; "1" is stored only once two entries are present.
        if (grantedPermissions.size() == permissions.length) {
            PrefsUtil.saveTicketSetting(this, "enter_guide_page", "1");
        }
    }
}
