/*
 * Builds the BUNDLE request for the dynamic-release query. It carries the current bundle version
 * from the log context and one resId/resVersion pair for each bundle that BundleUpdateHelper
 * reports as updated.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestParameter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;

import java.util.ArrayList;
import java.util.Map;

public final class BundleRequestParameter implements DynamicReleaseRequestParameter {
    Context context;

    public BundleRequestParameter(Context context) {
        this.context = context;
    }

    @Override
    public final DynamicResourceParam getRequestParam() {
        DynamicResourceParam param = new DynamicResourceParam();
        param.bizType = DynamicResourceBizType.BUNDLE;
        param.updateVersion = LoggerFactory.getLogContext().getBundleVersion();
        Map<String, String> updateBundles = BundleUpdateHelper.getUpdateBundles(context);
        // With no updated bundles, dynamicResourceIdv is left as the param object sets it. For
        // example, a map {a→1.0, b→2.0} produces two items, a/1.0 and b/2.0, in the map's key
        // order.
        if (!updateBundles.isEmpty()) {
            param.dynamicResourceIdv = new ArrayList<DynamicResourceIdv>(updateBundles.size());
            for (String resId : updateBundles.keySet()) {
                DynamicResourceIdv item = new DynamicResourceIdv();
                item.resId = resId;
                item.resVersion = updateBundles.get(resId);
                param.dynamicResourceIdv.add(item);
            }
        }
        return param;
    }
}
