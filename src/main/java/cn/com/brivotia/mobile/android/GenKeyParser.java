/*
 * Turns a JSON response into a Result built from its "resultcode" field; only for code "000000" is
 * the whole response, serialized back to text, stored as the description. parseResult casts its
 * argument and delegates to parseBody, letting JSON errors escape unchecked.
 */
package cn.com.brivotia.mobile.android;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

class GenKeyParser implements Result.ResultParser {

    GenKeyParser(Jointer jointer) {
    }

    public Result parseBody(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when "resultcode" is absent, and parseResult passes that
        // on unchecked.
        String resultCode = jsonObject.getString("resultcode");
        Result result = new Result(resultCode);
        if(TextUtils.equals("000000", resultCode)) {
            result.setResultDesc(jsonObject.toString());
        }
        return result;
    }

    @Override
    public Result parseResult(Object object) {
        try {
            JSONObject jsonObject = (JSONObject) object;
            Result result = parseBody(jsonObject);
            return result;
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
