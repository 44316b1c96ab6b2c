/*
 * Receives the outcome of a signing step and, only when its code is "000000", posts the QR login
 * fields, the signed data, the stored user name and the device identifier to the server's
 * loginByQRCode action. The caller's listener then receives the server reply. Any other signing
 * code is reported to that same listener as "IE1007", and nothing is sent.
 */
package cn.com.brivotia.mobile.android.sign;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.net.VolleyRequestManager;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.util.Util;

import java.util.HashMap;
import java.util.Map;

class QrLoginResultListener implements Result.ResultListener {
    /**
     * business, random and time are sent unchanged as form parameters with these same names.
     */
    private final String business;
    private final String random;
    private final String time;
    private final Result.ResultListener callback;

    QrLoginResultListener(InfosecSign signer, String business, String random, String time, Result.ResultListener callback) {
        this.business = business;
        this.random = random;
        this.time = time;
        this.callback = callback;
    }

    @Override
    public void handleResult(Result result) {
        // 签名成功后上传二维码登录信息
        if (TextUtils.equals("000000", result.getResultID())) {
            // On success the result description carries the signed data, not a message.
            String signedData = result.getResultDesc();
            Map<String, String> params = new HashMap<>();
            params.put("business", business);
            params.put("random", random);
            params.put("time", time);
            params.put("signeddata", signedData);
            // Reads the name saved under "userName"; if none is stored, null is put for this key.
            params.put("username", PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext).getString("userName", null));
            params.put("imei", Util.getIdentifier(IMSSdk.mContext));

            StringBuilder url = new StringBuilder();
            url.append(IMSSdk.PROTOCOL).append("://").append(IMSSdk.HOST).append("/").append(IMSSdk.APP_NAME)
                    .append("/qrcode/loginByQRCode.action");

            // The reply goes straight to callback; this listener does not look at it.
            VolleyRequestManager.getInstance().request(url.toString(), params, callback, null);
        } else
            callback.handleResult(new Result("IE1007"));
    }
}
