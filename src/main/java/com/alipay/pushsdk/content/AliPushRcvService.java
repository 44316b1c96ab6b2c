/*
 * Abstract intent service that receives push registration and message intents, identified by
 * actions built from the package name, and hands them to subclass callbacks. Registration intents
 * record the third-party and ad tokens in static fields shared across instances, and once both are
 * known the pair is reported through NetFactory. Message intents report arrival, reset the badge
 * to zero when auto-clear is on, then either show or open the default notification or pass the
 * message to handleActionReceived. startAliPushServiceReceived builds the message intent that this
 * service later consumes.
 */
package com.alipay.pushsdk.content;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.badge.BadgeOperator;
import com.alipay.pushsdk.badge.BadgeSetting;
import com.alipay.pushsdk.data.BDataBean;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.rpc.net.NetFactory;
import com.alipay.pushsdk.ui.NotificationHelper;
import com.alipay.pushsdk.ui.UserActionReceiver;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.PushProxyFactory;

/**
 * 第三方推送Service接口，集成者务必继承此类（开发者可实现此类，实现 handle 事件，可处理注册或接收消息事件）
 */

@MpaasClassInfo(ExportJarName = "unknown", Product = ":android-phone-rome-pushsdk", Level = "product")
abstract public class AliPushRcvService extends OreoServiceUnlimitedIntentService {

    /**
     * Passed to the superclass constructor and also used as the log tag.
     */
    public static String serviceName = "AliPushRcvService";

    private static boolean receiverRegistered = false;

    /**
     * Static so a token from one intent can be paired with one from a later intent, even after
     * this service instance is gone; each new value overwrites the previous one.
     */
    private static String lastThirdToken;
    private static String lastAdToken;
    private static int lastThirdChannel;

    public AliPushRcvService() {
        super(serviceName);
    }

    /**
     * Guarded by a static flag, so it is registered once per process. The receiver is registered
     * on the application context, not on this service.
     */
    private void registerClickReceiver(Context context) {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("mpaas.push.action.MESSAGE_CLICKED");
            context.getApplicationContext().registerReceiver(new UserActionReceiver(), intentFilter);
        }
        receiverRegistered = true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            logError("intent is null ");
            return;
        }

        // Called for every intent, but only the first call in the process registers a receiver.
        registerClickReceiver(this);

        String action = intent.getAction();
        dispatchAction(intent, action);
    }

    private void dispatchAction(Intent intent, String action) {
        // Both actions are package-scoped strings, so an intent with any other action, or with
        // none, falls through both checks and is ignored without a log.
        if (registrationAction(this).equals(action)) {
            handleRegistrationIntent(intent);
        } else if (messageReceivedAction(this).equals(action)) {
            handleReceivedMessage(intent);
        }
    }

    private void handleReceivedMessage(Intent intent) {

        String msgKey = intent.getStringExtra("push_msgkey");
        String msgValue = intent.getStringExtra("push_msgdata");

        boolean isClicked = intent.getBooleanExtra("push_tag_clicked", false);

        // Arrival is reported only for fresh deliveries; a click intent carries the same message
        // again and is reported as an open further down instead.
        if (!isClicked) {
            AliPushRcvServiceReporter.reportPushArrived(msgKey, msgValue);
        }

        BDataBean data = BDataBean.create(msgValue);

        // 在接收到推送时清除角标
        if (BadgeSetting.isAutoClearEnabled(getApplicationContext())) {
            // This runs for click intents too, and it is skipped when no launch activity class has
            // been configured.
            String activityClazz = BadgeSetting.getBadgeActivityClass(getApplicationContext());
            if (!TextUtils.isEmpty(activityClazz)) {
                BadgeOperator.getInstance().setBadgeNumber(getApplicationContext(), 0, activityClazz);
            }
        }

        // Default handling applies only when the subclass opts in and the message is not silent; a
        // silent message always goes to handleActionReceived, even when the default is enabled.
        if (useDefaultNotification(msgKey, msgValue) && !data.isSilent()) {
            if (isClicked) {
                openMessageUrl(msgKey, msgValue);
            } else {
                new NotificationHelper().showNotification(getApplicationContext(), msgKey, msgValue);
            }
        } else {
            if (isClicked) {
                // On the default path openMessageUrl reports the open itself, so it is reported
                // here only for the custom path.
                AliPushRcvServiceReporter.reportPushOpen(msgKey, msgValue);
            }
            // Receives both arrivals and clicks; isClicked lets the subclass tell them apart and
            // open the URL itself.
            this.handleActionReceived(msgKey, msgValue, isClicked);
        }
    }

    private void openMessageUrl(String msgKey, String msgValue) {

        // Reported before the launch attempt, so an open is counted even when the URL cannot be
        // started.
        AliPushRcvServiceReporter.reportPushOpen(msgKey, msgValue);
        try {
            BDataBean data = BDataBean.create(msgValue);
            Uri uri = Uri.parse(data.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the activity is started from a service context rather
            // than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            intent.putExtra("data", data.getParams());
            startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a malformed URL or no activity to handle it, is only logged.
            LogUtil.e("Unable start activity due to wrong format uri", e);
        }
    }

    /**
     * 是否需要向 MDAP 报告
     * 
     * @return
     */
    protected boolean isNeedReportToMdap() {
        return true;
    }

    /**
     * 用户如需自定义通知 view，则可以设置此通知无效（false），然后自行接收处理该通知；如果需要打开通知里url， 务必在业务里处理（参考
     * {@link AliPushRcvService#handleActionReceived}）
     * 
     * @param msgKey msgKey
     * @param msgData msgData
     * @return
     */
    protected abstract boolean useDefaultNotification(String msgKey, String msgData);

    private void handleRegistrationIntent(Intent intent) {

        String temp_thirdToken = intent.getStringExtra("push_thirdpartytoken");
        int third_channel = intent.getIntExtra("push_thirdchannel", 0);
        String temp_adtoken = intent.getStringExtra("push_adtoken");
        // When an intent carries both tokens, only the third-party token is handled and the ad
        // token is ignored for that intent.
        if (!TextUtils.isEmpty(temp_thirdToken)) {
            handleThirdToken(temp_thirdToken, third_channel);
        } else if (!TextUtils.isEmpty(temp_adtoken)) {
            handleAdToken(temp_adtoken);
        }
    }

    private void reportTokenIfReady() {
        // The report goes out only after both tokens have arrived, in either order; each arrival
        // calls this, so a later token update reports again with the latest pair.
        if (isNeedTriggerReport() && !TextUtils.isEmpty(lastAdToken) && !TextUtils.isEmpty(lastThirdToken)) {
            try {
                Object result =
                    NetFactory.getIns().report(getApplicationContext(), lastAdToken, lastThirdChannel, lastThirdToken);
                String reportLog = "report===";
                logError(reportLog + (result == null ? "" : result));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e);
            }
        }
    }

    private void handleAdToken(String temp_adtoken) {

        lastAdToken = temp_adtoken;

        handleActionId(temp_adtoken);

        reportTokenIfReady();
    }

    private void handleThirdToken(String temp_thirdToken, int third_channel) {

        lastThirdToken = temp_thirdToken;
        lastThirdChannel = third_channel;

        handleActionThirdId(temp_thirdToken, third_channel);

        reportTokenIfReady();
    }

    /**
     * 判断当前应用是否支持第三方推送
     * 
     * @return
     */
    final public boolean isThird() {
        // True when the proxy resolved for this context reports any type at all.
        return PushProxyFactory.getProxy(this).getType() != null;
    }

    /**
     * 命令回调
     *
     * @param token 用于和ALIPUSH服务器绑定的token，此token是每一个终端设备的唯一的token。
     */
    abstract protected void handleActionId(String token);

    /**
     * 命令回调
     *
     * @param thirdToken 用于和第三方推送平台的服务器绑定的token，此token是每一个终端设备的唯一的token。
     */
    abstract protected void handleActionThirdId(String thirdToken, int channel);

    /**
     * 获取到的每个推送消息都将经过此处。
     *
     * @param extra 消息高级信息
     * @param data 消息内容
     */
    abstract protected void handleActionReceived(String extra, String data, boolean isClicked);

    private static void logError(String msg) {
        Log.e(serviceName, msg);
    }

    /**
     * 是否需要信令触发上报
     * 
     * @return
     */
    protected boolean isNeedTriggerReport() {
        return true;
    }

    @NonNull
    private static String registrationAction(Context context) {
        // Scoping the action by package name keeps intents meant for other apps on the device from
        // matching.
        return context.getPackageName() + ".push.action.REGISTRATION_ID";
    }

    /**
     * 启动此服务来处理message
     *
     * @param context
     */
    public static void startAliPushServiceReceived(Context context, NotifierInfo messageInfo, boolean isClicked) {

        String action = messageReceivedAction(context);

        Intent intent = new Intent();
        intent.setAction(action);
        // Package and category are both set to this app, so the intent can reach only this app's
        // own service.
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra("push_msgkey", messageInfo.getMsgKey());
        intent.putExtra("push_msgdata", messageInfo.getMsgData());
        // This flag decides in handleReceivedMessage whether arrival or open is reported.
        intent.putExtra("push_tag_clicked", isClicked);
        // 启动服务处理消息
        OreoServiceUnlimited.startService(context, intent);
    }

    @NonNull
    private static String messageReceivedAction(Context context) {
        return context.getPackageName() + ".push.action.MESSAGE_RECEIVED";
    }
}
