package com.alipay.pushsdk.content;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.mdap.MdapUtil;

/**
 * Push状态报告类
 * 
 */
@MpaasClassInfo(ExportJarName = "unknown", Product = ":android-phone-rome-pushsdk", Level = "product")
public class AliPushRcvServiceReporter {

    /**
     * 推送打开事件
     * 
     * @param extra 消息的唯一标示ID
     * @param data 消息的参数值
     * @deprecated
     */
    @Deprecated
    public static void reportPushOpen(String extra, String data) {
        // All methods forward to the MdapUtil singleton. The String overloads take the raw key and
        // data from intent extras. The MPPushMsg overloads take a parsed message.
        MdapUtil.getInstance().reportPushOpen(extra, data);
    }

    /**
     * 推送接收事件
     * 
     * @param extra 消息的唯一标示ID
     * @param data 消息的参数值
     * @deprecated
     */
    @Deprecated
    public static void reportPushArrived(String extra, String data) {
        // AliPushRcvService calls this only for deliveries that are not clicks.
        MdapUtil.getInstance().reportPushArrived(extra, data);
    }

    /**
     * 通知忽略事件
     * 
     * @param extra 消息的唯一标识ID
     * @param data 消息的参数值
     * @deprecated
     */
    @Deprecated
    public static void reportPushIgnored(String extra, String data) {
        MdapUtil.getInstance().reportPushIgnored(extra, data);
    }

    /**
     * 通知接收事件
     * 
     * @param msg 消息体对象
     */
    public static void reportPushArrived(MPPushMsg msg) {
        // MPPushMsgService reports arrival before asking the subclass whether it consumes the
        // message.
        MdapUtil.getInstance().reportPushArrived(msg);
    }

    /**
     * 通知打开事件
     * 
     * @param msg 消息体对象
     */
    public static void reportPushOpen(MPPushMsg msg) {
        MdapUtil.getInstance().reportPushOpen(msg);
    }

    /**
     * 通知忽略事件
     * 
     * @param msg 消息体对象
     */
    public static void reportPushIgnored(MPPushMsg msg) {
        MdapUtil.getInstance().reportPushIgnored(msg);
    }

}
