/*
 * Short-lived activity that takes a message delivered through an external push channel. The
 * channel proxy turns the launch intent into notifier data, which is passed to the push message
 * service. The activity then finishes at once without showing any layout.
 */
package com.alipay.pushsdk.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;
import com.alipay.pushsdk.v2.PushProxyFactory;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class MPaaSNcActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		log("MPaaSNcActivity has been created");
		
		handleIntent(getIntent());
		// Runs after handling, so the activity closes whether or not anything was forwarded.
		finish();
	}
	
	private void handleIntent(Intent intent) {
		// 获取扩展通道代理
		IExternalPushProxy proxy = PushProxyFactory.getProxy(this);
		log("process message with type " + proxy.getType());
		
		NotifierInfo notifierInfo = proxy.processMessage(intent);
		// When the proxy returns null, nothing is forwarded to the service.
		if (notifierInfo == null) {
			log("notifierInfo is null.");
			return;
		}
		
		// 将推送消息的处理转到Service
		PushUtil.startPushMsgService(getApplicationContext(), notifierInfo, true);
	}
	
	private static void log(String msg) {
		LogUtil.d("mPush.NcActivity", msg);
	}
}
