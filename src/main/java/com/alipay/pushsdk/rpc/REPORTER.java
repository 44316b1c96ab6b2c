/*
 * Sends a device report through the DeviceReportFacade remote call. The delivery token and the
 * optional third-channel values come from the caller. The push version comes from PushConfig, and
 * every other field comes from Infos.info: channel, app version, app and workspace ids, connection
 * type, device identifiers, model and OS type. All of these are read at call time, and the
 * facade's result is returned unchanged.
 */
package com.alipay.pushsdk.rpc;

import alipay.yunpushcore.rpc.RPC;
import alipay.yunpushcore.rpc.ResultPbPB;
import alipay.yunpushcore.rpc.report.DeviceReportFacade;
import alipay.yunpushcore.rpc.report.pb.DeviceInfoReqPbPB;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.push.connection.PushConfig;
import com.alipay.pushsdk.rpc.info.Infos;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class REPORTER {

	/**
	 * One builder belongs to each instance and is reused by every report call. Each call sets
	 * every field again, so a built request holds only the current arguments, but concurrent calls
	 * on one instance share this builder.
	 */
	private DeviceInfoReqPbPB.Builder mDeviceInfoReqBuilder = new DeviceInfoReqPbPB.Builder();
	
	/**
	 * Short form for reports without a third channel: it passes 0 and a null device token to the
	 * full overload.
	 */
	public ResultPbPB report(Context context, String deliveryToken) {
		return report(context, deliveryToken, 0, null);
	}
	
	/**
	 * Nothing here catches exceptions, so failures from the proxy or facade go to the caller.
	 */
	public ResultPbPB report(Context context, String deliveryToken, int thirdChannel, String thirdChannelDeviceToken) {
		//获取 Facade
		DeviceReportFacade deviceReportFacade = RPC.getDefaultRpcFactory(context).getRpcProxy(DeviceReportFacade.class);
		/*填充数据*/
		DeviceInfoReqPbPB.Builder builder = mDeviceInfoReqBuilder;
		DeviceInfoReqPbPB deviceInfoReqPb = builder
		                                    .channel(channel())
		                                    .appVersion(appVersion(context))
		                                    .appId(appId(context))
		                                    .connectType(connectType(context))
		                                    .deliveryToken(deliveryToken)
		                                    .imei(imei(context))
		                                    .imsi(imsi(context))
		                                    .model(model())
		                                    .osType(osType())
		                                    .thirdChannel(thirdChannel)
		                                    .thirdChannelDeviceToken(thirdChannelDeviceToken)
		                                    .pushVersion(pushVersion())
		                                    .workspaceId(workspaceId(context))
		                                    .build();
		return deviceReportFacade.report(deviceInfoReqPb);
	}

	private static String channel() {
		return Infos.info.channel();
	}

	private static String appId(Context context) {
		return Infos.info.appId(context);
	}

	private static String connectType(Context context) {
		return Infos.info.connectType(context);
	}

	private static String appVersion(Context context) {
		return Infos.info.appVersion(context);
	}

	private static String imei(Context context) {
		return Infos.info.imei(context);
	}

	private static String imsi(Context context) {
		return Infos.info.imsi(context);
	}

	private static String model() {
		return Infos.info.model();
	}

	private static int osType() {
		return Infos.info.osType();
	}

	private static String workspaceId(Context context) {
		return Infos.info.worksapceId(context);
	}
	
	/**
	 * Unlike the other helpers, this value comes from PushConfig rather than Infos.info.
	 */
	private static String pushVersion() {
		return PushConfig.getVersion();
	}
}
