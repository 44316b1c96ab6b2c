/*
 * Reads a JSON response into a Result, with "resultcode" as the ID and "stamperurl" as the
 * description. The input must be a JSONObject. If either field is missing, the JSONException is
 * rethrown as an unchecked throw instead of being wrapped.
 */
package cn.com.brivotia.mobile.android.sign;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

class SealerResultParser implements Result.ResultParser {
    @Override
    public Result parseResult(Object raw) {
        try {
            JSONObject jsonObject = (JSONObject) raw;
            String path = jsonObject.getString("stamperurl");
            return new Result(jsonObject.getString("resultcode"), path);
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
