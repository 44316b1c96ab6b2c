/*
 * Runs a three-stage signing exchange as one stateful listener that passes itself as the callback
 * for each stage. First it signs a Base64 digest locally, then it sends the signature to get the
 * signed PDF's path, and finally it fetches that path for the wrapped listener. A non-success
 * result at any stage goes straight to the wrapped listener.
 */
package cn.com.brivotia.mobile.android.sign;

import android.util.Base64;

import cn.com.brivotia.mobile.android.net.VolleyRequestManager;
import cn.com.brivotia.mobile.android.result.Result;

class SignPdfListener implements Result.ResultListener {
    final InfosecPDFSign sign;

    final Result.ResultListener listener;

    /**
     * Names the reply expected next: 1 for the digest, 2 for the signature and 3 for the path.
     */
    int step;

    SignPdfListener(InfosecPDFSign sign, Result.ResultListener listener) {
        this.sign = sign;
        this.listener = listener;
        this.step = 1;
    }

    @Override
    public void handleResult(Result result) {
        if ("000000".equals(result.getResultID())) {
            switch (step) {
                case 1: // digest received, sign it
                    // Advanced before the call, since the signing callback re-enters this listener
                    // and must be handled as stage 2.
                    step = 2;

                    final String digest = result.getResultDesc();
                    byte[] rawDigest = Base64.decode(digest, Base64.NO_WRAP);
                    sign.mInfosecSign.rawSign(rawDigest, sign.alias, sign.PIN, this);
                    break;
                case 2: // signature received, request the signed PDF
                    step = 3;

                    final String signature = result.getResultDesc();
                    sign.getSignedPDF(signature, this);
                    break;
                case 3: // signed PDF path received, fetch it
                    final String path = result.getResultDesc();
                    VolleyRequestManager.getInstance().sendRequest(path, listener);
                    break;
            }
        } else {
            listener.handleResult(result);
        }
    }
}
