/*
 * Result callback that only writes a log line. A result ID exactly equal to "000000" logs success,
 * and any other ID logs failure. TextUtils.equals gives false for null, so a null ID also logs
 * failure.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.result.Result;

import com.pritatia.iafc.common.utils.LogUtils;

// Referenced classes of package com.pritatia.iafc.ui.fragment:
//            RideFragment

final class DeleteResultListener implements Result.ResultListener {

    final RideFragment.LogoutTask task;

    DeleteResultListener(RideFragment.LogoutTask logouttask) {
        task = logouttask;
    }

    public final void handleResult(Result result) {
        if(TextUtils.equals("000000", result.getResultID()))
            LogUtils.logInfo("Log", "Delete Successfully");
        else
            LogUtils.logInfo("Log", "Delete faily");
    }
}
