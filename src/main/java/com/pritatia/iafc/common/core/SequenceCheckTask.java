/*
 * Reconciles the backed-up stored value with a credit string by comparing their four-hex-digit
 * sequence numbers within a window. When the credit is ahead, or anything is missing or fails to
 * parse, ValueInitializer rebuilds the stored value from the credit. Otherwise the backup is
 * copied back to the main "value" key.
 */
package com.pritatia.iafc.common.core;

import android.content.Context;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.common.utils.SharedPrefUtils;

public final class SequenceCheckTask implements Runnable {
    final Context context;
    final String credit;
    final String window;

    public SequenceCheckTask(Context context, String credit, String window) {
        this.context = context;
        this.credit = credit;
        this.window = window;
    }

    @Override
    public final void run() {
        final Context mContext = context;
        final String credit = this.credit;
        final String window = this.window;

        try {
            String valueBak = DeviceUtils.getValueBackupKey(mContext);
            String value = SharedPrefUtils.getString(valueBak, "", mContext);
            if (!"".equals(value)) {
                // The local number is the hex at 44–48 of the backup. After resetStoredValue these
                // are credit characters 38–42, because of the six-character prefix, so both sides
                // read the same field.
                String trade_num = value.substring(44, 48);
                int tradeLocalNumInt = Integer.parseInt(trade_num, 16);
                int windowInt = Integer.parseInt(window);
                String serviceDomin = credit.substring(38, 42);
                int tradeServiceNumInt = Integer.parseInt(serviceDomin, 16);
                LogUtils.logInfo("devLog", "trade_num=" + trade_num + ",tradeLocalNumInt=" + tradeLocalNumInt + ",serviceDomin=" + serviceDomin + ",tradeServiceNumInt=" + tradeServiceNumInt);
                // Example with a window of 10: local 0x0010 (16) and server 0x0014 (20) give a
                // lead of 4, which is below 10, so the credit wins.
                if (tradeServiceNumInt > tradeLocalNumInt && tradeServiceNumInt - tradeLocalNumInt < windowInt) {//服务端序号在窗口内领先
                    ValueInitializer.resetStoredValue(mContext, credit);
                } else if (tradeLocalNumInt > tradeServiceNumInt && tradeLocalNumInt - tradeServiceNumInt > 0xFFFF - windowInt) {//序号回绕后服务端领先
                    ValueInitializer.resetStoredValue(mContext, credit);
                } else {
                    SharedPrefUtils.saveString("value", value, mContext);
                }

            } else {
                ValueInitializer.resetStoredValue(mContext, credit);
            }
        } catch (Exception e) {
            // Any failure, such as a short string or a non-numeric window, falls back to a reset.
            ValueInitializer.resetStoredValue(mContext, credit);
            e.printStackTrace();
        }
    }
}
