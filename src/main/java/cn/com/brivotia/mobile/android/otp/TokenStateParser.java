/*
 * Maps the numeric token state in a server reply to a Chinese status label and pairs it with the
 * reply's result code in a Result; the constructor ignores its argument.
 */
package cn.com.brivotia.mobile.android.otp;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONObject;

class TokenStateParser implements Result.ResultParser {
    TokenStateParser(InfosecOTP otp) {
    }

    @Override
    public Result parseResult(Object obj) {
        return parseTokenState((JSONObject) obj);
    }

    /**
     * 解析动态口令状态
     *     
     * @param ret 服务器返回的JSON
     * @return Result
     */
    public Result parseTokenState(JSONObject ret) {
        try {
            String resultInfo = null;
            
            // Codes 0 to 3 give not applied, frozen, active and voided; any other value, such as
            // 7, gives the unknown label.
            switch (ret.getInt("tokenstate")) {
            case 0:
                resultInfo = "未申请";
                break;
            case 1:
                resultInfo = "已冻结";
                break;
            case 2:
                resultInfo = "已生效";
                break;
            case 3:
                resultInfo = "已作废";
                break;
            default:
                resultInfo = "未知";
            }

            // A missing "tokenstate" or "resultcode" key throws JSONException, and no Result is
            // built.
            return  new Result(ret.getString("resultcode"), resultInfo);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
