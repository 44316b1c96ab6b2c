/*
 * Completes a P10 step from a server response: on result code "000000" it reads the "e", "r2",
 * "ck" and "session" fields and passes them to Jointer.cGenP10FinalWithDN, together with the OTP
 * password, DN and key strings fixed at construction. It packs the output and the two public keys
 * into a JSON description. Other codes give a Result carrying only the code.
 */
package cn.com.brivotia.mobile.android;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

class P10Parser implements Result.ResultParser {

    final Jointer jointer;

    final String OTPPassword;

    final String certDn;

    final String privateKey;

    final String publicKey;

    final String clientPubKey;

    final String serverPubKey;

    P10Parser(Jointer jointer, String message, String certDn, String privateKey, String publicKey, String clientPubKey, String serverPubKey) {
        this.jointer = jointer;
        // The message argument is kept as the OTP password, which is the first argument to
        // cGenP10FinalWithDN.
        this.OTPPassword = message;
        this.certDn = certDn;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.clientPubKey = clientPubKey;
        this.serverPubKey = serverPubKey;
    }

    public Result parseBody(JSONObject jsonObject) throws JSONException {
        String resultCode = jsonObject.getString("resultcode");
        Result result = new Result(resultCode);
        if(TextUtils.equals("000000", resultCode)) {
            String p10 = jsonObject.getString("e");
            String r2 = jsonObject.getString("r2");
            String ck = jsonObject.getString("ck");
            String session = jsonObject.getString("session");
            // The "e" value is replaced by what cGenP10FinalWithDN returns, and it is stored under
            // "P10" with no empty check.
            p10 = this.jointer.cGenP10FinalWithDN(this.OTPPassword, this.certDn, this.privateKey, this.publicKey, p10, r2, ck, session);
            JSONObject desc = new JSONObject();
            desc.put("P10", p10);
            desc.put("clientPubKey", this.clientPubKey);
            desc.put("serverPubKey", this.serverPubKey);
            result.setResultDesc(desc.toString());
        }

        return result;
    }

    @Override
    public Result parseResult(Object object) {
        try {
            JSONObject jsonObject = (JSONObject) object;
            // An argument that is not a JSONObject fails this cast with a ClassCastException,
            // which is not caught.
            return parseBody(jsonObject);
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
