/*
 * On a success result, it treats the result's description as a URL path, fetches it through the
 * shared request manager and hands the response to the wrapped listener. Any other result reaches
 * that listener unchanged, so the wrapped listener sees exactly one outcome.
 */
package cn.com.brivotia.mobile.android.sign;

import cn.com.brivotia.mobile.android.net.VolleyRequestManager;
import cn.com.brivotia.mobile.android.result.Result;

class DownloadPdfListener implements Result.ResultListener {
    final InfosecPDFSign sign;

    final Result.ResultListener listener;

    DownloadPdfListener(InfosecPDFSign sign, Result.ResultListener listener) {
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
