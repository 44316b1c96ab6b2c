/*
 * Application-level launcher agent. Its constructor keeps the Application in a static field,
 * watches activity lifecycles, initializes config, app context, database and ARouter, and
 * registers itself on the default EventBus. Its subscribers send push-binding requests on a
 * background thread. On the main thread they react to offline, expired-login and offline-dialog
 * events by going back to login or opening OfflineActivity. preInit handles privacy consent and
 * framework setup, plus more services when the guide setting is not its default; postInit reports
 * the launch, creates notification channels and initializes the ride SDK.
 */
package com.pritatia.iafc.common.base;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.torderix.yisdk.BwtYiiSdk;
import com.mpaas.privacypermission.PermissionGate;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.commonx.event.FinishEvent;
import com.pritatia.iafc.commonx.util.AppContext;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.config.AppConfig;
import com.pritatia.iafc.mpaasapi.MPaaSInitializer;
import com.pritatia.iafc.mpaasapi.UserSessionManager;
import com.pritatia.iafc.mpaasapi.activity.OfflineActivity;
import com.pritatia.iafc.mpaasapi.event.OfflineDialogEvent;
import com.pritatia.iafc.mpaasapi.event.OfflineEvent;
import com.pritatia.iafc.mpaasapi.event.PushBindEvent;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MockLauncherApplicationAgent extends LauncherApplicationAgent {
    /**
     * Static so that static helpers such as createNotificationChannel can reach it; it is set only
     * by the constructor, so an instance must exist before they run.
     */
    private static Application application;

    public MockLauncherApplicationAgent(Application application, Object agentObject) {
        super(application, agentObject);
        this.application = application;
        application.registerActivityLifecycleCallbacks(new AppForegroundWatcher(this));
        AppConfig.init();
        AppContext.init(this.application);
        DatabaseManager.getInstance().init(this.application.getApplicationContext());
        //路由框架初始化
        ARouter.init(this.application);
        // Registering in the constructor lets the subscribers below get events from the moment the
        // agent exists.
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBindEvent(PushBindEvent pushBindEvent) {
        try {
            // JSON body with apicode 2002, the user id under both userid and user_id, the device
            // id, devicetype 1 and the stored default token.
            String body = "{\"apicode\":\"2002\",\"userid\":\"" + pushBindEvent.getUserid() +
                    "\",\"user_id\":\"" + pushBindEvent.getUserid() + "\",\"deviceid\":\"" + pushBindEvent.getDeviceid() +
                    "\",\"devicetype\":\"1\",\"token\":\"" + PrefsUtil.getDefaultToken(application) + "\"}";
            Log.i("xdq", "onEventBindEvent");
            // Any failure in building or posting is printed and not rethrown.
            InfosecHttpUtil.postJson(application.getApplicationContext(), "/zhdt/PushSystem/PushApi2002", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //下线通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOfflineEvent(OfflineEvent offlineEvent) {
        // Both offline and expired-login events end in clearAndGoHome, on the main thread because
        // they navigate.
        LoginPwdActivity.clearAndGoHome(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFinishEventBus(FinishEvent finishEvent) {
        Toast.makeText(mContext, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
        LoginPwdActivity.clearAndGoHome(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOffilneDialog(OfflineDialogEvent offlineDialogEvent) {
        Intent intent = new Intent(mContext, OfflineActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    @Override
    public void preInit() {
        super.preInit();
        // The consent gate is called only when the user has not agreed yet.
        if (!PrivacyUtil.isUserAgreed(getApplicationContext())) {
            PermissionGate.getInstance().waitForUserConform(mContext, getMicroApplicationContext());
        }
        MPaaSInitializer.init(application);
        // agree is true when the stored enter_guide_page value is the default "0"; the extra setup
        // below runs only for any other value, e.g. "1".
        boolean agree = PrefsUtil.getTicketSetting(getApplicationContext(), "enter_guide_page", "0").equals("0");
        if (!agree) {
            MPaaSInitializer.init(application);
            MPaaSInitializer.reportLaunchAsync();
            UserSessionManager.updateUser(DeviceUtils.getUserId(application), false);
            X5InitCallback initCallback = new X5InitCallback(this);
            // Web-core initialization reports back through an X5InitCallback that holds this
            // agent.
            com.tencent.smtt.sdk.QbSdk.initX5Environment(getApplicationContext(), initCallback);
        }
    }


    /**
     * 获取Application对象
     */
    public static Application getApplication() {
        // Returns the framework singleton's application context, not the static field set in the
        // constructor.
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
    }

    @Override
    public void postInit() {
        super.postInit();
        MPaaSInitializer.reportLaunchAsync();
        //安卓8.0后添加消息通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels use high importance, and creating an id that already exists leaves it in
            // place, so this can run on every launch.
            createNotificationChannel("channel_type_information", "资讯消息");
            createNotificationChannel("channel_type_sys_msg", "系统消息");
            createNotificationChannel("channel_type_offline", "下线通知");
        }
        //骑行产品初始化
        initSDK();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(String channelID, String channelName) {
        NotificationChannel channel = new NotificationChannel(channelID,
                channelName, NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = (NotificationManager)
                application.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, and then no channel is created.
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 初始化骑行SDK
     */
    public void initSDK() {
        //是否开启日志输出
        BwtYiiSdk.getInstance().setDebug(false);
        // The ride SDK gets the API base URL and an auth callback bound to this agent before
        // initRideSdk runs with the app id, key and public key.
        BwtYiiSdk.getInstance().setIPAddress(AppConfig.apiBaseUrl);
        BwtYiiSdk.getInstance().registerYXOnAppAuthCallBack(new AppAuthCallback(this));
        BwtYiiSdk.getInstance().initRideSdk(getApplicationContext(), AppConfig.appId, AppConfig.appKey, AppConfig.publicKey);
    }

}
