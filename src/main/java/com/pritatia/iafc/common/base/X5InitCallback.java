/*
 * Logs, under the tag xdqx5, the isX5Core flag passed in when view setup finishes.
 */
package com.pritatia.iafc.common.base;

import com.pritatia.iafc.commonx.util.LogUtil2;

/**
 * X5内核初始化结果回调
 */
final class X5InitCallback implements com.tencent.smtt.sdk.QbSdk.PreInitCallback {
    final MockLauncherApplicationAgent agent;

    X5InitCallback(MockLauncherApplicationAgent agent) {
        this.agent = agent;
    }

    @Override
    public final void onViewInitFinished(boolean isX5Core) {
        LogUtil2.info("xdqx5", "xdqx5init-->" + isX5Core);
    }
}
