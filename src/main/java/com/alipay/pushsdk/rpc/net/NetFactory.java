/*
 * Entry point for report, bind and unbind that does not depend on the transport. Each method puts
 * the caller's arguments and the values from Infos.info and PushConfig into a REPORTERBEAN or
 * BINDBEAN. It then passes that bean to the current NetFactoryFaced, which does the network work
 * and returns a ResultBean. The facade defaults to RpcNetFactoryFaced and can be replaced through
 * setNetFactoryFaced; the shared instance comes from getIns.
 */
package com.alipay.pushsdk.rpc.net;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.push.connection.PushConfig;
import com.alipay.pushsdk.rpc.info.Infos;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class NetFactory {
	
	// single instance
	public static volatile NetFactory sIns = null;

	/**
	 * Double-checked locking: the volatile field lets the first, unlocked check see a fully built
	 * instance, and the second check inside the lock keeps two threads from each creating one.
	 */
	public static NetFactory getIns() {
		if (sIns == null) {
			synchronized (NetFactory.class) {
				if (sIns == null) {
					sIns = new NetFactory();
				}
			}
		}
		return sIns;
	}
	
	/**
	 * Read on every call, so a replacement facade handles every later report, bind and unbind.
	 */
	private NetFactoryFaced netFactoryFaced = new RpcNetFactoryFaced();
	
	// replaces the network layer; RpcNetFactoryFaced is used by default
	public NetFactory setNetFactoryFaced(NetFactoryFaced netFactoryFaced) {
		this.netFactoryFaced = netFactoryFaced;
		return this;
	}
	
	public NetFactoryFaced getNetFactoryFaced() {
		return netFactoryFaced;
	}

	/**
	 * thirdChannel is boxed into the bean, so on this path the bean's value is never null;
	 * RpcNetFactoryFaced depends on that when it unboxes it.
	 */
	public ResultBean report(Context context, String deliveryToken, int thirdChannel, String thirdChannelDeviceToken) {
		REPORTERBEAN reporterBean = new REPORTERBEAN()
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
									.workspaceId(worksapceId(context));
									
		return netFactoryFaced.report(context, reporterBean);
		
	}
	
	public ResultBean bind(Context context, String userId, String deliveryToken) {
		BINDBEAN bindBean = new BINDBEAN()
		                    .userId(userId)
		                    .deliveryToken(deliveryToken)
		                    .appId(appId(context))
		                    .workspaceId(workspaceId(context))
		                    .osType(osType());

		return  netFactoryFaced.bind(context, bindBean);
	}
	
	/**
	 * Unlike bind, no OS type is set here, so the bean's osType stays null.
	 */
	public ResultBean unBind(Context context, String userId, String deliveryToken) {
		BINDBEAN bindBean = new BINDBEAN()
		                    .userId(userId)
		                    .appId(appId(context))
		                    .deliveryToken(deliveryToken)
		                    .workspaceId(workspaceId(context));

		return  netFactoryFaced.unBind(context, bindBean);
	}
	
	@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
	public interface NetFactoryFaced {
		public ResultBean report(Context context, REPORTERBEAN reportBean); 
		
		public ResultBean bind(Context context, BINDBEAN bindBean); 

		public ResultBean unBind(Context context, BINDBEAN bindBean); 
	}
	
	private String pushVersion() {
		return PushConfig.getVersion();
	}

	/**
	 * This helper and workspaceId below read the same Infos.info value; report uses this one, and
	 * bind and unbind use the other.
	 */
	private String worksapceId(Context context) {
		return Infos.info.worksapceId(context);
	}

	private int osType() {
		return Infos.info.osType();
	}

	private String model() {
		return Infos.info.model();
	}

	private String imsi(Context context) {
		return Infos.info.imsi(context);
	}

	private String imei(Context context) {
		return Infos.info.imei(context);
	}

	private String appVersion(Context context) {
		return Infos.info.appVersion(context);
	}

	private String connectType(Context context) {
		return Infos.info.connectType(context);
	}

	private String appId(Context context) {
		return Infos.info.appId(context);
	}

	private String channel() {
		return Infos.info.channel();
	}

	private String workspaceId(Context context) {
		return Infos.info.worksapceId(context);
	}
}
