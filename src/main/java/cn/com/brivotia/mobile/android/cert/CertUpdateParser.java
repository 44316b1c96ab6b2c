/*
 * Turns the updateMCert reply into a Result by importing the returned p7b under the username as
 * alias. It returns the server's resultcode only when the import succeeds, otherwise IE1003.
 */
package cn.com.brivotia.mobile.android.cert;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

class CertUpdateParser implements Result.ResultParser<JSONObject, JSONException> {

    private final CertUpdateListener updateListener;

    public CertUpdateParser(CertUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public Result parseResult(JSONObject json) throws JSONException {
        // A missing p7b or resultcode field throws JSONException.
        String p7b = json.getString("p7b");
        boolean success = updateListener.cert.importCert(p7b, updateListener.username);
        String resultcode = success ? json.getString("resultcode") : "IE1003";
        return new Result(resultcode);
    }
}
