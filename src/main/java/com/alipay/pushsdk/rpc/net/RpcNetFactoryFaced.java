/*
 * Default NetFactoryFaced, which runs each operation through the protobuf RPC classes REPORTER and
 * BIND. It copies code, message and success from the returned ResultPbPB into a new ResultBean.
 */
package com.alipay.pushsdk.rpc.net;

import alipay.yunpushcore.rpc.ResultPbPB;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.rpc.BIND;
import com.alipay.pushsdk.rpc.REPORTER;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class RpcNetFactoryFaced implements NetFactory.NetFactoryFaced {

	@Override
	public ResultBean report(Context context, REPORTERBEAN reportBean) {
		// A new REPORTER is made per call, so its builder is never shared between calls here. Only
		// the token and third-channel fields are read from the bean, and thirdChannel is unboxed,
		// so it must not be null.
		ResultPbPB result = new REPORTER().report(context, reportBean.deliveryToken(), reportBean.thirdChannel().intValue(), reportBean.thirdChannelDeviceToken());
		
		return new ResultBean()
		       .code(result.code)
		       .message(result.message)
		       .success(result.success);
	}

	@Override
	public ResultBean bind(Context context, BINDBEAN bindBean) {
		// Only userId and deliveryToken are read from the bean; BIND reads the app id, workspace
		// id and OS type again through Infos.info.
		ResultPbPB result = new BIND().bind(context, bindBean.userId(), bindBean.deliveryToken());
		
		return new ResultBean()
		       .code(result.code)
		       .message(result.message)
		       .success(result.success);
	}

	@Override
	public ResultBean unBind(Context context, BINDBEAN bindBean) {
		ResultPbPB result = new BIND().unBind(context, bindBean.userId(), bindBean.deliveryToken());
		
		return new ResultBean()
		       .code(result.code)
		       .message(result.message)
		       .success(result.success);
	}

}
