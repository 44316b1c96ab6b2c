/*
 * Confirm action for the pay-mode wheel dialog. The selected wheel item is stored in lastError.
 * "NFC" saves pay mode "nfc" if the device supports HCE, and any other item saves "qrcode" if BLE
 * is available; otherwise a finish dialog explains why the mode can't be used.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.DeviceInfoUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;

final class DialogConfirmClickListener implements View.OnClickListener {
    final RideFragment fragment;

    DialogConfirmClickListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
        fragment.wheelTitleLayout.setVisibility(View.GONE);
        fragment.lastError = fragment.rideWheel.getSeletedItem();
        if (fragment.lastError.equals("NFC")) {
            if (!DeviceInfoUtils.ifSupportHce(fragment.mActivity)) {
                AppHelper.showFinishDialog(fragment.mActivity, "提示", "手机不支持卡模式,无法交易");
            } else {
                DeviceUtils.savePayMode(fragment.mContext, "nfc");
                fragment.payMode = "nfc";
            }

        } else {
            if (fragment.bleAvailable) {
                DeviceUtils.savePayMode(fragment.mContext, "qrcode");
                fragment.payMode = "qrcode";
            } else {
                AppHelper.showFinishDialog(fragment.mActivity, "提示", "该设备不支持蓝牙低功耗通讯，无法使用二维码过闸功能！");
            }
        }
        // initBluetooth runs even when the chosen mode was rejected, so in that case it sees the
        // previous payMode unchanged.
        fragment.initBluetooth();
        fragment.wheelOneLayout.setVisibility(View.GONE);
    }
}
