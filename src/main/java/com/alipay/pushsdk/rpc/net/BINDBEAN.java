/*
 * Plain holder for the bind and unbind values that NetFactory passes to a NetFactoryFaced. Each
 * field has a getter and a setter that returns this, so the values can be set in one chained
 * expression. Nothing is validated, and unset fields stay null.
 */
package com.alipay.pushsdk.rpc.net;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class BINDBEAN {
	public String userId;
	public String appId;
	public String workspaceId;
	public String deliveryToken;
	/**
	 * Boxed, so an unset OS type is null; NetFactory.unBind never sets it.
	 */
	public Integer osType;

	public String appId(){
		return appId;
	}
	public BINDBEAN appId(String appId) {
		this.appId = appId;
		return this;
	}

	public String workspaceId(){
		return workspaceId;
	}
	public BINDBEAN workspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
		return this;
	}

	public String userId(){
		return userId;
	}
	public BINDBEAN userId(String userId) {
		this.userId = userId;
		return this;
	}

	public String deliveryToken(){
		return deliveryToken;
	}
	public BINDBEAN deliveryToken(String deliveryToken) {
		this.deliveryToken = deliveryToken;
		return this;
	}

	public Integer osType() {
		return osType;
	}
	public BINDBEAN osType(Integer osType) {
		this.osType = osType;
		return this;
	}
	
	
}
