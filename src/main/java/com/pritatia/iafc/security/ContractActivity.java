/*
 * Shows the security-check agreement screen: an endless banner that auto-scrolls every scrollDelay
 * milliseconds, an agreement check box that controls the agree button, and title actions. The
 * banner state (autoScroll, running, mViewPager, mHandler) is shared with AutoScrollRunnable and
 * BannerPageChangeListener, which read and write it on the main thread. The agree button and the
 * right title icon both open SecurityActivity.
 */
package com.pritatia.iafc.security;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.commonx.util.DensityUtils;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.security.adapter.LoopPagerAdapter;
import com.pritatia.iafc.security.adapter.ScalePageTransformer;
import com.pritatia.iafc.security.contract.FaceContract;
import com.pritatia.iafc.security.entity.CheckUserRequestEntity;
import com.pritatia.iafc.security.presenter.CertificatePresenter;

import java.util.ArrayList;
import java.util.List;

public class ContractActivity extends BaseActivity implements FaceContract.FaceView {

    Button agreeButton;
    private ImageView rightIcon;
    private LinearLayout registerLayout;
    private LinearLayout checkLayout;

    private CheckUserRequestEntity checkUserRequest;//问询请求的实体
    private CheckBox agreeCheckBox;

    /**
     * Five banner images. LoopPagerAdapter wraps them, and the pager starts far from both ends.
     */
    private int[] bannerResIds = new int[]{R.drawable.banner, R.drawable.banner, R.drawable.banner, R.drawable.banner, R.drawable.banner};
    ViewPager mViewPager;
    /**
     * Created in initData on the main thread, so the auto-scroll runnable runs on the UI thread.
     */
    Handler mHandler;

    /* 标记轮播器是否自动滚动 */
    boolean autoScroll = true;
    /**
     * onDestroy clears this flag. The pending callback is not removed, so one more tick still
     * runs, finds the flag false and stops.
     */
    boolean running = true;
    /* 轮播切换间隔 默认3秒*/
    int scrollDelay = 3 * 1000;
    /**
     * The runnable reposts this same field, so the auto-scroll runs as one chain of callbacks.
     */
    final Runnable autoScrollRunnable = new AutoScrollRunnable(this);

    @Override
    protected com.pritatia.iafc.commonx.base.BaseContract.BasePresenter initPresenter() {
        return new CertificatePresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_contract;
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        findViewById(R.id.title_back).setOnClickListener(new BackClickListener(this));
        ((TextView) findViewById(R.id.tv_title)).setText("智慧安检");
        mViewPager = (ViewPager) findViewById(R.id.vp_banner);
        mViewPager.setPageMargin(DensityUtils.dp2px(20.0F));
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_contract);
        agreeButton = (Button) findViewById(R.id.bt_agree);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightIcon.setImageResource(R.drawable.icon_update);
        rightIcon.setOnClickListener(new OpenSecurityClickListener(this));
        registerLayout = (LinearLayout) findViewById(R.id.ll_doregister);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);

        checkUserRequest = new CheckUserRequestEntity();
        checkUserRequest.setUserId(PrefsUtil.getDefaultUserId(this));
        checkUserRequest.setPhoneNumber(PrefsUtil.getTeleNo(this));
    }

    @Override
    protected void initData() {
        List<ImageView> imageViews = new ArrayList<>();
        for (int resId : bannerResIds) {
            ImageView iv = new ImageView(this);
            imageViews.add(iv);
            iv.setImageResource(resId);
        }
        mViewPager.setAdapter(new LoopPagerAdapter(imageViews));
        // Starting at Integer.MAX_VALUE / 2, which is 1073741823, leaves about a billion pages in
        // each direction for the looping adapter.
        mViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
        mViewPager.addOnPageChangeListener(new BannerPageChangeListener(this));
        mHandler = new Handler();
        // The first advance happens scrollDelay, 3000 ms by default, after the data is bound.
        mHandler.postDelayed(autoScrollRunnable, scrollDelay);
        agreeCheckBox.setOnCheckedChangeListener(new AgreeCheckListener(this));
        agreeButton.setOnClickListener(new AgreeClickListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. If the first permission was granted, the BLE scan
        // settings record whether location permission is now held; other codes are ignored.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    com.a1anwang.okble.a.BleManager instance = com.a1anwang.okble.a.BleManager.getInstance();
                    com.a1anwang.okble.a.ScanSettings config = instance.scanSettings;
                    com.a1anwang.okble.a.BlePermissions.needsRuntimePermission();
                    config.locationPermissionGranted = com.a1anwang.okble.a.BlePermissions.hasLocationPermission(instance.context);
                    com.a1anwang.okble.a.BleManager.getInstance();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
    }
}
