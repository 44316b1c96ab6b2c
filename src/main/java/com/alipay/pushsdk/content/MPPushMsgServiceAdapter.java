/*
 * No-op implementation of every MPPushMsgService callback, so a subclass overrides only what it
 * needs. By default the SDK reports the channel token and handles every message and click itself.
 */
package com.alipay.pushsdk.content;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;

/**
 * Push 通道消息接收类的 adapter
 * 
 */
@MpaasClassInfo(ExportJarName = "unknown", Product = ":android-phone-rome-pushsdk", Level = "product")
public class MPPushMsgServiceAdapter extends MPPushMsgService {
    @Override
    protected void onTokenReceive(String token) {

    }

    @Override
    protected void onChannelTokenReceive(String channelToken, PushOsType channel) {

    }

    @Override
    protected boolean shouldReportChannelToken() {
        // True lets the SDK report the token pair itself.
        return true;
    }

    @Override
    protected void onChannelTokenReport(ResultBean result) {

    }

    @Override
    protected boolean onMessageReceive(MPPushMsg msgInfo) {
        // False here and in onChannelMessageClick leaves notification display and URL opening to
        // the SDK.
        return false;
    }

    @Override
    protected boolean onChannelMessageClick(MPPushMsg msgInfo) {
        return false;
    }
}
