package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;

import java.util.List;

/**
 * Description: 动态发布资源的处理器接口.<br>
 */
public interface DynamicReleaseProcessor {
	
	/**
	 * 返回处理结果, 具体执行逻辑由业务方的类实现
	 * @param rollbackEntities 需要回滚的资源列表
	 * @param applyEntities 需要更新的资源列表
	 * @return 是否处理成功 
	 */
	public boolean processDynamicRelease(List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities);
}
