/*
 * Receives the tap and dismissal broadcasts built by UserActionIntents, reads the message back,
 * and reports the outcome. A tap is reported as opened and then opens the message's target; a
 * dismissal is only reported. Any other action does nothing.
 */
package com.alipay.pushsdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.content.AliPushRcvServiceReporter;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.util.PushUtil;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class UserActionReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	String action = intent.getAction();
    	
    	// The extra key must match the one UserActionIntents writes.
    	MPPushMsg msg = intent.getParcelableExtra("mp_push_msg");
    	
    	// 点击
    	if ("mpaas.push.action.MESSAGE_CLICKED".equals(action)) {	
    		// 上报事件
    		AliPushRcvServiceReporter.reportPushOpen(msg);
    		
    		// 点击打开消息内容
    		PushUtil.openUrl(context, msg);
    	}
    	
    	// 未点击(忽略)
    	if ("mpaas.push.action.MESSAGE_IGNORED".equals(action)) {	
    		// 上报事件
    		AliPushRcvServiceReporter.reportPushIgnored(msg);
    	}
    }
}
