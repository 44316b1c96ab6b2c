/*
 * Logs each app authorization request and at once hands it back through needAuthCallBack, so no
 * user decision happens here.
 */
package com.pritatia.iafc.common.base;

import com.torderix.yisdk.yisdkinterface.OnYXAppAuthCallBack;
import com.torderix.yisdk.yisdkinterface.OnYXAuthApplyCallBack;
import com.pritatia.iafc.commonx.util.LogUtil2;

/**
 * 骑行SDK授权申请：交回SDK，由当前第三方用户申请授权
 */
final class AppAuthCallback implements OnYXAppAuthCallBack {
    final MockLauncherApplicationAgent agent;

    AppAuthCallback(MockLauncherApplicationAgent agent) {
        this.agent = agent;
    }

    @Override
    public final void onAppAuth(String appId, String agentUserId, String scope, String accessKeyId, OnYXAuthApplyCallBack callBack) {
        LogUtil2.info("appAuth", "onAppAuth appId=" + appId + ",scope=" + scope);
        // The argument order differs from onAppAuth: accessKeyId comes before agentUserId.
        callBack.needAuthCallBack(appId, accessKeyId, agentUserId);
    }
}
