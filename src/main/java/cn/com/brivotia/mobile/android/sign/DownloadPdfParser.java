/*
 * Turns a raw JSON response into a Result built from its "resultcode" and "pdfurl" fields. The
 * input must be a JSONObject. If either field is missing, the JSONException is rethrown unchecked,
 * so parseResult needs no throws clause.
 */
package cn.com.brivotia.mobile.android.sign;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadPdfParser implements Result.ResultParser {
    @Override
    public Result parseResult(Object raw) {
        try {
            JSONObject jsonObject = (JSONObject) raw;
            String pdf = jsonObject.getString("pdfurl");
            return new Result(jsonObject.getString("resultcode"), pdf);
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
