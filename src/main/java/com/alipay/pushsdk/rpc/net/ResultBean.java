/*
 * Transport-neutral outcome of a report, bind or unbind call, filled by a NetFactoryFaced from its
 * own result type. The fields are public and boxed, so success is null if a facade never sets it.
 * toString prints all three fields.
 */
package com.alipay.pushsdk.rpc.net;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class ResultBean {
	/** operation is successful.*/
	public Boolean success;
	/** error code(can be null) */
	public String code;
	/** full error Message */
	public String message;
	public Boolean success() {
		return success;
	}
	public ResultBean success(Boolean success) {
		this.success = success;
		return this;
	}
	public String code() {
		return code;
	}
	public ResultBean code(String code) {
		this.code = code;
		return this;
	}
	public String message() {
		return message;
	}
	public ResultBean message(String message) {
		this.message = message;
		return this;
	}
	@Override
	public String toString() {
		return "ResultBean{" + "success=" + success + ", code='" + code
				+ '\'' + ", message='" + message + '\'' + '}';
	}


}
