/*
 * Parses an import response by handing its "p7b" certificate string to the outer listener's cert,
 * together with that listener's username. The returned Result carries the response's "resultcode"
 * when importCert succeeds, or "IE1003" when it fails.
 */
package cn.com.brivotia.mobile.android.cert;

import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONObject;

class CertImportParser implements Result.ResultParser {

    private final CertRequestListener outer;

    CertImportParser(CertRequestListener outer) {
        this.outer = outer;
    }

    /**
     * 导入证书
     *
     * @param jsonObject 返回结果对应的JSONObject
     */
    public Result parseImport(JSONObject jsonObject) {
        try {
            // Read before importing, so a missing "p7b" key throws a JSONException and no import
            // is attempted.
            String cert = jsonObject.getString("p7b");
            String result;
            boolean ret = outer.cert.importCert(cert, outer.username);
            if (ret) {
                result = jsonObject.getString("resultcode");
            } else {
                result = "IE1003";
            }
            return new Result(result);
        } catch (Throwable $ex) {
            throw sneakyThrow($ex);
        }
    }

    @Override
    public Result parseResult(Object o) {
        // Anything that is not a JSONObject fails here with a ClassCastException.
        return parseImport((JSONObject) o);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so the original exception escapes unchanged.
        throw (T) thrown;
    }
}
