/*
 * Builds the BIRDNEST request parameter carrying only the current version from the log context.
 * Unlike the bundle request, it sends no per-resource id/version list.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.request;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestParameter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;

public final class BirdNestRequestParameter implements DynamicReleaseRequestParameter {
    Context context;

    public BirdNestRequestParameter(Context context) {
        this.context = context;
    }

    @Override
    public final DynamicResourceParam getRequestParam() {
        DynamicResourceParam param = new DynamicResourceParam();
        param.bizType = DynamicResourceBizType.BIRDNEST;
        param.updateVersion = LoggerFactory.getLogContext().getBirdNestVersion();
        return param;
    }

}
