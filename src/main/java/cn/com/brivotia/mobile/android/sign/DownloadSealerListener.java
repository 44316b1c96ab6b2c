/*
 * On a success result, it takes the result's description as a URL path, requests it through the
 * shared request manager and passes the response to the wrapped listener. Any other result is
 * forwarded to that listener untouched, so the wrapped listener gets one outcome either way.
 */
package cn.com.brivotia.mobile.android.sign;

import cn.com.brivotia.mobile.android.net.VolleyRequestManager;
import cn.com.brivotia.mobile.android.result.Result;

class DownloadSealerListener implements Result.ResultListener {
    final InfosecPDFSign sign;

    final Result.ResultListener listener;

    DownloadSealerListener(InfosecPDFSign sign, Result.ResultListener listener) {
        this.sign = sign;
        this.listener = listener;
    }

    @Override
    public void handleResult(Result result) {
        if ("000000".equals(result.getResultID())) {
            final String path = result.getResultDesc();
            VolleyRequestManager.getInstance().sendRequest(path, listener);
        } else {
            listener.handleResult(result);
        }
    }
}
