package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;

import java.util.List;

/**
 * 返回DynamicReleaseProcessResult作为处理结果的处理器接口.
 */
public interface DynamicReleaseProcessorExt extends DynamicReleaseProcessor {

    /**
     * 返回处理结果, 具体执行逻辑由业务方的类实现
     *
     * @param rollbackEntities 需要回滚的资源列表
     * @param applyEntities    需要更新的资源列表
     * @return 处理结果
     */
    public DynamicReleaseProcessResult process(List<DynamicReleaseEntity> rollbackEntities,
                                               List<DynamicReleaseEntity> applyEntities);
}
