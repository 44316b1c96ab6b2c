/*
 * Performs the bind and unbind remote calls for a user and delivery token. Each call gets a
 * PushBindFacade proxy from the default RPC factory for the context. It fills a protobuf request
 * with the caller's values plus the app id and workspace id, read through Infos.info at call time,
 * and returns the facade's result unchanged. Bind also sends the OS type; unbind does not.
 */
package com.alipay.pushsdk.rpc;

import alipay.yunpushcore.rpc.RPC;
import alipay.yunpushcore.rpc.ResultPbPB;
import alipay.yunpushcore.rpc.bind.PushBindFacade;
import alipay.yunpushcore.rpc.bind.pb.BindInfoReqPbPB;
import alipay.yunpushcore.rpc.bind.pb.UnbindReqPbPB;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.rpc.info.Infos;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class BIND {
	
	/**
	 * No retry or exception handling is done here, so errors from the proxy or facade reach the
	 * caller.
	 */
	public ResultPbPB bind(Context context, String userId, String deliveryToken){
		//获取 Facade
		PushBindFacade pushBindFacade = RPC.getDefaultRpcFactory(context).getRpcProxy(PushBindFacade.class);
		
		/*填充数据*/
        BindInfoReqPbPB.Builder builder = new BindInfoReqPbPB.Builder();
        BindInfoReqPbPB bindInfoReqPb = builder
                                            .userId(userId)
                                            .deliveryToken(deliveryToken)
                                            .appId(appId(context))
                                            .workspaceId(workspaceId(context))
                                            .osType(osType())
                                            .build();
		return pushBindFacade.bind(bindInfoReqPb);
	}
	
	public ResultPbPB unBind(Context context, String userId, String deliveryToken){
		//获取 Facade
		PushBindFacade pushBindFacade = RPC.getDefaultRpcFactory(context).getRpcProxy(PushBindFacade.class);
		
		/*填充数据*/
        UnbindReqPbPB.Builder builder = new UnbindReqPbPB.Builder();
        UnbindReqPbPB unbindReqPb = builder
                                            .userId(userId)
                                            .appId(appId(context))
                                            .deliveryToken(deliveryToken)
                                            .workspaceId(workspaceId(context))
                                            .build();
		return pushBindFacade.unbind(unbindReqPb);
	}
	
	/**
	 * These helpers read Infos.info on every call, so assigning a different IInfo changes the
	 * values that later requests send.
	 */
	private static String appId(Context context) {
		return Infos.info.appId(context);
	}
	
	private static String workspaceId(Context context) {
		return Infos.info.worksapceId(context);
	}
	
	private static int osType() {
		return Infos.info.osType();
	}
}
