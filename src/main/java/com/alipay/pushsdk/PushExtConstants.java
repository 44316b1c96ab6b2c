/*
 * Shared string keys for the push SDK: intent extras, action names, a meta-data key, and the class
 * names the manifest must declare. In this code, AliPushInterface's manifest checks use the
 * receiver name, the two service names, and the REGISTRATION_ID and MESSAGE_RECEIVED suffixes,
 * while PushServiceLauncher uses EXTRA_ALIPUSH_APPID to read the app id from meta-data.
 */
package com.alipay.pushsdk;

import com.alipay.mobile.framework.MpaasClassInfo;

/***
 * 推送拓展常量类
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product",  Product = ":android-phone-rome-pushsdk")
public final class PushExtConstants {
    /***
     * 是否为厂商渠道消息标示
     */
    public static final String EXTRA_PUSH_THIRD_CHANNEL = "push_thirdchannel";
    /**
     * 消息点击上报的类型.
     */
    public static final String EXTRA_PUSH_CLICKED = "push_tag_clicked";

    /**
     * 当前推送sdk版本号.
     */
    public static final String PUSH_VERSION = "2.5.0";

    /**
     * 消息的唯一标识.
     */
    public static final String EXTRA_PUSH_MSGKEY = "push_msgkey";
    /**
     * 消息内容.
     */
    public static final String EXTRA_PUSH_MSGDATA = "push_msgdata";

    /**
     * 消息节点.
     */
    public static final String EXTRA_PUSH_MESSAGE_DATA = "push_msg_data";
    /**
     * 穿透消息.
     */
    public static final String EXTRA_MP_PUSH_MSG = "mp_push_msg";

    /**
     * ADToken.
     */
    public static final String EXTRA_PUSH_ADTOKEN = "push_adtoken";
    /**
     * mPaaS appId的meta-data键.
     */
    public static final String EXTRA_ALIPUSH_APPID = "ALIPUSH_APPID";
    /**
     * 厂商Token
     */

    public static final String EXTRA_PUSH_THIRDPARTY_TOKEN = "push_thirdpartytoken";

    /**
     * 厂商消息唯一标识
     */
    public static final String VIVO_PUSH_MSG_KEY = "vivo_push_msg_key";

    /**
     * Intent中位于json串的可点击消息节点.
     */
    public static final String EXTRA_PUSH_DATA_PARCELABLE = "push_data_parcelable";

    /**
     * ACTION_MESSAGE_CLICKED.
     */
    public static final String ACTION_MESSAGE_CLICKED = "mpaas.push.action.MESSAGE_CLICKED";
    /**
     * ACTION_MESSAGE_IGNORED.
     */
    public static final String ACTION_MESSAGE_IGNORED = "mpaas.push.action.MESSAGE_IGNORED";

    /**
     * Starts with a dot because callers prepend the package name, giving for example
     * "com.example.app.push.action.REGISTRATION_ID".
     */
    public static final String ACTION_REGISTRATION_ID = ".push.action.REGISTRATION_ID";

    public static final String ACTION_MESSAGE_RECEIVED = ".push.action.MESSAGE_RECEIVED";

    /**
     * Has the same package-prefixed form as the two actions above; unlike the constants above, the
     * "mpaas.push.action" actions are complete strings without a package prefix.
     */
    public static final String ACTION_MONITOR_RECEIVED = ".push.action.MONITOR_RECEIVED";

    // manifest中需要注册广播接收者名称
    public final static String RECEIVER_BROADCAST_ACTION = "com.alipay.pushsdk.BroadcastActionReceiver";
    // manifest中需要注册服务名称
    public final static String SERVICE_RECEIVE_APP_INFO = "com.alipay.pushsdk.push.AppInfoRecvIntentService";
    /**
     * Must equal ServiceInfo.name exactly, so it has to be the fully qualified class name;
     * verifyServicesRegistered checks it after SERVICE_RECEIVE_APP_INFO.
     */
    public final static String SERVICE_NOTIFICATION = "com.alipay.pushsdk.push.NotificationService";
}
