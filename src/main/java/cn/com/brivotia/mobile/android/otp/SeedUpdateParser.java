/*
 * Stores the seed from an update reply in the container held since construction and returns a
 * Result whose code depends on whether that write succeeded.
 */
package cn.com.brivotia.mobile.android.otp;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONObject;

class SeedUpdateParser implements Result.ResultParser {
    final InfosecOTP otp;
    final String container;

    SeedUpdateParser(InfosecOTP otp, String container){
        this.otp = otp;
        this.container = container;
    }

    @Override
    public Result parseResult(Object obj) {
        return parseUpdateResponse((JSONObject) obj);
    }

    public Result parseUpdateResponse(JSONObject ret) {
        try {
            String resultCode;

            // The server's "resultcode" is read only after a successful write, so a missing key
            // throws only in that branch.
            if (otp.writeSeed(container, ret.getString("seed"))) {
                    resultCode = ret.getString("resultcode");
            } else {
                // A failed write replaces the server's code with this fixed code.
                resultCode = "IE1004";
            }

            return new Result(resultCode);
        } catch (Throwable error) {
            // A JSONException from a missing key reaches the caller unwrapped.
            throw rethrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
