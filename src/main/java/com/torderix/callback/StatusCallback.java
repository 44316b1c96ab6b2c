package com.torderix.callback;

/**
 * Result callback: success, or failure with code and message.
 */
public interface StatusCallback {

	/**
	 * 成功
	 */
	void onSuccess();

	/**
	 * 失败
	 * 
	 * @param errorCode
	 *            错误码
	 * @param errorMsg
	 *            错误信息
	 */
	void onFail(String errorCode, String errorMsg);
}
