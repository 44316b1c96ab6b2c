/*
 * Stores data received over Bluetooth. A non-empty byte array is logged as a successful
 * "RECEIVEBLEDATA" behaviour event and saved as a hex string under the shared-preference key
 * "value". It then advances RideFragment's qrSwitchFlag counter, and RideFragment.access$4600 is
 * called on the fragment. An empty array does nothing.
 */
package com.pritatia.iafc.ui.fragment;

import cn.com.codec.util.HexUtil;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

final class BleDataWriteRunnable implements Runnable {
    final RideFragment fragment;
    final byte[] data;

    BleDataWriteRunnable(RideFragment fragment, byte[] data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        if (data.length > 0) {
            BehaviorEntity behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "RECEIVEBLEDATA");
            behaviorEntity.successOrFail = "success";
            behaviorEntity.remark = "蓝牙回写数据成功！";
            BehaviorLogger.log(behaviorEntity);
            LogUtil2.info("RECEIVEBLEDATA", behaviorEntity.toString());
            String bleValue = SharedPrefUtils.getString("value", "", fragment.mContext).toString();
            // Both branches end with the same hex string stored and the same counter step. The
            // only difference is that an existing non-empty value is removed first. For example,
            // bytes {0x1A, 0x2B} replace whatever was stored with the hex-string form of those two
            // bytes.
            if (!"".equals(bleValue)) {
                SharedPrefUtils.removeKey("value", fragment.mContext);
                SharedPrefUtils.saveString("value", HexUtil.bytesToHexString(data), fragment.mContext);
                // qrSwitchFlag is static, so it counts writes from every RideFragment instance
                // together, not per fragment.
                RideFragment.qrSwitchFlag++;
                // counter wraps once it exceeds 16 bits
                if (RideFragment.qrSwitchFlag > 0xFFFF) {
                    RideFragment.access$16200();
                }
            } else {
                SharedPrefUtils.saveString("value", HexUtil.bytesToHexString(data), fragment.mContext);
                RideFragment.qrSwitchFlag++;
                if (RideFragment.qrSwitchFlag > 0xFFFF) {
                    RideFragment.access$16200();
                }
            }
            RideFragment.access$4600(fragment);
        }
    }
}
