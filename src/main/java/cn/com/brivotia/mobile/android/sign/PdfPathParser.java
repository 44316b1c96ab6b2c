/*
 * Builds a Result from a JSON response, with "resultcode" as the ID and "filepath" as the
 * description. The input must be a JSONObject. A missing field makes getString throw, and the
 * JSONException propagates unchecked through sneakyThrow.
 */
package cn.com.brivotia.mobile.android.sign;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

class PdfPathParser implements Result.ResultParser {
    @Override
    public Result parseResult(Object raw) {
        try {
            JSONObject jsonObject = (JSONObject) raw;
            String path = jsonObject.getString("filepath");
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
