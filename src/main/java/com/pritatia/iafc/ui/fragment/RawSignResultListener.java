/*
 * Collects signing inputs through the SignDataListener setters and callbacks, then acts on the
 * signing result. Each setter or callback writes its argument to both a raw field and a plain
 * field. On "000000" it builds the signed message with MessageBuilder, stores it in the fragment's
 * pendingEnvelope, passes it to executeSpray, and logs the raw and plain values for comparison. On
 * any other ID it logs the error and may force a certificate download with argument 2.
 */
package com.pritatia.iafc.ui.fragment;

import android.text.TextUtils;
import android.util.Log;

import cn.com.brivotia.mobile.android.IMSError;
import cn.com.brivotia.mobile.android.result.Result;

import com.pritatia.iafc.common.core.CertDownloader;
import com.pritatia.iafc.common.core.SignDataListener;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.MessageBuilder;

final class RawSignResultListener implements SignDataListener  {

    private String address;
    private String value;
    private String envelope;
    private String codeTime;

    private String rawAddress;
    private String rawValue;
    private String rawEnvelope;
    private String rawCodeTime;
    private String rawSignature;
    private String signature;

    final RideFragment rideFragment;

    RawSignResultListener(RideFragment rideFragment) {
        this.rideFragment = rideFragment;
    }

    @Override
    public final String getPublicKey() {
        // Returns the string given to onSignSuccess, which is the codeTime passed to
        // buildSignedMessage.
        return codeTime;
    }

    @Override
    public final String getAddress() {
        return address;
    }

    @Override
    public final String getEnvelope() {
        return envelope;
    }

    @Override
    public final String getCertificate() {
        // Returns the string given to onSignFailure; it becomes the value argument of
        // buildSignedMessage.
        return value;
    }

    @Override
    public final void onSignSuccess(String rawSignature) {
        rawCodeTime = rawSignature;
        codeTime = rawSignature;
    }

    @Override
    public final void setAddress(String rawAddress) {
        this.rawAddress = rawAddress;
        address = rawAddress;
    }

    @Override
    public final void setEnvelope(String rawEnvelope) {
        this.rawEnvelope = rawEnvelope;
        envelope = rawEnvelope;
    }

    @Override
    public final void onSignFailure(String rawValue) {
        this.rawValue = rawValue;
        value = rawValue;
    }

    @Override
    public final void onSignError(String rawSignature) {
        this.rawSignature = rawSignature;
        signature = rawSignature;
    }

    @Override
    public final void handleResult(Result result) {
        if (TextUtils.equals("000000", result.getResultID())) {

            String resultStr = result.getResultDesc();

            Log.i("appLog", "handleResult codeTime=" + codeTime + ",address=" + address);

            // Argument order matters: envelope, address, value, the result description, codeTime
            // and the fragment's qrStateListener.
            rideFragment.pendingEnvelope = MessageBuilder.buildSignedMessage(envelope, address, value, resultStr, codeTime, rideFragment.qrStateListener);


            // A null result is retried once with the same arguments; if the second call also
            // returns null, null is passed to executeSpray.
            if (rideFragment.pendingEnvelope == null) {
                rideFragment.pendingEnvelope = MessageBuilder.buildSignedMessage(envelope, address, value, resultStr, codeTime, rideFragment.qrStateListener);
            }
            rideFragment.executeSpray(rideFragment.pendingEnvelope);

            // Both strings join the same five inputs in the same order, raw fields first, for
            // logSignDiff.
            String rawSign = rawCodeTime + rawAddress + rawEnvelope + rawValue + rawSignature;

            String signDesc = codeTime + address + envelope + value + signature;
            RideFragment.logSignDiff(rawSign, signDesc);

        } else {
            String erroStr = "rawSign 错误信息:" + IMSError.errCode + ", " + IMSError.errMessage + ", " + IMSError.errDetail + ",resultID=" + result.getResultID() + result.getResultDesc();
            Log.i("appLog", "错误信息:" + erroStr);
            RideFragment.logResult("RAWSIGN", erroStr, false);

            // This local shadows the value field, so the field set by onSignFailure is left
            // untouched.
            String value = DeviceUtils.getForceDownloadFlag(rideFragment.mContext);
            if ("1".equals(value)) {
                CertDownloader certDownloader = new CertDownloader(rideFragment.mContext);
                certDownloader.startForcedDownload(2);
            }
        }
    }
}
