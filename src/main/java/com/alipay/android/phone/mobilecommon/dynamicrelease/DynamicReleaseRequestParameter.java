package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;

/**
 * Description: 返回向服务端请求动态发布数据的参数信息.<br>
 */
public interface DynamicReleaseRequestParameter {
	
	/**
	 * 返回向服务器请求增量数据的请求参数.
	 * @return 对应的请求参数
	 */
	public DynamicResourceParam getRequestParam();
}
