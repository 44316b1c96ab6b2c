/*
 * Maps a JSON response to a Result whose ID comes from "resultcode" and whose description comes
 * from "data". The input must be a JSONObject. A missing field raises a JSONException, which
 * sneakyThrow rethrows without wrapping or declaring it.
 */
package cn.com.brivotia.mobile.android.sign;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

class SignDataParser implements Result.ResultParser {
    @Override
    public Result parseResult(Object raw) {
        try {
            JSONObject jsonObject = (JSONObject) raw;
            String data = jsonObject.getString("data");
            return new Result(jsonObject.getString("resultcode"), data);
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
