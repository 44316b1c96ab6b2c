/*
 * Writes the seed from a server reply into the container given at construction, then wraps a
 * result code in a Result; parseResult first casts the reply to JSONObject.
 */
package cn.com.brivotia.mobile.android.otp;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONObject;

class SeedRequestParser implements Result.ResultParser {
    final InfosecOTP otp;
    final String container;

    SeedRequestParser(InfosecOTP otp, String container){
        this.otp = otp;
        this.container = container;
    }

    @Override
    public Result parseResult(Object obj) {
        return parseSeedResponse((JSONObject) obj);
    }

    public Result parseSeedResponse(JSONObject ret) {
        try {
            String resultCode;
            // A missing "seed" key throws before any write; if the write fails, the fixed code
            // IE1004 is used and "resultcode" is never read.
            if (otp.writeSeed(container, ret.getString("seed"))) {
                resultCode = ret.getString("resultcode");
            } else {
                resultCode = "IE1004";
            }

            return new Result(resultCode);
        } catch (Throwable error) {
            // JSON errors reach the caller as they are, not wrapped.
            throw rethrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
