/*
 * Wraps a caller's listener: a result with ID "000000" triggers native deletion of the user's
 * certificate, and the listener then receives "000000" if deleteCertNative returns true or
 * "IE1011" if it returns false. Any other result is forwarded unchanged.
 */
package cn.com.brivotia.mobile.android.cert;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.result.Result;

class CertDeleteListener implements Result.ResultListener {

    final InfosecCert cert;
    final Result.ResultListener listener;
    final String userName;

    CertDeleteListener(InfosecCert cert, String userName, Result.ResultListener listener) {
        this.cert = cert;
        this.userName = userName;
        this.listener = listener;
    }

    @Override
    public void handleResult(Result result) {
        // A null result ID does not match, so it is forwarded as is.
        if (TextUtils.equals("000000", result.getResultID())) {
            boolean ret = cert.deleteCertNative(userName);
            String errorCode;
            if (ret) {
                errorCode = "000000";
                listener.handleResult(new Result(errorCode));
            } else {
                errorCode = "IE1011";
                listener.handleResult(new Result(errorCode));
            }
        } else {
            listener.handleResult(result);
        }
    }
}
