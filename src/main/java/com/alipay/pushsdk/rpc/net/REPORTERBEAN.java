/*
 * Plain holder for all the device report values that NetFactory passes to a NetFactoryFaced. Every
 * field has a getter and a setter that returns this for chaining. Nothing is validated, and unset
 * fields stay null. The default RpcNetFactoryFaced reads only deliveryToken, thirdChannel and
 * thirdChannelDeviceToken from it; REPORTER gathers the other values again on its own.
 */
package com.alipay.pushsdk.rpc.net;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class REPORTERBEAN {
	public String appId;
	public String appVersion;
	public String pushVersion;
	public String channel;
	public String workspaceId;
	public String deliveryToken;
	/**
	 * osType and thirdChannel are boxed, so code that unboxes them, as RpcNetFactoryFaced does
	 * with thirdChannel, needs them set first.
	 */
	public Integer osType;
	public String imei;
	public String imsi;
	public String model;
	public String connectType;
	public String thirdChannelDeviceToken;
	public Integer thirdChannel;

	public String appId(){
		return appId;
	}
	public REPORTERBEAN appId(String appId) {
		this.appId = appId;
		return this;
	}

	public String workspaceId(){
		return workspaceId;
	}
	public REPORTERBEAN workspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
		return this;
	}

	public String deliveryToken(){
		return deliveryToken;
	}
	public REPORTERBEAN deliveryToken(String deliveryToken) {
		this.deliveryToken = deliveryToken;
		return this;
	}

	public Integer osType() {
		return osType;
	}
	public REPORTERBEAN osType(Integer osType) {
		this.osType = osType;
		return this;
	}

	public String imei() {
		return imei;
	}
	public REPORTERBEAN imei(String imei) {
		this.imei = imei;
		return this;
	}

	public String imsi() {
		return imsi;
	}
	public REPORTERBEAN imsi(String imsi) {
		this.imsi = imsi;
		return this;
	}

	public String appVersion() {
		return appVersion;
	}
	public REPORTERBEAN appVersion(String appVersion) {
		this.appVersion = appVersion;
		return this;
	}

	public String connectType() {
		return connectType;
	}
	public REPORTERBEAN connectType(String connectType) {
		this.connectType = connectType;
		return this;
	}

	public String model() {
		return model;
	}
	public REPORTERBEAN model(String model) {
		this.model = model;
		return this;
	}

	/**
	 * May be null, for example when no third channel is used; the value is passed on unchanged to
	 * the report request.
	 */
	public String thirdChannelDeviceToken() {
		return thirdChannelDeviceToken;
	}
	public REPORTERBEAN thirdChannelDeviceToken(String thirdChannelDeviceToken) {
		this.thirdChannelDeviceToken = thirdChannelDeviceToken;
		return this;
	}

	public Integer thirdChannel() {
		return thirdChannel;
	}
	/**
	 * Setting null here makes the intValue call in RpcNetFactoryFaced.report throw.
	 */
	public REPORTERBEAN thirdChannel(Integer thirdChannel) {
		this.thirdChannel = thirdChannel;
		return this;
	}
    public String channel() {
		return channel;
	}
	public REPORTERBEAN channel(String channel) {
		this.channel = channel;
		return this;
	}
    
    public String pushVersion() {
		return pushVersion;
	}
	public REPORTERBEAN pushVersion(String pushVersion) {
		this.pushVersion = pushVersion;
		return this;
	}
    
}
