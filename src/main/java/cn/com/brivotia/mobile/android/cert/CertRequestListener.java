/*
 * Continues certificate enrollment after the P10 step. A result ID of "000000" means the result
 * description holds the P10, which is posted with the username to the server's /cert/requestMCert
 * path; any other result goes straight to the caller's listener. The fields are package-visible
 * because CertRequestParser reads cert and username to import the server's reply.
 */
package cn.com.brivotia.mobile.android.cert;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.net.NetworkManager;
import cn.com.brivotia.mobile.android.result.Result;

import java.util.HashMap;
import java.util.Map;

class CertRequestListener implements Result.ResultListener {

    final InfosecCert cert;
    final String username;
    final Result.ResultListener listener;

    public CertRequestListener(InfosecCert cert, String username, Result.ResultListener listener) {
        this.cert = cert;
        this.username = username;
        this.listener = listener;
    }

    @Override
    public void handleResult(Result result) {
        if (TextUtils.equals("000000", result.getResultID())) {

            Map<String, String> map = new HashMap<String, String>();
            map.put("username", username);
            map.put("p10", result.getResultDesc());
            NetworkManager.getInstance().postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/cert/requestMCert", map, listener, new CertRequestParser(this));
        } else {
            listener.handleResult(result);
        }
    }
}
