/*
 * Turns a status response into a Result holding its "resultcode" and a label chosen by the integer
 * "certstate". Codes 1, 3, 4 and 6 each map to their own label, and any other value keeps the
 * default "未知".
 */
package cn.com.brivotia.mobile.android.cert;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONObject;

class CertStatusParser implements Result.ResultParser {

    CertStatusParser(InfosecCert cert) {
    }

    /**
     * 查询证书状态
     *
     * @param jsonObject 返回结果对应的JSONObject
     */
    public Result parseStatus(JSONObject jsonObject) {
        try {
            // getInt throws a JSONException if the key is absent or its value can't be read as an
            // int, and sneakyThrow passes it on to the caller.
            int certstate = jsonObject.getInt("certstate");
            String status = "未知";
            // For example, a certstate of 3 yields "已生效", while 2 or 5 match no case and leave
            // "未知".
            switch (certstate) {
                case 1:
                    status = "未申请";
                    break;
                case 3:
                    status = "已生效";
                    break;
                case 4:
                    status = "已冻结";
                    break;
                case 6:
                    status = "已作废";
                    break;
            }
            // resultcode is read after the switch, so a missing one still throws even when
            // certstate was valid.
            return new Result(jsonObject.getString("resultcode"), status);
        } catch (Throwable $ex) {
            throw sneakyThrow($ex);
        }
    }

    @Override
    public Result parseResult(Object o) {
        return parseStatus((JSONObject) o);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
