/*
 * Finishes a signature from a server response: for result code "000000" it takes the "e", "r2",
 * "ck" and "session" fields. It passes them to Jointer.cSignFinal along with the signer name, DN,
 * key strings, data bytes and SignType value captured at construction. A non-empty output becomes
 * the result description, while an empty or null one swaps in error "IE1007". Other codes pass
 * through with no description.
 */
package cn.com.brivotia.mobile.android;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.sign.SignType;

import org.json.JSONException;
import org.json.JSONObject;

class SignParser implements Result.ResultParser {

    final Jointer jointer;

    final String signerName;

    final String certDn;

    final String privateKey;

    final String publicKey;

    final String data;

    final SignType signer;

    SignParser(Jointer jointer, String signerName, String certDn, String privateKey, String publicKey, String data, SignType signer) {
        this.jointer = jointer;
        this.signerName = signerName;
        this.certDn = certDn;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.data = data;
        this.signer = signer;
    }

    public Result parseBody(JSONObject jsonObject) throws JSONException {
        String resultCode = jsonObject.getString("resultcode");
        Result result = new Result(resultCode);
        if (TextUtils.equals("000000", resultCode)) {
            String signed = jsonObject.getString("e");
            String r2 = jsonObject.getString("r2");
            String ck = jsonObject.getString("ck");
            String session = jsonObject.getString("session");
            // data.getBytes() uses the platform default charset, which is UTF-8 on Android.
            signed = this.jointer.cSignFinal(this.signerName, this.certDn, this.privateKey, this.publicKey, signed, r2, ck, session, this.data.getBytes(), this.signer.getValue());
            if (TextUtils.isEmpty(signed)) {
                // A fresh Result is returned here, so the server's "000000" code is dropped; the
                // message says collaborative signing failed.
                return new Result("IE1007", "协同签名失败");
            } else {
                result.setResultDesc(signed);
            }
        }

        return result;
    }

    @Override
    public Result parseResult(Object object) {
        try {
            JSONObject jsonObject = (JSONObject) object;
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
