/*
 * WeChat SDK response object for ChengGuiActivity whose type is fixed at 19 and whose argument
 * check always passes; getType logs every call.
 */
package com.pritatia.iafc.ui.activity;

import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;

final class ChengGuiWechatResp extends BaseResp {

    final ChengGuiActivity activity;

    ChengGuiWechatResp(ChengGuiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getType() {
        Log.i("appLog", "#################getType");
        return 19;
    }

    @Override
    public final boolean checkArgs() {
        return true;
    }
}
