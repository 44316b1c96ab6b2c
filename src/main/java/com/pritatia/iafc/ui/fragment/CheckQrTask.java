/*
 * Decides which ride QR code to show from the fragment's state. It marks the device inactive and
 * resets the title. It then continues only when refreshQrState returns true, the cert CN and IMEI
 * are not empty strings, and hasCert is true. A cached envelope under the "value" key is parsed at
 * fixed offsets, checked with checkAes and titled as an exit or entry code; without a cache it
 * posts message 4.
 */
package com.pritatia.iafc.ui.fragment;

import android.util.Log;

import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.common.utils.SharedPrefUtils;

final class CheckQrTask implements Runnable {

    final RideFragment rideFragment;

    CheckQrTask(RideFragment rideFragment) {
        this.rideFragment = rideFragment;
    }

    @Override
    public final void run() {

        // The status goes back to "0" here; QrBitmapShower sets it to "1" once a bitmap is shown.
        DeviceUtils.setActiveStatus(rideFragment.mContext, "0");
        rideFragment.codeTitle.setText("二维码乘车");

        Boolean isCheckReleaseQR = rideFragment.refreshQrState();

        LogUtils.logInfo("appLog", "createQR isCheckReleaseQR  =" + isCheckReleaseQR);
        if (isCheckReleaseQR) {
            String sSimNo = DeviceUtils.getCertCn(rideFragment.mContext);
            String sImei = DeviceUtils.getImei(rideFragment.mContext);

            // Both this check and the IMEI check below stop only on an empty string; null values
            // pass.
            if (sSimNo == null || !"".equals(sSimNo)) {
                if (!"".equals(sImei)) {
                    //判断是否存在安全证书及能否正常读取证书
                    Boolean checkCert = rideFragment.hasCert();

                    if (!checkCert) {
                        Log.i("appLog", "checkCert  false CN=" + sSimNo + ",IMEI=" + sImei);
                    } else {

                        rideFragment.pendingEnvelope = "";
                        try {
                            if (!"".equals(SharedPrefUtils.getString("value", "", rideFragment.mContext).toString())) {

                                String envelopeCache = SharedPrefUtils.getString("value", "", rideFragment.mContext).toString();

                                //按固定位置截取缓存的二维码数据
                                String cardType = envelopeCache.substring(6, 8);
                                // The fixed offsets need at least 48 characters: chars 6-7 are
                                // cardType, 44-47 are cityCode and the rest is signMessage, so a
                                // 60-character cache leaves 12 for signMessage. A shorter string
                                // throws StringIndexOutOfBoundsException, which the catch below
                                // handles.
                                String openQRTime = envelopeCache.substring(8, 16);
                                String validTime = envelopeCache.substring(16, 20);
                                String recordNum = envelopeCache.substring(20, 24);
                                String recordMoney = envelopeCache.substring(24, 32);
                                String cardNum = envelopeCache.substring(32, 36);
                                String cardMoney = envelopeCache.substring(36, 44);
                                String cityCode = envelopeCache.substring(44, 48);
                                String signMessage = envelopeCache.substring(48);
                                // Card type 0F in either case gives the exit-code title, and 0E
                                // gets the same title in the else branch; in both branches nothing
                                // happens when the fragment's envelope field is null or empty.
                                if (cardType.equals("0F") || cardType.equals("0f")) {//出站码
                                    if (rideFragment.envelope == null || "".equals(rideFragment.envelope)) {

                                    } else {
                                        rideFragment.checkAes(envelopeCache, cityCode);
                                        rideFragment.codeTitle.setText("出站码");
                                    }

                                } else {

                                    if (rideFragment.envelope == null || "".equals(rideFragment.envelope) ) {

                                    } else {
                                        rideFragment.checkAes(envelopeCache, cityCode);
                                        if (cardType.equals("0E") || cardType.equals("0e")) {
                                            rideFragment.codeTitle.setText("出站码");
                                        } else {
                                            rideFragment.codeTitle.setText("进站码");
                                        }

                                    }
                                }
                            } else {
                                // No cached envelope: message 4 is posted after 100 ms, but only
                                // when the fragment's envelope field is set.
                                Log.i("appLog", "CreatQR need domin!");

                                if (rideFragment.envelope == null || "".equals(rideFragment.envelope)) {

                                } else {
                                    rideFragment.mHandler.sendEmptyMessageDelayed(4, 100);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception in the try block, including a too-short cache string,
                            // is printed, and message 2 is posted to mHandler after 1000 ms.
                            rideFragment.mHandler.sendEmptyMessageDelayed(2, 1000);
                        }
                    }
                }
            }
        }
    }
}
