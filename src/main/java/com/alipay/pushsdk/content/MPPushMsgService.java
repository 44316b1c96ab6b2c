/*
 * Abstract intent service for vendor-channel push: it routes registration and message intents,
 * identified by package-scoped actions, to abstract callbacks the integrator implements. The ad
 * token and the vendor channel token with its type are kept in static fields shared across
 * instances. Once both tokens exist, the pair is reported through NetFactory if the subclass
 * allows it, and the result is passed back. Message intents report an open or an arrival, then let
 * the subclass consume the event or fall back to opening the URL and clearing the badge, or to
 * showing a notification.
 */
package com.alipay.pushsdk.content;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.badge.BadgeOperator;
import com.alipay.pushsdk.badge.BadgeSetting;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.NetFactory;
import com.alipay.pushsdk.rpc.net.ResultBean;
import com.alipay.pushsdk.ui.NotificationHelper;
import com.alipay.pushsdk.ui.UserActionReceiver;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 厂商推送核心类
 */
@MpaasClassInfo(ExportJarName = "unknown", Product = ":android-phone-rome-pushsdk", Level = "product")
public abstract class MPPushMsgService extends OreoServiceUnlimitedIntentService {
    private static final String logTag = LogUtil.makeLogTag(MPPushMsgService.class);

    private static String adToken; // 阿里推送 token

    private static String channelToken; // 厂商推送 token

    /**
     * Set together with channelToken, so it is non-null whenever channelToken is non-empty, which
     * reportChannelToken relies on.
     */
    private static PushOsType channelType; // 厂商推送类型，域对应 token

    /**
     * Process-wide guard for the click receiver registration.
     */
    private static boolean receiverRegistered;

    public MPPushMsgService() {
        super(logTag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Logging is set up each time the service is created, before any intent is handled.
        LogUtil.init(this);
    }

    private void registerClickReceiver(Context context) {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("mpaas.push.action.MESSAGE_CLICKED");
            context.getApplicationContext().registerReceiver(new UserActionReceiver(), intentFilter);
        }
        // Only the first call per process registers the receiver on the application context; later
        // calls just keep the flag true.
        receiverRegistered = true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            LogUtil.e(logTag, "intent is null.");
            return;
        }

        registerClickReceiver(this);

        String action = intent.getAction();
        String expectAction = getPackageName() + ".push.action.REGISTRATION_ID";
        if (TextUtils.equals(action, expectAction)) {
            handleRegistrationIntent(intent);
        } else {
            expectAction = getPackageName() + ".push.action.MESSAGE_RECEIVED";
            if (TextUtils.equals(action, expectAction)) {
                handleMessageIntent(intent);
            } else {
                // Any other action, including a null one, is logged and dropped.
                LogUtil.e(logTag, "unknown action: " + action);
            }
        }
    }

    // action1: registrationAction
    private void handleRegistrationIntent(Intent intent) {
        String tempAdToken = intent.getStringExtra("push_adtoken");
        // An ad token takes precedence, and a channel token in the same intent is then not read.
        if (!TextUtils.isEmpty(tempAdToken)) { // 阿里推送 token
            LogUtil.d(logTag, "receive token: " + tempAdToken);
            adToken = tempAdToken;
            onTokenReceive(tempAdToken);
            // Either token's arrival triggers a report attempt, so the pair is reported as soon as
            // the second one arrives, and again on any later update.
            reportChannelToken();
        } else { // 以下为厂商 token 处理
            String tempChannelToken = intent.getStringExtra("push_thirdpartytoken");
            int thirdChannel = intent.getIntExtra("push_thirdchannel", 0);
            // A channel token is accepted only with a positive channel number; 0, the default when
            // the extra is missing, drops it silently.
            if (!TextUtils.isEmpty(tempChannelToken) && thirdChannel > 0) {
                LogUtil.d(logTag, "receive channel token: " + tempChannelToken + ", channel: " + thirdChannel);
                channelToken = tempChannelToken;
                channelType = PushOsType.create(thirdChannel);
                onChannelTokenReceive(channelToken, channelType);
                reportChannelToken();
            }
        }
    }

    // 上报厂商 token（如果需要上报）
    private void reportChannelToken() {
        if (!shouldReportChannelToken()) {
            LogUtil.d(logTag, "report channel token skipped, shouldReportChannelToken: false.");
            return;
        }

        // Both tokens are required; whichever arrives first just waits in its static field until
        // the other comes.
        if (TextUtils.isEmpty(adToken) || TextUtils.isEmpty(channelToken)) {
            LogUtil.d(logTag, "report channel token skipped, token: " + adToken + ", channelToken: " + channelToken);
            return;
        }

        try {
            ResultBean result = NetFactory.getIns().report(getApplicationContext(), adToken, channelType.value(),
                channelToken);
            LogUtil.d(logTag, "report channel token result: " + (result == null ? "null" : result.toString()));
            // Called only when report returns without throwing; on an exception the subclass gets
            // no callback.
            onChannelTokenReport(result);
        } catch (Exception e) {
            LogUtil.e(logTag, "report channel token error: ", e);
        }
    }

    // action2 : messageReceivedAction
    private void handleMessageIntent(Intent intent) {
        String msgId = intent.getStringExtra("push_msgkey");
        String msgData = intent.getStringExtra("push_msgdata");
        boolean isClicked = intent.getBooleanExtra("push_tag_clicked", false);
        LogUtil.d(logTag, "msgId: " + msgId + ", msgData: " + msgData + ", clicked: " + isClicked);

        MPPushMsg msgInfo = MPPushMsg.create(msgData, msgId);
        LogUtil.d(logTag, msgInfo.toString());

        // 用户点击通知栏
        if (isClicked) {
            // A click is reported as an open only, while arrivals are reported on the non-click
            // path.
            AliPushRcvServiceReporter.reportPushOpen(msgInfo);
            // 业务可处理该事件
            if (!onChannelMessageClick(msgInfo)) { // 未消费该事件，则跳转业务方 activity
                // The SDK opens the message URL only when the subclass returns false.
                PushUtil.openUrl(this, msgInfo);
            }
            // 如果需要清除角标，则在点击时清除
            if (BadgeSetting.isAutoClearEnabled(getApplicationContext())) {
                String activityClazz = BadgeSetting.getBadgeActivityClass(getApplicationContext());
                if (!TextUtils.isEmpty(activityClazz)) {
                    BadgeOperator.getInstance().setBadgeNumber(getApplicationContext(), 0, activityClazz);
                }
            }
        } else { // 通知到达
            AliPushRcvServiceReporter.reportPushArrived(msgInfo);
            // 业务可处理该事件
            if (onMessageReceive(msgInfo)) { // 业务方已处理该消息，则SDK不能再自动生成通知栏
                // Returning true skips both the silent check and the SDK notification.
                return;
            }
            // 没有消费该事件
            if (msgInfo.isSilent()) {
                // 静默推送
                return;
            }
            // 展示推送通知
            new NotificationHelper().showNotification(getApplicationContext(), msgInfo);
        }
    }

    // ---------------- 接口 ----------------

    /**
     * 阿里推送 token
     * 
     * @param token 阿里推送 token
     */
    protected abstract void onTokenReceive(String token);

    /**
     * 厂商推送 token
     * 
     * @param channelToken 厂商推送 token
     * @param channelType 厂商推送类型
     */
    protected abstract void onChannelTokenReceive(String channelToken, PushOsType channelType);

    /**
     * 是否需要由 SDK 上报厂商 token
     * 
     * @return
     */
    protected abstract boolean shouldReportChannelToken();

    /**
     * 上报 厂商 token 结果回调
     * 
     * @param result 执行结果
     */
    protected abstract void onChannelTokenReport(ResultBean result);

    /**
     * 通知栏推送消息接收回调
     * 
     * @param msgInfo 推送消息体
     * @return 消息是否消费；true 表示消费，false 表示没有消费
     */
    protected abstract boolean onMessageReceive(MPPushMsg msgInfo);

    /**
     * 点击通知栏回调
     * 
     * @param msgInfo 推送消息体
     * @return 消息是否消费；true 表示消费，false 表示没有消费
     */
    protected abstract boolean onChannelMessageClick(MPPushMsg msgInfo);

}
