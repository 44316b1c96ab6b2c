/*
 * Handles ACTION_SYNC_CONFIG by passing the config string it carries to StrategyFactory.update, or
 * by calling clear when the extra is absent or empty; any failure is logged.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StrategyFactory;
import com.alipay.mobile.quinox.utils.TraceLogger;

public class SyncConfigReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.alipay.android.phone.mobilecommon.dynamicrelease.ACTION_SYNC_CONFIG".equals(intent.getAction())) {
            try {
                final String config = intent.getStringExtra("dynamicrelease_config");
                // RealTimeReceiver leaves out the extra when the server config was removed, so
                // getStringExtra returns null and the clear branch runs.
                if (!TextUtils.isEmpty(config)) {
                    StrategyFactory.getInstance(context).update(config);
                } else {
                    StrategyFactory.getInstance(context).clear();
                }
            } catch (Throwable t) {
                TraceLogger.w("DynamicRelease", t);
            }

        }
    }

}
