/*
 * Chains a stamper certificate registration onto an earlier step. On a success result, it posts
 * the user, certificate, picture data, stamper type and the result's description (sent as the
 * picture signature) to the server's stamper/cert/register endpoint, and the wrapped listener
 * receives that response. Any other result is handed to the wrapped listener unchanged.
 */
package cn.com.brivotia.mobile.android.sign;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.net.VolleyRequestManager;
import cn.com.brivotia.mobile.android.result.Result;

import java.util.HashMap;
import java.util.Map;

class CertRegisterListener implements Result.ResultListener {
    final InfosecPDFSign sign;
    final String username;
    final String cert;
    final String picData;
    final int stamperType;
    final Result.ResultListener listener;

    CertRegisterListener(InfosecPDFSign sign, String username, String cert, String picData, int stamperType, Result.ResultListener listener) {
        this.sign = sign;
        this.username = username;
        this.cert = cert;
        this.picData = picData;
        this.stamperType = stamperType;
        this.listener = listener;
    }

    @Override
    public void handleResult(Result result) {
        // Only the ID "000000" counts as success; a null ID takes the else branch.
        if ("000000".equals(result.getResultID())) {
            Map<String, String> parameters = new HashMap<>(6);
            parameters.put("username", username);
            parameters.put("companyname", "示例科技");
            parameters.put("cert", cert);
            parameters.put("picdata", picData);
            // Prefixes "00" to the decimal type, so a stamperType of 1 becomes "001" and 12
            // becomes "0012".
            parameters.put("stampertype", "00".concat(String.valueOf(stamperType)));
            parameters.put("picsignature", result.getResultDesc());

            String action = IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/stamper/cert/register";

            VolleyRequestManager.getInstance().request(action, parameters, listener, null);
        } else {
            listener.handleResult(result);
        }
    }
}
