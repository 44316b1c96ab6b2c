/*
 * Turns a JSON server response into a Result whose code is "resultcode" and whose description is
 * the "isCollaborative" value.
 */
package cn.com.brivotia.mobile.android.user;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

final class JointModeParser implements Result.ResultParser {
    public final Result parseJointMode(JSONObject jsonResult) {
        try {
            return new Result(jsonResult.getString("resultcode"), jsonResult.getString("isCollaborative"));
        } catch (JSONException e) {
            // A missing key escapes the parser as the original JSONException, unchecked, instead
            // of becoming a Result with an error code.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Result parseResult(Object jsonResult) {
        // The cast means any argument that is not a JSONObject fails with ClassCastException.
        return parseJointMode((JSONObject) jsonResult);
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the exception is rethrown as is; the return type only lets
        // callers write "throw".
        throw (T) thrown;
    }
}
