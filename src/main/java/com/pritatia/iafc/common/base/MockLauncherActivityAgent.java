/*
 * Launch-screen agent. preInit makes sure the infosec SDK is initialized, shows the welcome image
 * decoded from assets and installs the RxJava error handler before the framework's own preInit.
 * postInit schedules LaunchTimingTask 500 ms later, but only after the user has agreed to the
 * privacy terms. openHomePage refreshes the user session, opens HomePageActivity and finishes the
 * launch activity; onDestroy recycles the welcome bitmap.
 */
package com.pritatia.iafc.common.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.LauncherActivityAgent;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.commonx.util.BitmapDecoder;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.mpaasapi.UserSessionManager;
import com.pritatia.iafc.ui.activity.HomePageActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.io.InputStream;

public class MockLauncherActivityAgent extends LauncherActivityAgent {

    /**
     * Set in preInit and used by openHomePage, so preInit must run first.
     */
    Activity mActivity;
    private Bitmap mBitmap = null;

    /**
     * 进入首页并关闭启动页
     */
    static void openHomePage(MockLauncherActivityAgent agent) {
        // The session is refreshed for the device's user id before the home page opens.
        UserSessionManager.updateUser(DeviceUtils.getUserId(agent.mActivity), false);
        agent.mActivity.startActivity(new Intent(agent.mActivity, HomePageActivity.class));
        agent.mActivity.finish();
    }

    @Override
    public void preInit(Activity activity) {
        //确保InfoSec初始化已完成
        InfosecHelper.init(activity.getApplicationContext());

        mActivity = activity;
        ImageView welcomeView = (ImageView) mActivity.findViewById(R.id.welcome);

        //设置启动页背景
        try {
            // A missing or unreadable asset is only logged, and the launch goes on without the
            // image.
            InputStream is = mActivity.getAssets().open("image/welcome.png");
            mBitmap = BitmapDecoder.decodeSampledBitmap(is);
            welcomeView.setImageBitmap(mBitmap);

        } catch (IOException e) {
            LogUtil2.error("MockLauncherActivityAgent", "获取启动页背景异常-->>", e);
        }

        // 注册异常捕捉
        Consumer<Throwable> consumer = new ErrorLogConsumer(this);
        // Replaces any earlier RxJava error handler for the whole process.
        RxJavaPlugins.setErrorHandler(consumer);

        //调用父类方法
        super.preInit(activity);
    }


    @Override
    public void postInit(Activity activity) {
        super.postInit(activity);
        // Without agreement nothing is scheduled here.
        if (PrivacyUtil.isUserAgreed(activity)) {
            //延时500毫秒执行启动任务
            new Handler().postDelayed(
                    new LaunchTimingTask(this, activity), 500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled only while it is still live, and nulling it prevents a second
        // recycle.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
