/*
 * Static entry point to the push SDK for app code. It sets up logging and monitoring, then
 * initializes push with the app ID from the manifest properties and creates a default notification
 * channel. It wraps the bind, unbind and report RPCs so that each outcome is logged as a PUSH
 * behavior event, and it forwards message reports and badge settings to the SDK. The overloads
 * without a user ID read it from the logging context, so it has to be set there before they are
 * called.
 */
package com.mpaas.mps.adapter.api;

import alipay.yunpushcore.rpc.ResultPbPB;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.MpaasPropertiesUtil;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.monitor.api.ClientMonitor;
import com.alipay.pushsdk.AliPushInterface;
import com.alipay.pushsdk.badge.BadgeOperator;
import com.alipay.pushsdk.badge.BadgeSetting;
import com.alipay.pushsdk.content.AliPushRcvServiceReporter;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.rpc.BIND;
import com.alipay.pushsdk.rpc.REPORTER;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mps-adapter-mpaasmpsadapter")
public class MPPush {

    private static final String TAG = "push";

    /**
     * 建议在Application中初始化
     *
     * @param context
     */
    public static void init(Context context) {
        // Any Throwable here is only written to the trace log, so init returns normally and the
        // caller gets no sign that push setup failed.
        try {
            AliPushInterface.init(context, MpaasPropertiesUtil.getAppID(context));
            String channelName = MpaasPropertiesUtil.getKeyFromManifest(context,
                    "mpaas.notification.channel.default.name");
            String channelDesc = MpaasPropertiesUtil.getKeyFromManifest(context,
                    "mpaas.notification.channel.default.description");
            // A missing or empty manifest value falls back to "Default" for the name and the
            // description, each on its own.
            if (TextUtils.isEmpty(channelName)) {
                channelName = "Default";
            }
            if (TextUtils.isEmpty(channelDesc)) {
                channelDesc = "Default";
            }
            AliPushInterface.createDefaultNotificationChannel(context, channelName, channelDesc);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e.toString());
        }

    }

    /**
     * Initializes LoggerFactory for use without the quinox framework and creates the ClientMonitor
     * instance. The RPC wrappers below log through LoggerFactory and read the user ID from its log
     * context.
     */
    public static void setup(Application application) {
        LoggerFactory.initQuinoxless(application);
        ClientMonitor.createInstance(application);
    }

    /**
     * 建议在用户登录后调用bind接口
     *
     * @param context
     * @param deviceToken 一般为第三方推送进行注册进得到的设备Token
     * @return
     */
    public static ResultPbPB bind(Context context, String deviceToken) {
        // A null or "" user ID throws IllegalArgumentException before any RPC is made, and nothing
        // is logged.
        String userId = LoggerFactory.getLogContext().getUserId();
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("user id is empty.");
        }
        return bind(context, userId, deviceToken);
    }

    /**
     * A new BIND is created for each call. Success logs one "MPPush_Bind" event from the returned
     * result. An RpcException logs one event from the exception and is rethrown, so the caller
     * still has to handle it. Other exceptions pass through without a behavior log.
     */
    public static ResultPbPB bind(Context context, String userId, String deviceToken) {
        BIND bind = new BIND();
        try {
            ResultPbPB resultPbPB = bind.bind(context, userId, deviceToken);
            reportRpcResult(resultPbPB, "MPPush_Bind");
            return resultPbPB;
        } catch (RpcException e) {
            reportRpcException("MPPush_Bind", e);
            throw e;
        }
    }

    /**
     * Same pattern as bind, logged as "MPPush_Unbind". This overload does not check userId, so an
     * empty value is passed to the RPC unchanged.
     */
    public static ResultPbPB unbind(Context context, String userId, String deviceToken) {
        BIND bind = new BIND();
        try {
            ResultPbPB resultPbPB = bind.unBind(context, userId, deviceToken);
            reportRpcResult(resultPbPB, "MPPush_Unbind");
            return resultPbPB;
        } catch (RpcException e) {
            reportRpcException("MPPush_Unbind", e);
            throw e;
        }
    }

    /**
     * 建议在用户退出登录后调用unbind方法
     *
     * @param context
     * @param deviceToken 一般为第三方推送进行注册进得到的设备Token
     * @return
     */
    public static ResultPbPB unbind(Context context, String deviceToken) {
        // Same user ID lookup and empty check as the bind overload above.
        String userId = LoggerFactory.getLogContext().getUserId();
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("user id is empty.");
        }
        return unbind(context, userId, deviceToken);
    }

    /**
     * 显示默认消息
     *
     * @param context
     */
    public static void showDefaultMsg(Context context) {
        // 显示通知栏接口
        AliPushInterface.showDefaultMsg(context);
    }

    /**
     * Sends the delivery token together with the third-party channel number and that channel's
     * device token through a new REPORTER. Success and failure are logged under "MPPush_Report" in
     * the same way as bind.
     */
    public static ResultPbPB report(Context context, String deliveryToken, int thirdChannel,
            String thirdChannelDeviceToken) {
        REPORTER reporter = new REPORTER();
        try {
            ResultPbPB resultPbPB = reporter.report(context, deliveryToken, thirdChannel, thirdChannelDeviceToken);
            reportRpcResult(resultPbPB, "MPPush_Report");
            return resultPbPB;
        } catch (RpcException e) {
            reportRpcException("MPPush_Report", e);
            throw e;
        }
    }

    /**
     * On failure rpcResult is always the string "false", and the int code is turned into text, so
     * a code of 3001 is logged as "3001".
     */
    private static void reportRpcException(String biz, RpcException e) {
        Map<String, String> params = new HashMap<>();
        params.put("rpcResult", "false");
        params.put("rpcCode", Integer.toString(e.getCode()));
        params.put("rpcMessage", e.getMsg());
        LoggerFactory.getMpaasLogger().behavior(biz, BizType.PUSH, params);
    }

    private static void reportRpcResult(ResultPbPB resultPbPB, String biz) {
        Map<String, String> params = new HashMap<>();
        // The fields are copied as they are. success must be non-null because toString is called
        // on it.
        params.put("rpcResult", resultPbPB.success.toString());
        params.put("rpcCode", resultPbPB.code);
        params.put("rpcMessage", resultPbPB.message);
        LoggerFactory.getMpaasLogger().behavior(biz, BizType.PUSH, params);
    }

    /**
     * 通知服务器 用户打开了通知栏
     *
     * @param msgId                用户所点击的送达消息ID
     * @param deliveryDataPagePara
     */
    @Deprecated
    public static void reportPushOpen(String msgId, String deliveryDataPagePara) {
        // Older form that reports an open by message ID and page data instead of by message
        // object.
        AliPushRcvServiceReporter.reportPushOpen(msgId, deliveryDataPagePara);
    }

    /**
     * 通知服务器 消息已经送达手机
     *
     * @param msgId
     * @param extData
     */
    @Deprecated
    private static void reportPushArrived(String msgId, String extData) {
        AliPushRcvServiceReporter.reportPushArrived(msgId, extData);
    }

    /**
     * 通知服务器 消息已被手机忽略
     *
     * @param msgId
     * @param extData
     */
    @Deprecated
    public static void reportPushIgnored(String msgId, String extData) {
        AliPushRcvServiceReporter.reportPushIgnored(msgId, extData);
    }

    /**
     * 通知服务器 用户打开了通知栏
     *
     * @param msg
     */
    public static void reportPushOpen(MPPushMsg msg) {
        // Passes the whole message object to the SDK reporter.
        AliPushRcvServiceReporter.reportPushOpen(msg);
    }

    /**
     * 通知服务器 消息已被手机忽略
     * @param msg
     */
    public static void reportPushIgnored(MPPushMsg msg) {
        AliPushRcvServiceReporter.reportPushIgnored(msg);
    }

    /**
     * 设置是否自动清除角标。
     * @param clearBadgesNum
     */
    public static void setBadgeAutoClearEnabled(Context context, boolean clearBadgesNum) {
        // The flag is stored through BadgeSetting for the given context.
        BadgeSetting.setAutoClearBadges(context, clearBadgesNum);
    }

    /**
     * 设置自定义的宿主Activity name。
     * @param aliPushBadgeActivityClassName
     */
    public static void setBadgeActivityClassName(Context context, String aliPushBadgeActivityClassName) {
        BadgeSetting.setBadgeActivityClassName(context, aliPushBadgeActivityClassName);
    }

    /**
     * 手动清除角标
     * @param context
     */
    public static void clearBadges(Context context) {
        // Sets the badge number to 0 for the activity class that BadgeSetting returns. A class set
        // earlier through setBadgeActivityClassName is the one used here.
        BadgeOperator.getInstance().setBadgeNumber(context, 0, BadgeSetting.getBadgeActivityClass(context));
    }
}
