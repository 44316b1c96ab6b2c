/*
 * Turns the requestMCert reply into a Result by importing the reply's p7b through the listener's
 * InfosecCert, using the username as alias. It returns the server's resultcode only if that import
 * succeeds, otherwise IE1003.
 */
package cn.com.brivotia.mobile.android.cert;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

class CertRequestParser implements Result.ResultParser<JSONObject, JSONException> {

    private final CertRequestListener requestListener;

    public CertRequestParser(CertRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public Result parseResult(JSONObject json) throws JSONException {
        // A missing p7b or resultcode field makes getString throw JSONException out of this
        // parser.
        String p7b = json.getString("p7b");
        boolean success = requestListener.cert.importCert(p7b, requestListener.username);
        String resultcode = success ? json.getString("resultcode") : "IE1003";
        return new Result(resultcode);
    }
}
