/*
 * QbSdk pre-init callback for GuideActivity. When the view init finishes, it only logs the
 * reported boolean under the "xdqx5" tag.
 */
package com.pritatia.iafc.ui.activity;

import com.pritatia.iafc.commonx.util.LogUtil2;

final class X5InitListener implements com.tencent.smtt.sdk.QbSdk.PreInitCallback {
    final GuideActivity activity;

    X5InitListener(final GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onViewInitFinished(boolean flag) {
        LogUtil2.info("xdqx5", "xdqx5init-->" + flag);
    }

}
