/*
 * Parses a JSON response into a Result holding "resultcode" and "random", and also records the
 * random value in the shared sign object's mQRRandom field, so later steps on that object can read
 * it.
 */
package cn.com.brivotia.mobile.android.sign;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

class QRRandomParser implements Result.ResultParser {
    final InfosecPDFSign sign;

    QRRandomParser(InfosecPDFSign sign) {
        this.sign = sign;
    }

    @Override
    public Result parseResult(Object raw) {
        try {
            JSONObject jsonObject = (JSONObject) raw;
            // This is assigned before "resultcode" is read, so a response with "random" but no
            // "resultcode" still updates mQRRandom before the exception escapes.
            sign.mQRRandom = jsonObject.getString("random");
            return new Result(jsonObject.getString("resultcode"), sign.mQRRandom);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows the checked exception unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
